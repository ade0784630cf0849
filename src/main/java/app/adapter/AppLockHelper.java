package app.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, each read fresh from AppPrefs on every call.
 */
public class AppLockHelper {
    public static final String INSTAGRAM_CLIP = "instagram_clip_enabled";
    public static final String FINGERPRINT_DIALOG_HIDDEN = "fingerprint_dialog_hidden";
    static final String PHOTO_PATHS = "photo_paths";
    static final String VIDEO_PATHS = "video_paths";
    private static final String LOCKED_PACKAGES = "locked_packages";

    private static AppPrefs p(Context c) {
        return AppPrefs.getInstance(c);
    }

    private static boolean bool(Context c, String key, boolean def) {
        return p(c).getBoolean(key, def);
    }

    static String[] list(Context c, String key) {
        String value = p(c).getString(key);
        return value.isEmpty() ? new String[0] : value.split(";");
    }

    public static String getPinPassword(Context c) {
        return p(c).getString("pin_password");
    }

    public static void setPinPassword(Context c, String value) {
        p(c).putString("pin_password", value);
    }

    public static String getPatternPassword(Context c) {
        return p(c).getString("pattern_password");
    }

    public static void setPatternPassword(Context c, String value) {
        p(c).putString("pattern_password", value);
    }

    public static int getKeypadType(Context c) {
        return p(c).getInt("keypad_type", 0);
    }

    public static void setKeypadType(Context c, int type) {
        p(c).putInt("keypad_type", type);
    }

    public static int getSecurityQuestionIndex(Context c) {
        return p(c).getInt("security_question_index", -1);
    }

    public static void setSecurityQuestionPosition(Context c, int index) {
        p(c).putInt("security_question_index", index);
    }

    public static String getSecurityAnswer(Context c) {
        return p(c).getString("security_answer");
    }

    public static void setSecurityAnswer(Context c, String answer) {
        p(c).putString("security_answer", answer);
    }

    public static boolean isLockEnabled(Context c) {
        return bool(c, "lock_enabled", true);
    }

    public static void setLockEnabled(Context c, boolean on) {
        p(c).putBoolean("lock_enabled", on);
    }

    public static String getLockedPackages(Context c) {
        return p(c).getString(LOCKED_PACKAGES);
    }

    public static void setLockedPackages(Context c, String packages) {
        p(c).putString(LOCKED_PACKAGES, packages);
    }

    public static void saveLockedPackages(Context c, String[] packages) {
        StringBuilder sb = new StringBuilder();
        for (String pkg : packages) {
            sb.append(pkg).append(";");
        }
        setLockedPackages(c, sb.toString());
    }

    public static String[] getNewPackages(Context c) {
        return list(c, "new_packages");
    }

    public static void addNewPackage(Context c, String pkg) {
        p(c).putString("new_packages", p(c).getString("new_packages") + pkg + ";");
    }

    public static List<String> getInstalledPackages(Context c) {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : c.getPackageManager().getInstalledApplications(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public static String getPendingPackage(Context c) {
        return p(c).getString("pending_package");
    }

    public static int getRelockMinutes(Context c) {
        return p(c).getInt("relock_minutes", 0);
    }

    public static void setRelockMinutes(Context c, int minutes) {
        p(c).putInt("relock_minutes", minutes);
    }

    public static boolean isRelockToastEnabled(Context c) {
        return bool(c, "relock_toast", true);
    }

    public static boolean isRelockTimeoutBadgeShown(Context c) {
        return bool(c, "relock_timeout_badge", false);
    }

    public static boolean isPatternVisible(Context c) {
        return bool(c, "pattern_visible", true);
    }

    public static void setPatternVisible(Context c, boolean on) {
        p(c).putBoolean("pattern_visible", on);
    }

    public static boolean isVibrationEnabled(Context c) {
        return bool(c, "vibration", true);
    }

    public static void setVibrationEnabled(Context c, boolean on) {
        p(c).putBoolean("vibration", on);
    }

    public static boolean isRandomKeyboardEnabled(Context c) {
        return bool(c, "random_keyboard", false);
    }

    public static void setRandomKeyboardEnabled(Context c, boolean on) {
        p(c).putBoolean("random_keyboard", on);
    }

    public static boolean isUninstallLockEnabled(Context c) {
        return bool(c, "uninstall_lock", false);
    }

    public static void setUninstallLockEnabled(Context c, boolean on) {
        p(c).putBoolean("uninstall_lock", on);
    }

    public static int getLockCoverMode(Context c) {
        return p(c).getInt("lock_cover_mode", 0);
    }

    public static void setLockCoverMode(Context c, int mode) {
        p(c).putInt("lock_cover_mode", mode);
    }

    public static String getNumberTheme(Context c) {
        return p(c).getString("number_theme");
    }

    public static void setNumberTheme(Context c, String json) {
        p(c).putString("number_theme", json);
    }

    public static String getPatternTheme(Context c) {
        return p(c).getString("pattern_theme");
    }

    public static void setPatternTheme(Context c, String json) {
        p(c).putString("pattern_theme", json);
    }

    public static String getScreenThemeConfig(Context c) {
        return p(c).getString("screen_theme_config");
    }

    public static void setScreenThemeConfig(Context c, String json) {
        p(c).putString("screen_theme_config", json);
    }

    public static int getNotificationTheme(Context c) {
        return p(c).getInt("notification_theme", 0);
    }

    public static boolean isNotificationToolbarEnabled(Context c) {
        return bool(c, "notification_toolbar", false);
    }

    public static void setNotificationToolbarEnabled(Context c, boolean on) {
        p(c).putBoolean("notification_toolbar", on);
    }

    public static boolean isFingerprintUnlockEnabled(Context c) {
        return bool(c, "fingerprint_unlock", false);
    }

    public static void setFingerprintUnlockEnabled(Context c, boolean on) {
        p(c).putBoolean("fingerprint_unlock", on);
    }

    public static boolean isFingerprintSupported(Context c) {
        return FingerprintManagerCompat.from(c).isHardwareDetected();
    }

    public static void setFingerprintPending(Context c, boolean pending) {
        p(c).putBoolean("fingerprint_pending", pending);
    }

    public static boolean isFingerprintTipShown(Context c) {
        return bool(c, "fingerprint_tip_shown", true);
    }

    public static void setFingerprintTipShown(Context c, boolean shown) {
        p(c).putBoolean("fingerprint_tip_shown", shown);
    }

    public static void setFingerprintDialogHidden(Context c, boolean hidden) {
        p(c).putBoolean(FINGERPRINT_DIALOG_HIDDEN, hidden);
    }

    public static boolean isIntruderSelfieEnabled(Context c) {
        return bool(c, "intruder_selfie", false);
    }

    public static void setIntruderSelfieEnabled(Context c, boolean on) {
        p(c).putBoolean("intruder_selfie", on);
    }

    public static boolean isCameraAvailable(Context c) {
        return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                && c.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getPictureWidth(Context c) {
        return p(c).getInt("picture_width", 0);
    }

    public static void setPictureWidth(Context c, int width) {
        p(c).putInt("picture_width", width);
    }

    public static int getPictureHeight(Context c) {
        return p(c).getInt("picture_height", 0);
    }

    public static void setPictureHeight(Context c, int height) {
        p(c).putInt("picture_height", height);
    }

    public static boolean isPromptToStealEnabled(Context c) {
        return bool(c, "prompt_to_steal", false);
    }

    public static void setPromptToStealEnabled(Context c, boolean on) {
        p(c).putBoolean("prompt_to_steal", on);
    }

    public static boolean isScreenLockEnabled(Context c) {
        return bool(c, "screen_lock", false);
    }

    public static void setScreenLockEnabled(Context c, boolean on) {
        p(c).putBoolean("screen_lock", on);
    }

    public static boolean isSmartChargingEnabled(Context c) {
        return bool(c, "smart_charging", false);
    }

    public static void setSmartChargingEnabled(Context c, boolean on) {
        p(c).putBoolean("smart_charging", on);
    }

    public static boolean isAutoLockWhenStationaryEnabled(Context c) {
        return bool(c, "auto_lock_stationary", false);
    }

    public static void setAutoLockWhenStationaryEnabled(Context c, boolean on) {
        p(c).putBoolean("auto_lock_stationary", on);
    }

    public static boolean isDailyReportEnabled(Context c) {
        return bool(c, "daily_report", true);
    }

    public static void setDailyReportEnabled(Context c, boolean on) {
        p(c).putBoolean("daily_report", on);
    }

    public static boolean isLockNewAppsEnabled(Context c) {
        return bool(c, "lock_new_apps", false);
    }

    public static void setLockNewAppsEnabled(Context c, boolean on) {
        p(c).putBoolean("lock_new_apps", on);
    }

    public static boolean isSuggestLockingNotificationEnabled(Context c) {
        return bool(c, "suggest_lock", true);
    }

    public static void setSuggestLockingNotificationEnabled(Context c, boolean on) {
        p(c).putBoolean("suggest_lock", on);
    }

    public static long getLastSuggestTime(Context c, String pkg) {
        return p(c).getLong("last_suggest_time_" + pkg, 0);
    }

    public static void setLastSuggestTime(Context c, String pkg, long time) {
        p(c).putLong("last_suggest_time_" + pkg, time);
    }

    public static int getSavedVersionCode(Context c) {
        return p(c).getInt("saved_version_code", 0);
    }

    public static void setSavedVersionCode(Context c, int code) {
        p(c).putInt("saved_version_code", code);
    }

    public static void setUpgradeFlag(Context c, boolean flag) {
        p(c).putBoolean("upgrade_flag", flag);
    }

    public static long getFirstLaunchTime(Context c) {
        return p(c).getLong("first_launch_time", 0);
    }

    public static void setFirstLaunchTime(Context c, long time) {
        p(c).putLong("first_launch_time", time);
    }

    public static int getBackupFlag(Context c) {
        return p(c).getInt("backup_flag", 0);
    }

    public static void clearBackupFlag(Context c) {
        p(c).putInt("backup_flag", 0);
    }

    public static void setCheckingUpdate(Context c, boolean checking) {
        p(c).putBoolean("checking_update", checking);
    }

    public static boolean isBadgeFourEnabled(Context c) {
        return bool(c, "checking_update", false);
    }

    public static boolean isBadgeOneEnabled(Context c) {
        return bool(c, "badge_one", false);
    }

    public static boolean isBadgeTwoEnabled(Context c) {
        return bool(c, "badge_two", false);
    }

    public static boolean isBadgeThreeEnabled(Context c) {
        return bool(c, "badge_three", false);
    }

    public static boolean isBadgeEightEnabled(Context c) {
        return bool(c, "badge_eight", false);
    }

    public static long getLastPromptTime(Context c) {
        return p(c).getLong("last_prompt_time", 0);
    }

    public static void setLastPromptTime(Context c, long time) {
        p(c).putLong("last_prompt_time", time);
    }

    public static boolean needsPreload(Context c) {
        return bool(c, "needs_preload", true);
    }

    public static void setNeedsPreload(Context c, boolean needs) {
        p(c).putBoolean("needs_preload", needs);
    }

    public static long getLastAdTime(Context c) {
        return p(c).getLong("last_ad_time", 0);
    }

    public static void setLastAdTime(Context c, long time) {
        p(c).putLong("last_ad_time", time);
    }

    public static String[] getPhotoPaths(Context c) {
        return list(c, PHOTO_PATHS);
    }

    public static String[] getVideoPaths(Context c) {
        return list(c, VIDEO_PATHS);
    }

    public static boolean isInstagramClipEnabled(Context c) {
        return bool(c, INSTAGRAM_CLIP, true);
    }
}
