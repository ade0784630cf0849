/*
 * Binds the named view fields of a SettingActivity to the views in its layout, and later clears
 * them. bind looks up each resource id through the ButterKnife Finder in the given source. It
 * casts the result to the field's declared type and stores it on the target. unbind sets the same
 * fields back to null. Every field the activity reads must be bound first, so bind has to run
 * after the layout is inflated and before any field is used.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.view.View;

import com.best.applock.R;

/**
 * The type parameter is bounded by SettingActivity, so one binder serves that activity and any
 * subclass of it. The fields are assigned directly, so they must stay visible from this package
 * and must not be private.
 */
public class SettingActivity$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.activity.SettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Runs 70 lookup-and-assign pairs in a fixed order. Each pair looks up one id and stores the
   * view in one field. Any failed lookup or cast throws, so the fields after it stay unset. A
   * layout missing even one id therefore leaves the target only partly bound.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for each lookup. It only carries the view between the
    // lookup and the assignment that follows it.
    View view;
    // findRequiredView is the strict lookup, so an id missing from the source fails at once
    // instead of giving null. The quoted text after the id only labels the field in that failure
    // message. It does not affect which view is found.
    view = finder.findRequiredView(source, R.id.tv_notification_bar, "field 'mTvNotificationBar'");
    // castView converts the found view to the field's declared type, here a TextView. The same
    // description labels a failed cast. So a layout that declares a different widget class for
    // this id fails here by name rather than later at the point of use.
    target.mTvNotificationBar = finder.castView(view, R.id.tv_notification_bar, "field 'mTvNotificationBar'");
    view = finder.findRequiredView(source, R.id.tv_show_notification, "field 'mTvShowNotification'");
    target.mTvShowNotification = finder.castView(view, R.id.tv_show_notification, "field 'mTvShowNotification'");
    view = finder.findRequiredView(source, R.id.tv_notification_switch, "field 'mTvNotificationSwitch'");
    target.mTvNotificationSwitch = finder.castView(view, R.id.tv_notification_switch, "field 'mTvNotificationSwitch'");
    view = finder.findRequiredView(source, R.id.rl_notification, "field 'mRlNotification'");
    target.mRlNotification = finder.castView(view, R.id.rl_notification, "field 'mRlNotification'");
    view = finder.findRequiredView(source, R.id.tv_lock_screen, "field 'mTvLockScreen'");
    target.mTvLockScreen = finder.castView(view, R.id.tv_lock_screen, "field 'mTvLockScreen'");
    view = finder.findRequiredView(source, R.id.tv_relock_timeout, "field 'mTvRelockTimeout'");
    target.mTvRelockTimeout = finder.castView(view, R.id.tv_relock_timeout, "field 'mTvRelockTimeout'");
    view = finder.findRequiredView(source, R.id.tv_relock_timeout_message, "field 'mTvRelockTimeoutMessage'");
    target.mTvRelockTimeoutMessage = finder.castView(view, R.id.tv_relock_timeout_message, "field 'mTvRelockTimeoutMessage'");
    view = finder.findRequiredView(source, R.id.rl_relock_timeout, "field 'mRlRelockTimeout'");
    target.mRlRelockTimeout = finder.castView(view, R.id.rl_relock_timeout, "field 'mRlRelockTimeout'");
    view = finder.findRequiredView(source, R.id.tv_change_password, "field 'mTvChangePassword'");
    target.mTvChangePassword = finder.castView(view, R.id.tv_change_password, "field 'mTvChangePassword'");
    view = finder.findRequiredView(source, R.id.tv_change_password_message, "field 'mTvChangePasswordMessage'");
    target.mTvChangePasswordMessage = finder.castView(view, R.id.tv_change_password_message, "field 'mTvChangePasswordMessage'");
    view = finder.findRequiredView(source, R.id.rl_change_password, "field 'mRlChangePassword'");
    target.mRlChangePassword = finder.castView(view, R.id.rl_change_password, "field 'mRlChangePassword'");
    view = finder.findRequiredView(source, R.id.tv_pattern_visible, "field 'mTvPatternVisible'");
    target.mTvPatternVisible = finder.castView(view, R.id.tv_pattern_visible, "field 'mTvPatternVisible'");
    // The cb_ ids are cast to CheckBox. The activity flips these widgets itself and then reads
    // isChecked back to decide what value to persist.
    view = finder.findRequiredView(source, R.id.cb_pattern_visible, "field 'mCbPatternVisible'");
    target.mCbPatternVisible = finder.castView(view, R.id.cb_pattern_visible, "field 'mCbPatternVisible'");
    view = finder.findRequiredView(source, R.id.rl_pattern_visible, "field 'mRlPatternVisible'");
    target.mRlPatternVisible = finder.castView(view, R.id.rl_pattern_visible, "field 'mRlPatternVisible'");
    view = finder.findRequiredView(source, R.id.tv_vibration_feedback, "field 'mTvVibrationFeedback'");
    target.mTvVibrationFeedback = finder.castView(view, R.id.tv_vibration_feedback, "field 'mTvVibrationFeedback'");
    view = finder.findRequiredView(source, R.id.cb_vibration_feedback, "field 'mCbVibrationFeedback'");
    target.mCbVibrationFeedback = finder.castView(view, R.id.cb_vibration_feedback, "field 'mCbVibrationFeedback'");
    view = finder.findRequiredView(source, R.id.rl_vibration_feedback, "field 'mRlVibrationFeedback'");
    target.mRlVibrationFeedback = finder.castView(view, R.id.rl_vibration_feedback, "field 'mRlVibrationFeedback'");
    view = finder.findRequiredView(source, R.id.tv_random_keyboard, "field 'mTvRandomKeyboard'");
    target.mTvRandomKeyboard = finder.castView(view, R.id.tv_random_keyboard, "field 'mTvRandomKeyboard'");
    view = finder.findRequiredView(source, R.id.cb_random_keyboard, "field 'mCbRandomKeyboard'");
    target.mCbRandomKeyboard = finder.castView(view, R.id.cb_random_keyboard, "field 'mCbRandomKeyboard'");
    view = finder.findRequiredView(source, R.id.rl_random_keyboard, "field 'mRlRandomKeyboard'");
    target.mRlRandomKeyboard = finder.castView(view, R.id.rl_random_keyboard, "field 'mRlRandomKeyboard'");
    view = finder.findRequiredView(source, R.id.tv_uninstall_lock, "field 'mTvUninstallLock'");
    target.mTvUninstallLock = finder.castView(view, R.id.tv_uninstall_lock, "field 'mTvUninstallLock'");
    view = finder.findRequiredView(source, R.id.tv_uninstall_lock_message, "field 'mTvUninstallLockMessage'");
    target.mTvUninstallLockMessage = finder.castView(view, R.id.tv_uninstall_lock_message, "field 'mTvUninstallLockMessage'");
    view = finder.findRequiredView(source, R.id.rl_uninstall_lock, "field 'mRlUninstallLock'");
    target.mRlUninstallLock = finder.castView(view, R.id.rl_uninstall_lock, "field 'mRlUninstallLock'");
    view = finder.findRequiredView(source, R.id.tv_security_setting, "field 'mTvSecuritySetting'");
    target.mTvSecuritySetting = finder.castView(view, R.id.tv_security_setting, "field 'mTvSecuritySetting'");
    view = finder.findRequiredView(source, R.id.rl_security_setting, "field 'mRlSecuritySetting'");
    target.mRlSecuritySetting = finder.castView(view, R.id.rl_security_setting, "field 'mRlSecuritySetting'");
    view = finder.findRequiredView(source, R.id.tv_advance, "field 'mTvAdvance'");
    target.mTvAdvance = finder.castView(view, R.id.tv_advance, "field 'mTvAdvance'");
    view = finder.findRequiredView(source, R.id.tv_power_saving_mode, "field 'mTvPowerSavingMode'");
    target.mTvPowerSavingMode = finder.castView(view, R.id.tv_power_saving_mode, "field 'mTvPowerSavingMode'");
    // The sw_ ids are cast to SwitchCompat. The layout must use that class or a subclass for these
    // ids, or the cast fails.
    view = finder.findRequiredView(source, R.id.sw_power_saving_mode, "field 'mSwPowerSavingMode'");
    target.mSwPowerSavingMode = finder.castView(view, R.id.sw_power_saving_mode, "field 'mSwPowerSavingMode'");
    view = finder.findRequiredView(source, R.id.rl_power_saving_mode, "field 'mRlPowerSavingMode'");
    target.mRlPowerSavingMode = finder.castView(view, R.id.rl_power_saving_mode, "field 'mRlPowerSavingMode'");
    view = finder.findRequiredView(source, R.id.tv_lock_new_apps, "field 'mTvLockNewApps'");
    target.mTvLockNewApps = finder.castView(view, R.id.tv_lock_new_apps, "field 'mTvLockNewApps'");
    view = finder.findRequiredView(source, R.id.sw_lock_new_apps, "field 'mSwLockNewApps'");
    target.mSwLockNewApps = finder.castView(view, R.id.sw_lock_new_apps, "field 'mSwLockNewApps'");
    view = finder.findRequiredView(source, R.id.rl_lock_new_apps, "field 'mRlLockNewApps'");
    target.mRlLockNewApps = finder.castView(view, R.id.rl_lock_new_apps, "field 'mRlLockNewApps'");
    view = finder.findRequiredView(source, R.id.tv_intruder_selfie, "field 'mTvIntruderSelfie'");
    target.mTvIntruderSelfie = finder.castView(view, R.id.tv_intruder_selfie, "field 'mTvIntruderSelfie'");
    view = finder.findRequiredView(source, R.id.tv_intruder_selfie_message, "field 'mTvIntruderSelfieMessage'");
    target.mTvIntruderSelfieMessage = finder.castView(view, R.id.tv_intruder_selfie_message, "field 'mTvIntruderSelfieMessage'");
    view = finder.findRequiredView(source, R.id.rl_intruder_selfie, "field 'mRlIntruderSelfie'");
    target.mRlIntruderSelfie = finder.castView(view, R.id.rl_intruder_selfie, "field 'mRlIntruderSelfie'");
    view = finder.findRequiredView(source, R.id.tv_uninstall_prevention, "field 'mTvUninstallPrevention'");
    target.mTvUninstallPrevention = finder.castView(view, R.id.tv_uninstall_prevention, "field 'mTvUninstallPrevention'");
    view = finder.findRequiredView(source, R.id.sw_uninstall_prevention, "field 'mSwUninstallPrevention'");
    target.mSwUninstallPrevention = finder.castView(view, R.id.sw_uninstall_prevention, "field 'mSwUninstallPrevention'");
    view = finder.findRequiredView(source, R.id.rl_uninstall_prevention, "field 'mRlUninstallPrevention'");
    target.mRlUninstallPrevention = finder.castView(view, R.id.rl_uninstall_prevention, "field 'mRlUninstallPrevention'");
    view = finder.findRequiredView(source, R.id.cb_uninstall_lock, "field 'mCbUninstallLock'");
    target.mCbUninstallLock = finder.castView(view, R.id.cb_uninstall_lock, "field 'mCbUninstallLock'");
    // The divider fields are declared as plain View, so the looked-up view is stored without a
    // cast. Any widget class the layout uses for this id is accepted.
    view = finder.findRequiredView(source, R.id.v_uninstall_line, "field 'mVUninstallLine'");
    // No cast is needed here because the field's declared type matches what the lookup returns.
    target.mVUninstallLine = view;
    view = finder.findRequiredView(source, R.id.v_power_line, "field 'mVPowerLine'");
    target.mVPowerLine = view;
    // The back icon is cast to ImageView. The activity attaches its own finish listener to it
    // after binding.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'mTvNotice'");
    target.mTvNotice = finder.castView(view, R.id.tv_notice, "field 'mTvNotice'");
    view = finder.findRequiredView(source, R.id.tv_new_photo_video_ency, "field 'mTvNewPhotoVideoEncy'");
    target.mTvNewPhotoVideoEncy = finder.castView(view, R.id.tv_new_photo_video_ency, "field 'mTvNewPhotoVideoEncy'");
    view = finder.findRequiredView(source, R.id.sw_new_photo_video_ency, "field 'mSwNewPhotoVideoEncy'");
    target.mSwNewPhotoVideoEncy = finder.castView(view, R.id.sw_new_photo_video_ency, "field 'mSwNewPhotoVideoEncy'");
    view = finder.findRequiredView(source, R.id.rl_new_photo_video_ency, "field 'mRlNewPhotoVideoEncy'");
    target.mRlNewPhotoVideoEncy = finder.castView(view, R.id.rl_new_photo_video_ency, "field 'mRlNewPhotoVideoEncy'");
    view = finder.findRequiredView(source, R.id.tv_suggest_locking_apps_notification, "field 'mTvSuggestLockingAppsNotification'");
    target.mTvSuggestLockingAppsNotification = finder.castView(view, R.id.tv_suggest_locking_apps_notification, "field 'mTvSuggestLockingAppsNotification'");
    view = finder.findRequiredView(source, R.id.sw_suggest_locking_apps_notification, "field 'mSwSuggestLockingAppsNotification'");
    target.mSwSuggestLockingAppsNotification = finder.castView(view, R.id.sw_suggest_locking_apps_notification, "field 'mSwSuggestLockingAppsNotification'");
    view = finder.findRequiredView(source, R.id.rl_suggest_locking_apps_notification, "field 'mRlSuggestLockingAppsNotification'");
    target.mRlSuggestLockingAppsNotification = finder.castView(view, R.id.rl_suggest_locking_apps_notification, "field 'mRlSuggestLockingAppsNotification'");
    view = finder.findRequiredView(source, R.id.tv_daily_privacy_report, "field 'mTvDailyPrivacyReport'");
    target.mTvDailyPrivacyReport = finder.castView(view, R.id.tv_daily_privacy_report, "field 'mTvDailyPrivacyReport'");
    view = finder.findRequiredView(source, R.id.sw_daily_privacy_report, "field 'mSwDailyPrivacyReport'");
    target.mSwDailyPrivacyReport = finder.castView(view, R.id.sw_daily_privacy_report, "field 'mSwDailyPrivacyReport'");
    view = finder.findRequiredView(source, R.id.rl_daily_privacy_report, "field 'mRlDailyPrivacyReport'");
    target.mRlDailyPrivacyReport = finder.castView(view, R.id.rl_daily_privacy_report, "field 'mRlDailyPrivacyReport'");
    view = finder.findRequiredView(source, R.id.tv_automatic_lock_screen_when_stationary, "field 'mTvAutomaticLockScreenWhenStationary'");
    target.mTvAutomaticLockScreenWhenStationary = finder.castView(view, R.id.tv_automatic_lock_screen_when_stationary, "field 'mTvAutomaticLockScreenWhenStationary'");
    view = finder.findRequiredView(source, R.id.sw_automatic_lock_screen_when_stationary, "field 'mSwAutomaticLockScreenWhenStationary'");
    target.mSwAutomaticLockScreenWhenStationary = finder.castView(view, R.id.sw_automatic_lock_screen_when_stationary, "field 'mSwAutomaticLockScreenWhenStationary'");
    view = finder.findRequiredView(source, R.id.rl_automatic_lock_screen_when_stationary, "field 'mRlAutomaticLockScreenWhenStationary'");
    target.mRlAutomaticLockScreenWhenStationary = finder.castView(view, R.id.rl_automatic_lock_screen_when_stationary, "field 'mRlAutomaticLockScreenWhenStationary'");
    view = finder.findRequiredView(source, R.id.tv_prompt_to_steal_the_invaders, "field 'mTvPromptToStealTheInvaders'");
    target.mTvPromptToStealTheInvaders = finder.castView(view, R.id.tv_prompt_to_steal_the_invaders, "field 'mTvPromptToStealTheInvaders'");
    view = finder.findRequiredView(source, R.id.sw_prompt_to_steal_the_invaders, "field 'mSwPromptToStealTheInvaders'");
    target.mSwPromptToStealTheInvaders = finder.castView(view, R.id.sw_prompt_to_steal_the_invaders, "field 'mSwPromptToStealTheInvaders'");
    view = finder.findRequiredView(source, R.id.rl_prompt_to_steal_the_invaders, "field 'mRlPromptToStealTheInvaders'");
    target.mRlPromptToStealTheInvaders = finder.castView(view, R.id.rl_prompt_to_steal_the_invaders, "field 'mRlPromptToStealTheInvaders'");
    view = finder.findRequiredView(source, R.id.tv_screen_lock, "field 'mTvScreenLock'");
    target.mTvScreenLock = finder.castView(view, R.id.tv_screen_lock, "field 'mTvScreenLock'");
    view = finder.findRequiredView(source, R.id.sw_screen_lock, "field 'mSwScreenLock'");
    target.mSwScreenLock = finder.castView(view, R.id.sw_screen_lock, "field 'mSwScreenLock'");
    view = finder.findRequiredView(source, R.id.rl_screen_lock, "field 'mRlScreenLock'");
    target.mRlScreenLock = finder.castView(view, R.id.rl_screen_lock, "field 'mRlScreenLock'");
    // The ad container is cast to FrameLayout. The activity later empties it, adds child views
    // with FrameLayout parameters, and toggles its visibility.
    view = finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ad_view, "field 'mAdView'");
    view = finder.findRequiredView(source, R.id.tv_smart_charging, "field 'mTvSmartCharging'");
    target.mTvSmartCharging = finder.castView(view, R.id.tv_smart_charging, "field 'mTvSmartCharging'");
    view = finder.findRequiredView(source, R.id.sw_smart_charging, "field 'mSwSmartCharging'");
    target.mSwSmartCharging = finder.castView(view, R.id.sw_smart_charging, "field 'mSwSmartCharging'");
    view = finder.findRequiredView(source, R.id.rl_smart_charging, "field 'mRlSmartCharging'");
    target.mRlSmartCharging = finder.castView(view, R.id.rl_smart_charging, "field 'mRlSmartCharging'");
    view = finder.findRequiredView(source, R.id.tv_fingerprint, "field 'mTvFingerprint'");
    target.mTvFingerprint = finder.castView(view, R.id.tv_fingerprint, "field 'mTvFingerprint'");
    view = finder.findRequiredView(source, R.id.cb_fingerprint, "field 'mCbFingerprint'");
    target.mCbFingerprint = finder.castView(view, R.id.cb_fingerprint, "field 'mCbFingerprint'");
    view = finder.findRequiredView(source, R.id.rl_fingerprint, "field 'mRlFingerprint'");
    target.mRlFingerprint = finder.castView(view, R.id.rl_fingerprint, "field 'mRlFingerprint'");
    // The fingerprint divider is the last required lookup, so any failure above leaves it unset.
    // Like the other dividers, it is stored as a plain View.
    view = finder.findRequiredView(source, R.id.v_fingerprint_line, "field 'mVFingerprintLine'");
    target.mVFingerprintLine = view;
  }

  /**
   * Clears the same fields that bind sets, in the same order, so the target no longer holds the
   * views. After this runs, any read of these fields from the activity gets null.
   */
  @Override public void unbind(T target) {
    // Each bind pair has exactly one matching null assignment here. A field added to bind without
    // a matching line here would keep its view reference after unbinding.
    target.mTvNotificationBar = null;
    target.mTvShowNotification = null;
    target.mTvNotificationSwitch = null;
    target.mRlNotification = null;
    target.mTvLockScreen = null;
    target.mTvRelockTimeout = null;
    target.mTvRelockTimeoutMessage = null;
    target.mRlRelockTimeout = null;
    target.mTvChangePassword = null;
    target.mTvChangePasswordMessage = null;
    target.mRlChangePassword = null;
    target.mTvPatternVisible = null;
    target.mCbPatternVisible = null;
    target.mRlPatternVisible = null;
    target.mTvVibrationFeedback = null;
    target.mCbVibrationFeedback = null;
    target.mRlVibrationFeedback = null;
    target.mTvRandomKeyboard = null;
    target.mCbRandomKeyboard = null;
    target.mRlRandomKeyboard = null;
    target.mTvUninstallLock = null;
    target.mTvUninstallLockMessage = null;
    target.mRlUninstallLock = null;
    target.mTvSecuritySetting = null;
    target.mRlSecuritySetting = null;
    target.mTvAdvance = null;
    target.mTvPowerSavingMode = null;
    target.mSwPowerSavingMode = null;
    target.mRlPowerSavingMode = null;
    target.mTvLockNewApps = null;
    target.mSwLockNewApps = null;
    target.mRlLockNewApps = null;
    target.mTvIntruderSelfie = null;
    target.mTvIntruderSelfieMessage = null;
    target.mRlIntruderSelfie = null;
    target.mTvUninstallPrevention = null;
    target.mSwUninstallPrevention = null;
    target.mRlUninstallPrevention = null;
    target.mCbUninstallLock = null;
    // The plain View dividers are cleared the same way as the cast fields.
    target.mVUninstallLine = null;
    target.mVPowerLine = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvNotice = null;
    target.mTvNewPhotoVideoEncy = null;
    target.mSwNewPhotoVideoEncy = null;
    target.mRlNewPhotoVideoEncy = null;
    target.mTvSuggestLockingAppsNotification = null;
    target.mSwSuggestLockingAppsNotification = null;
    target.mRlSuggestLockingAppsNotification = null;
    target.mTvDailyPrivacyReport = null;
    target.mSwDailyPrivacyReport = null;
    target.mRlDailyPrivacyReport = null;
    target.mTvAutomaticLockScreenWhenStationary = null;
    target.mSwAutomaticLockScreenWhenStationary = null;
    target.mRlAutomaticLockScreenWhenStationary = null;
    target.mTvPromptToStealTheInvaders = null;
    target.mSwPromptToStealTheInvaders = null;
    target.mRlPromptToStealTheInvaders = null;
    target.mTvScreenLock = null;
    target.mSwScreenLock = null;
    target.mRlScreenLock = null;
    // The ad container is also dropped here. This clears only the field; any child views added to
    // the container are not touched.
    target.mAdView = null;
    target.mTvSmartCharging = null;
    target.mSwSmartCharging = null;
    target.mRlSmartCharging = null;
    target.mTvFingerprint = null;
    target.mCbFingerprint = null;
    target.mRlFingerprint = null;
    // This is the last field set by bind, so unbind ends with the same field that bind ends with.
    target.mVFingerprintLine = null;
  }
}
