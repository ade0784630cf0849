/*
 * Collects the data for a daily privacy report into static lists and opens HighRiskAppsActivity to
 * show it. refreshAll rebuilds each list from its source: new packages, photo and video paths, and
 * today's intruder records. It then sends refreshMessage to a Handler so the UI can read the
 * lists. The lists are shared mutable state without synchronization. Each refresh clears its list
 * before refilling it, so a reader during a refresh can see it partly filled.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brivanix.lisasa.applock.newapplock.activity.unlock.HighRiskAppsActivity;
import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.litesuits.common.assist.Check;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SafeDataManager {
    /**
     * Message code sent after refreshAll; the receiving Handler must compare against this same
     * field.
     */
    public static int refreshMessage = 0xbe;

    public static List<String> newApps = new ArrayList<>();

    public static List<String> photoPaths = new ArrayList<>();

    public static List<IntruderEntity> intruderEntities = new ArrayList<>();

    public static List<String> videoPaths = new ArrayList<>();


    /**
     * The two launch methods differ only in the from_daily extra, true here. NEW_TASK lets the
     * activity be started from a non-activity Context. Both log the same event.
     */
    public static void launchDailySafeReport(Context context) {
        Intent intent = new Intent(context, HighRiskAppsActivity.class);
        intent.putExtra("from_daily", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        EventTracker.getInstance(context).logEvent("每日隐私报告", "显示");
    }

    public static void launchDailySafeHome(Context context) {
        Intent intent = new Intent(context, HighRiskAppsActivity.class);
        intent.putExtra("from_daily", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        EventTracker.getInstance(context).logEvent("每日隐私报告", "显示");
    }

    /**
     * Runs the four refreshes in order on the calling thread and notifies only after all of them
     * finish. A null handler just skips the notification.
     */
    public static void refreshAll(Context context, Handler handler) {
        refreshNewApps(context);
        refreshPhotos(context);
        refreshVideos(context);
        refreshIntruders(context);
        if (handler != null) {
            handler.sendEmptyMessage(refreshMessage);
        }
    }

    public static void refreshNewApps(Context context) {
        newApps.clear();
        String[] apps = AppLockHelper.getNewPackages(context);
        // A null or empty result leaves the list empty.
        if (!Check.isEmpty(apps)) {
            for (String app : apps) {
                // Keeps an app only if it is still installed and absent from getLockedPackages.
                // That list is fetched again for every app.
                if (AppInfoHelper.isPackageInstalled(context, app) && !AppLockHelper.getLockedPackages(context).contains(app)) {
                    newApps.add(app);
                }
            }
        }
    }

    public static void refreshPhotos(Context context) {
        photoPaths.clear();
        String[] paths = AppLockHelper.getPhotoPaths(context);
        if (!Check.isEmpty(paths)) {
            for (String path : paths) {
                // Paths whose file no longer exists are dropped, so the list holds only files
                // present at refresh time.
                if (new File(path).exists()) {
                    photoPaths.add(path);
                }
            }
        }
    }

    public static void refreshVideos(Context context) {
        videoPaths.clear();
        String[] paths = AppLockHelper.getVideoPaths(context);
        if (!Check.isEmpty(paths)) {
            for (String path : paths) {
                if (new File(path).exists()) {
                    videoPaths.add(path);
                }
            }
        }
    }

    public static void refreshIntruders(Context context) {
        intruderEntities.clear();
        // Keeps only intruder records since the day start returned by TimeUtil.getDayStart.
        List<IntruderEntity> entities = IntruderDao.findSince(context, TimeUtil.getDayStart());
        if (!Check.isEmpty(entities)) {
            intruderEntities.addAll(entities);
        }
    }
}
