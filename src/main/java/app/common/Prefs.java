/*
 * Reads and writes single AppPrefs keys through static calls, and compares stored days with
 * TimeUtil.getDayStart to decide once-a-day prompts.
 */
package app.common;

import android.content.Context;

import app.adapter.AppLockHelper;
import app.adapter.AppPrefs;
import app.adapter.TimeUtil;

/**
 * Settings read by the receivers and services, in the same prefs file as AppLockHelper.
 */
public class Prefs {
    public static boolean isShowOverSystemLock(Context c) {
        return AppPrefs.getInstance(c).getBoolean("show_over_system_lock", false);
    }

    public static void setInstagramClipEnabled(Context c, boolean on) {
        AppPrefs.getInstance(c).putBoolean(AppLockHelper.INSTAGRAM_CLIP, on);
    }

    /**
     * Shown at most once a day: the stored day must be before today's start, so
     * setFingerprintDialogTime should get a day start. It also needs fingerprint support,
     * fingerprint unlock still off, and the dialog not hidden for good.
     */
    public static boolean shouldShowFingerprintDialog(Context c) {
        AppPrefs prefs = AppPrefs.getInstance(c);
        return !prefs.getBoolean(AppLockHelper.FINGERPRINT_DIALOG_HIDDEN, false)
                && prefs.getLong("fingerprint_dialog_day", 0) < TimeUtil.getDayStart()
                && AppLockHelper.isFingerprintSupported(c)
                && !AppLockHelper.isFingerprintUnlockEnabled(c);
    }

    public static void setFingerprintDialogTime(Context c, long day) {
        AppPrefs.getInstance(c).putLong("fingerprint_dialog_day", day);
    }

    public static long getLastDailySafetyDay(Context c) {
        return AppPrefs.getInstance(c).getLong("last_daily_safety_day", 0);
    }

    public static void setLastDailySafetyDay(Context c, long day) {
        AppPrefs.getInstance(c).putLong("last_daily_safety_day", day);
    }

    /**
     * A launch time of 0, never recorded, also counts as the first day.
     */
    public static boolean isFirstDay(Context c) {
        long first = AppLockHelper.getFirstLaunchTime(c);
        return first == 0 || first >= TimeUtil.getDayStart();
    }
}
