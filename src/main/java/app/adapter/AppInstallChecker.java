package app.adapter;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.Build;
import android.provider.Settings;

import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

/**
 * Checks of the permissions and modes the lock service runs under, and opening another app.
 */
public class AppInstallChecker {
    public static boolean isForegroundServiceEnabled(Context context) {
        return AppPrefs.getInstance(context).getBoolean("foreground_service", false);
    }

    public static void markNotificationServiceStarted(Context context) {
        AppPrefs.getInstance(context).putBoolean("notification_service_started", true);
    }

    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // OP_SYSTEM_ALERT_WINDOW (24), which MIUI and Meizu enforce before M
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                        .invoke(appOps, 24, Process.myUid(), context.getPackageName());
                return (Integer) mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
                && services != null
                && services.contains(new ComponentName(context, LockScreenService.class).flattenToString());
    }

    public static void openApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
