/*
 * Dispatches system broadcasts by action string, mostly by starting LockScreenService,
 * ChargingService or LocationUpdateService with boolean extras that choose what each one does.
 * Screen-off starts stillness detection in LocationUpdateService. Its static showStillLockScreen
 * flag is then checked here on screen-on and unlock, and screen-on stops that detection again.
 * isScreenOff is written here and read by AlarmService, while lastUnlockTime is written on unlock
 * and compared on the next screen-off. Keyguard security, SDK level and the app's lock settings
 * decide which service requests go out.
 */
package com.brivanix.lisasa.applock.newapplock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.brivanix.lisasa.applock.newapplock.service.ChargingService;
import com.brivanix.lisasa.applock.newapplock.service.LocationUpdateService;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import app.common.AppState;
import app.adapter.AppLockHelper;
import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.common.KeyguardUtils;
import app.adapter.LockScreenUtils;
import app.common.Prefs;
import app.adapter.Analytics;

/**
 * Reacts to boot, screen on/off, unlock, package-added and power-connected broadcasts. State is
 * kept in public statics that AlarmService and LocationUpdateService read directly.
 */
public class LockScreenStateReceiver extends BroadcastReceiver {
    // Time of the last unlock; a screen-off within 500 ms of it is ignored
    public static long lastUnlockTime = 0L;
    /**
     * True from SCREEN_OFF until the next SCREEN_ON or USER_PRESENT, and AlarmService skips its
     * timed prompts while it is true. It starts false, so before the first screen broadcast the
     * screen counts as on.
     */
    public static boolean isScreenOff = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first four branches call equals on action, so they rely on a non-null action; the
        // last two compare from the literal side and simply match nothing on null.
        String action = intent.getAction();
        System.out.println("\u5c4f\u5e55\u68c0\u6d4b------->" + action);
        // On boot the lock service starts only when the lock is on; a SecurityException from
        // startService is swallowed so the receiver does not crash.
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            if (AppLockHelper.isLockEnabled(context)) {
                try {
                    context.startService(new Intent(context, LockScreenService.class));
                } catch (SecurityException e) {}
            } else {
                AppLockHelper.setLockEnabled(context, false);
            }
        } else if (action.equals("android.intent.action.SCREEN_ON")) {
            // Screen-on refreshes shared app state and clears isScreenOff first, then cancels the
            // stillness detection started at screen-off, so motion while the screen is on is not
            // tracked.
            AppState.refresh(context);
            isScreenOff = false;
            LocationUpdateService.stopShakeDetection(context);
            // A plain start with no extras comes before any extra-bearing request in this branch.
            context.startService(new Intent(context, LockScreenService.class));
            // The still-lock screen path needs the app's screen lock on and a non-secure keyguard,
            // and below Android M also hasSystemLock false; e.g. on API 22 with a non-secure
            // keyguard but hasSystemLock true, nothing here runs. USER_PRESENT tests the exact
            // negation, so for the same settings and keyguard state the still-lock screen is shown
            // from only one of the two branches.
            if (AppLockHelper.isScreenLockEnabled(context) && !KeyguardUtils.isKeyguardSecure(context) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || !KeyguardUtils.hasSystemLock(context))) {
                if (LocationUpdateService.showStillLockScreen) {
                    Intent serviceIntent = new Intent(context, LockScreenService.class);
                    serviceIntent.putExtra("show_lock_screen_tip", true);
                    // The marker is stored in CacheManager under the same key as the extra, with
                    // 86400 as its lifetime argument, before the service is asked to show the tip.
                    CacheManager.getInstance(context).put("show_lock_screen_tip", "show", 86400);
                    context.startService(serviceIntent);
                }
                // showStillLockScreen is only read in this receiver; it is set by
                // LocationUpdateService.onStill and nothing here clears it.
                if (LocationUpdateService.showStillLockScreen) {
                    LockScreenUtils.startLockScreenFrom(context, "shake");
                    EventTracker.getInstance(context).logEvent("\u9501\u5c4f\u9875\u9762", "\u663e\u793a");
                    Analytics.getInstance(context).logEvent("\u9501\u5c4f\u9875\u9762", "\u663e\u793a");
                }
            }
            // isCharging counts missing battery info as charging, so ChargingService can be asked
            // to show even without battery data; whether anything opens depends on its
            // smart-charging check.
            if (isCharging(context)) {
                Intent serviceIntent = new Intent(context, ChargingService.class);
                serviceIntent.putExtra("show_charging", true);
                context.startService(serviceIntent);
            }
            // The view-pager request goes out either with a non-secure keyguard or, over a secure
            // one, only when Prefs.isShowOverSystemLock is on; both paths send the same extras,
            // with ad_show true on screen-on.
            if (!KeyguardUtils.isKeyguardSecure(context) && AppLockHelper.isScreenLockEnabled(context)) {
                Intent serviceIntent = new Intent(context, LockScreenService.class);
                serviceIntent.putExtra("show_screen_viewpager", true);
                serviceIntent.putExtra("ad_show", true);
                context.startService(serviceIntent);
                Analytics.getInstance(context).logEvent("\u5c4f\u5e55\u9501", "SCREEN_ON");
            } else if (KeyguardUtils.isKeyguardSecure(context) && AppLockHelper.isScreenLockEnabled(context) && Prefs.isShowOverSystemLock(context)) {
                Intent serviceIntent = new Intent(context, LockScreenService.class);
                serviceIntent.putExtra("show_screen_viewpager", true);
                serviceIntent.putExtra("ad_show", true);
                context.startService(serviceIntent);
                Analytics.getInstance(context).logEvent("\u5c4f\u5e55\u9501", "SCREEN_ON");
            }
        } else if (action.equals("android.intent.action.SCREEN_OFF")) {
            // isScreenOff is set before the unlock-time check, so AlarmService pauses its prompts
            // even for a screen-off that comes right after an unlock.
            isScreenOff = true;
            // A screen-off within 500 ms of an unlock skips stopping the service and starting
            // stillness detection, which runs only with "Lock screen when still" on. The
            // view-pager request below still runs.
            if (System.currentTimeMillis() - lastUnlockTime > 500L) {
                // Example: an unlock at 10000 ms and a screen-off at 10300 ms differ by 300, which
                // is not over 500, so this block is skipped; at 10600 it runs. With lastUnlockTime
                // still 0 before any unlock, the difference is the full clock value and the block
                // runs.
                Intent serviceIntent = new Intent(context, LockScreenService.class);
                serviceIntent.putExtra("stop_service", true);
                context.startService(serviceIntent);
                if (!KeyguardUtils.isKeyguardSecure(context) && AppLockHelper.isAutoLockWhenStationaryEnabled(context)) {
                    EventTracker.getInstance(context).logEvent("\u5c4f\u5e55\u9ed1\u5c4f", "\u68c0\u6d4b\u662f\u5426\u9759\u6b62");
                    // startShakeDetection resets lastMotionTime to now, so the 10-minute stillness
                    // window counts from this screen-off.
                    LocationUpdateService.startShakeDetection(context);
                }
            }
            if (!KeyguardUtils.isKeyguardSecure(context) && AppLockHelper.isScreenLockEnabled(context)) {
                Intent serviceIntent = new Intent(context, LockScreenService.class);
                serviceIntent.putExtra("show_screen_viewpager", true);
                // Same two conditions as on screen-on, but the request carries ad_show false.
                serviceIntent.putExtra("ad_show", false);
                context.startService(serviceIntent);
                Analytics.getInstance(context).logEvent("\u5c4f\u5e55\u9501", "SCREEN_OFF");
            } else if (KeyguardUtils.isKeyguardSecure(context) && AppLockHelper.isScreenLockEnabled(context) && Prefs.isShowOverSystemLock(context)) {
                Intent serviceIntent = new Intent(context, LockScreenService.class);
                serviceIntent.putExtra("show_screen_viewpager", true);
                serviceIntent.putExtra("ad_show", false);
                context.startService(serviceIntent);
                Analytics.getInstance(context).logEvent("\u5c4f\u5e55\u9501", "SCREEN_OFF");
            }
        } else if (action.equals("android.intent.action.USER_PRESENT")) {
            // Unlock refreshes state, clears isScreenOff and stamps lastUnlockTime, which the next
            // SCREEN_OFF compares against.
            AppState.refresh(context);
            isScreenOff = false;
            lastUnlockTime = System.currentTimeMillis();
            // && binds tighter than ||, so the last two terms form one case, below M with a system
            // lock; the whole condition holds exactly when the screen-on branch skipped the
            // still-lock screen.
            if (!AppLockHelper.isScreenLockEnabled(context) || KeyguardUtils.isKeyguardSecure(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M && KeyguardUtils.hasSystemLock(context)) {
                if (LocationUpdateService.showStillLockScreen) {
                    Intent serviceIntent = new Intent(context, LockScreenService.class);
                    serviceIntent.putExtra("show_lock_screen_tip", true);
                    CacheManager.getInstance(context).put("show_lock_screen_tip", "show", 86400);
                    context.startService(serviceIntent);
                }
                if (LocationUpdateService.showStillLockScreen) {
                    LockScreenUtils.startLockScreenFrom(context, "shake");
                    EventTracker.getInstance(context).logEvent("\u9501\u5c4f\u9875\u9762", "\u663e\u793a");
                    Analytics.getInstance(context).logEvent("\u9501\u5c4f\u9875\u9762", "\u663e\u793a");
                }
            }
        } else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            // A replaced app is not new. A new one goes to the daily report, and is locked with
            // "Lock new apps" on.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // Relies on the intent carrying a package: URI, whose scheme-specific part is the
                // bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                AppLockHelper.addNewPackage(context, packageName);
                if (AppLockHelper.isLockNewAppsEnabled(context)) {
                    // Locked packages are one string with each name followed by ';'; e.g. "a;b;"
                    // plus "c" gives "a;b;c;". No membership check is made, so a name already in
                    // the list is appended again.
                    AppLockHelper.setLockedPackages(context, AppLockHelper.getLockedPackages(context) + packageName + ";");
                }
            }
        } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
            // Power-connected only asks ChargingService to show; unlike screen-on it does not read
            // the battery status.
            Intent serviceIntent = new Intent(context, ChargingService.class);
            serviceIntent.putExtra("show_charging", true);
            context.startService(serviceIntent);
        }
    }

    // Reads the sticky battery broadcast; a full battery also counts as charging
    private boolean isCharging(Context context) {
        boolean charging = true;
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Registering a null receiver just returns the last sticky battery intent; nothing stays
        // registered. A null result leaves charging true, so "no battery info" counts as charging.
        Intent intent = context.getApplicationContext().registerReceiver(null, filter);
        if (intent != null) {
            // A missing status extra reads as -1, which is neither charging nor full, so it counts
            // as not charging.
            int status = intent.getIntExtra("status", -1);
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                charging = false;
            }
        }
        return charging;
    }
}
