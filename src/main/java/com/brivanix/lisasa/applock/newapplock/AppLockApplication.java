/*
 * Application subclass that starts the Facebook, Crashlytics and ad SDKs, queues background data
 * work, starts four services and puts the app's own screens behind its lock screen. A lifecycle
 * callback counts started activities. When the count drops to zero it sets lockPending, and the
 * next started activity that is not one of the excluded dialog, overlay, ad or unlock types opens
 * the lock screen, provided a PIN or pattern is stored. The static theme lists, foreground flags,
 * pending-intent map and executor are shared across the whole process.
 */
package com.brivanix.lisasa.applock.newapplock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.brivanix.lisasa.applock.newapplock.activity.NewPhotoVideoDialogActivity;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.OnePixActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.OverlayActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.OverlayNotificationActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.PackageAddDialogActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.ScreenLockActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.SuggestLockDialogActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.service.AlarmService;
import com.brivanix.lisasa.applock.newapplock.service.ChargingService;
import com.brivanix.lisasa.applock.newapplock.service.InstagramService;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.best.applock.R;
import com.bestgo.adsplugin.ads.activity.RecommendAdActivity;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.InterstitialAdActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.litesuits.common.assist.Check;

import app.adapter.PushThemeManager;
import app.adapter.EventTracker;
import app.adapter.AppInfoHelper;
import app.adapter.DeviceInfoProvider;
import app.adapter.Analytics;
import app.adapter.LockScreenUtils;
import app.adapter.BackupHelper;
import app.adapter.AppLockHelper;
import app.adapter.ThemeDao;
import app.adapter.ServiceTaskHelper;
import app.adapter.AdManager;
import com.bumptech.glide.Glide;
import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLockApplication extends MultiDexApplication {

    public static Map<String, PendingIntent> pendingIntentMap = new HashMap<>();
    public static boolean isStandardDevice;

    static {
        // Evaluated once, when the class loads: false only on API 22 when the brand is "xiaomi" or
        // the device is "a0001" or "mako" (compared in lower case), and true otherwise.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 &&(Build.BRAND.toLowerCase().equals("xiaomi") || Build.DEVICE.toLowerCase().equals("a0001") || Build.DEVICE.toLowerCase().equals("mako"))){
            isStandardDevice = false;
        }else {
            isStandardDevice = true;
        }
    }

    /**
     * CopyOnWriteArrayList lets readers iterate while another thread replaces contents, at the
     * cost of copying the backing array on each write.
     */
    public static CopyOnWriteArrayList<ThemeEntity> themeList = new CopyOnWriteArrayList<>();
    public static CopyOnWriteArrayList<ThemeEntity> themeCache = new CopyOnWriteArrayList<>();
    public static CopyOnWriteArrayList<ScreenThemeEntity> screenThemeList = new CopyOnWriteArrayList<>();
    /**
     * Set true on every activity start and false only when the started-activity count returns to
     * zero.
     */
    public static boolean appInForeground = false;
    /**
     * True when the activity being stopped was the only started one.
     */
    public static boolean isLastActivityStopping = false;

    private static ExecutorService ioExecutor;

    /**
     * Creates the five-thread pool lazily on first call, checking twice around a lock on the
     * String.class monitor so that concurrent first callers build only one pool.
     */
    public static ExecutorService getIoExecutor(){
        if(ioExecutor == null){
            synchronized (String.class) {
                if (ioExecutor == null) {
                    ioExecutor = Executors.newFixedThreadPool(5);
                }
            }
        }
        return ioExecutor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        Fabric.with(this, new Crashlytics());
        EventTracker.getInstance(this).logEvent("InApp", "open");
        // Starts true so that the first eligible activity after process start is locked.
        lockPending = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            // Updated only by the start/stop callbacks, which Android delivers on the main thread.
            int startedActivityCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                AppLockApplication.appInForeground = true;
                // Only when a lock is pending, a PIN or pattern exists and the activity is none of
                // the listed types, including any UnlockActivity subclass; for example, an ad
                // activity starting first leaves lockPending true for the next ordinary activity.
                if ((lockPending && hasLockSettings()) && (!(activity instanceof PackageAddDialogActivity) &&
                                !(activity instanceof InterstitialAdActivity) &&
                                !(activity instanceof AdActivity) &&
                                !(activity instanceof NewPhotoVideoDialogActivity) &&
                                !(activity instanceof OnePixActivity) &&
                                !(activity instanceof ScreenLockActivity) &&
                                !(activity instanceof SuggestLockDialogActivity) &&
                                !(activity instanceof RecommendAdActivity) &&
                                !(activity instanceof com.bestgo.adsplugin.ads.activity.AdActivity) &&
                                !(activity instanceof OverlayActivity) &&
                                !(activity instanceof OverlayNotificationActivity)&&
                                !(activity instanceof AudienceNetworkActivity)&&
                                !(activity instanceof UnlockActivity))) {
                    LockScreenUtils.startLockScreen(activity, getPackageName(), activity.getClass().getName());
                    // Cleared so that moving between the app's own screens in the same foreground
                    // session does not show the lock again.
                    lockPending = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Checked before decrementing: a count of 1 means this stop empties the app, while
                // a count of 2 means another activity is still started.
                if(startedActivityCount == 1){
                    isLastActivityStopping = true;
                }else {
                    isLastActivityStopping = false;
                }
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    AppLockApplication.appInForeground = false;
                    // Re-arms the lock so that returning from the background shows the lock screen
                    // again.
                    lockPending = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Must run before the version code is saved further down; otherwise saved and current
        // would always match and the upgrade branch would never run.
        if(AppLockHelper.getSavedVersionCode(this) < AppInfoHelper.getVersionCode(this)){
            AppLockHelper.setUpgradeFlag(this, false);
            // A Thread object is passed only as a Runnable: the pool thread calls its run(), the
            // Thread is never started itself, and super.run() does nothing because no target was
            // given.
            getIoExecutor().execute(new Thread(){
                @Override
                public void run() {
                    super.run();
                    ThemeDao.addMissing(AppLockApplication.this, ServiceTaskHelper.getSystemThemes(AppLockApplication.this));
                }
            });
        }
        // A stored value of zero means no launch time has been recorded yet, so the first launch
        // time is written only once.
        if (AppLockHelper.getFirstLaunchTime(this) == 0) {
            AppLockHelper.setFirstLaunchTime(this, System.currentTimeMillis());
        }
        AppLockHelper.setSavedVersionCode(this, AppInfoHelper.getVersionCode(this));
        getIoExecutor().execute(new Thread(){
            @Override
            public void run() {
                super.run();
                // The backup flag is cleared only after a restore, so a nonzero flag triggers
                // exactly one restore; the data, config and push-theme loading that follows runs
                // in order on the same worker.
                if (AppLockHelper.getBackupFlag(AppLockApplication.this) != 0) {
                    BackupHelper.restore(AppLockApplication.this);
                    AppLockHelper.clearBackupFlag(AppLockApplication.this);
                }
                ServiceTaskHelper.initData(AppLockApplication.this);
                ServiceTaskHelper.initConfig(AppLockApplication.this);
                PushThemeManager.getInstance(getApplicationContext()).load(getApplicationContext());
            }
        });
        AppInfoHelper.init(this);
        // Each creation of the process starts these four services again.
        startService(new Intent(this, AlarmService.class));
        startService(new Intent(this, LockScreenService.class));
        startService(new Intent(this, ChargingService.class));
        startService(new Intent(this, InstagramService.class));
        // The tracker resource, tracking switch and device info are assigned as static fields
        // before init() is called on the shared instance.
        AdManager.trackerConfigResId = R.xml.app_tracker;
        AdManager.trackerEnabled = true;
        AdManager.deviceInfo = DeviceInfoProvider.getDeviceInfo(getApplicationContext());
        AdManager.getInstance(getApplicationContext()).init();
        // The open-ad show counter is reset to zero only when game configs are present.
        if (AdManager.getInstance(getApplicationContext()).getGameConfigs() != null)
            AdManager.getInstance(getApplicationContext()).getGameConfigs().openAdSettings.showCount = 0;
        // Looks up this process's name by matching its pid among the running processes; it stays
        // empty if the list is empty or has no match.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager activityManager = (ActivityManager) getSystemService
                (Context.ACTIVITY_SERVICE);
        if (!Check.isEmpty(activityManager.getRunningAppProcesses())) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        // Analytics, Firebase setup and the topic subscription happen only in the process whose
        // name equals the package name; any exception they throw is printed and ignored, so
        // startup continues.
        if (processName.equals(getPackageName())) {
            AdManager.analytics = Analytics.getInstance(this);
            try {
                FirebaseApp.initializeApp(this);
                FirebaseMessaging.getInstance().subscribeToTopic("bestapplock");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Passes each trim level to Glide so that its memory cache shrinks to match.
        Glide.get(this).trimMemory(level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        Glide.get(this).clearMemory();
        super.onLowMemory();
    }

    /**
     * Instance state shared with the lifecycle callback above: set when the app leaves the
     * foreground and cleared once the lock screen is launched.
     */
    public boolean lockPending;

    /**
     * True when either a PIN or a pattern password is non-empty; when both are empty, the lock
     * screen is never launched on activity start.
     */
    public boolean hasLockSettings() {
        return !TextUtils.isEmpty(AppLockHelper.getPinPassword(this)) || !TextUtils.isEmpty(AppLockHelper.getPatternPassword(this));
    }
}
