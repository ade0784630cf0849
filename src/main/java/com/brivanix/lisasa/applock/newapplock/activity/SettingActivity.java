/*
 * Runs the app-lock settings screen, where each row either shows a stored option or a system state
 * and changes it when tapped. onCreate binds the views, creates the fingerprint and sensor
 * helpers, and decides whether the fingerprint row appears. It then routes row taps to onClick and
 * loads the rows' states through refreshAllStates. Simple toggles flip their widget, store the
 * widget's new state through AppLockHelper, and log the change. Rows backed by sub-screens or
 * system settings are opened with startActivityForResult and re-read in onActivityResult. All
 * dialogs share one dialog field, and onResume rechecks fingerprint support and refills the ad
 * container.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.activity.setting.ChangePasswordActivity;
import com.brivanix.lisasa.applock.newapplock.activity.setting.RelockTimeoutActivity;
import com.brivanix.lisasa.applock.newapplock.activity.setting.SettingIntruderSelfieActivity;
import com.brivanix.lisasa.applock.newapplock.activity.setting.ShowNotificationActivity;
import com.brivanix.lisasa.applock.newapplock.receiver.MyDeviceAdminReceiver;
import com.best.applock.R;
import com.litesuits.common.assist.Check;
import com.umeng.analytics.game.UMGameAgent;

import app.adapter.AdManager;
import app.adapter.AppInfoHelper;
import app.adapter.AppInstallChecker;
import app.adapter.AppLockHelper;
import app.adapter.Analytics;
import app.adapter.BadgeManager;
import app.adapter.CustomDialog;
import app.adapter.DeviceUtils;
import app.adapter.EventTracker;
import app.adapter.FingerprintHelper;
import app.adapter.FingerprintVerifier;
import app.adapter.LockScreenRefresher;
import app.adapter.SensorHelper;

public class SettingActivity extends LockActivity implements View.OnClickListener {

    /**
     * Extra key put as true on the intent that opens QuestionActivity from the security question
     * row.
     */
    public static String EXTRA_FROM_SETTING_ACTIVITY = "from_setting_activity";

    /**
     * Request codes for startActivityForResult; onActivityResult compares requestCode against
     * these to pick which rows to re-read. They must stay distinct from each other, or two results
     * would be handled by the same branch.
     */
    public static int REQUEST_NOTIFICATION = 100;
    public static int REQUEST_CHANGE_PASSWORD = 101;
    public static int REQUEST_RELOCK_TIMEOUT = 102;
    public static int REQUEST_SECURITY_QUESTION = 103;
    public static int REQUEST_ACCESSIBILITY = 104;
    public static int REQUEST_DEVICE_ADMIN = 105;

    /**
     * Each annotated field is filled by ButterKnife.bind in onCreate. So every one of these fields
     * is null until setContentView has run and the bind call completes.
     */
    @Bind(R.id.tv_notification_bar)
    TextView mTvNotificationBar;
    @Bind(R.id.tv_show_notification)
    TextView mTvShowNotification;
    @Bind(R.id.tv_notification_switch)
    TextView mTvNotificationSwitch;
    @Bind(R.id.rl_notification)
    RelativeLayout mRlNotification;
    @Bind(R.id.tv_lock_screen)
    TextView mTvLockScreen;
    @Bind(R.id.tv_relock_timeout)
    TextView mTvRelockTimeout;
    @Bind(R.id.tv_relock_timeout_message)
    TextView mTvRelockTimeoutMessage;
    @Bind(R.id.rl_relock_timeout)
    RelativeLayout mRlRelockTimeout;
    @Bind(R.id.tv_change_password)
    TextView mTvChangePassword;
    @Bind(R.id.tv_change_password_message)
    TextView mTvChangePasswordMessage;
    @Bind(R.id.rl_change_password)
    RelativeLayout mRlChangePassword;
    @Bind(R.id.tv_pattern_visible)
    TextView mTvPatternVisible;
    @Bind(R.id.cb_pattern_visible)
    CheckBox mCbPatternVisible;
    @Bind(R.id.rl_pattern_visible)
    RelativeLayout mRlPatternVisible;
    @Bind(R.id.tv_vibration_feedback)
    TextView mTvVibrationFeedback;
    @Bind(R.id.cb_vibration_feedback)
    CheckBox mCbVibrationFeedback;
    @Bind(R.id.rl_vibration_feedback)
    RelativeLayout mRlVibrationFeedback;
    @Bind(R.id.tv_random_keyboard)
    TextView mTvRandomKeyboard;
    @Bind(R.id.cb_random_keyboard)
    CheckBox mCbRandomKeyboard;
    @Bind(R.id.rl_random_keyboard)
    RelativeLayout mRlRandomKeyboard;
    @Bind(R.id.tv_uninstall_lock)
    TextView mTvUninstallLock;
    @Bind(R.id.tv_uninstall_lock_message)
    TextView mTvUninstallLockMessage;
    @Bind(R.id.rl_uninstall_lock)
    RelativeLayout mRlUninstallLock;
    @Bind(R.id.tv_security_setting)
    TextView mTvSecuritySetting;
    @Bind(R.id.rl_security_setting)
    RelativeLayout mRlSecuritySetting;
    @Bind(R.id.tv_advance)
    TextView mTvAdvance;


    @Bind(R.id.tv_power_saving_mode)
    TextView mTvPowerSavingMode;
    @Bind(R.id.sw_power_saving_mode)
    SwitchCompat mSwPowerSavingMode;
    @Bind(R.id.rl_power_saving_mode)
    RelativeLayout mRlPowerSavingMode;
    @Bind(R.id.tv_lock_new_apps)
    TextView mTvLockNewApps;
    @Bind(R.id.sw_lock_new_apps)
    SwitchCompat mSwLockNewApps;
    @Bind(R.id.rl_lock_new_apps)
    RelativeLayout mRlLockNewApps;
    @Bind(R.id.tv_intruder_selfie)
    TextView mTvIntruderSelfie;
    @Bind(R.id.tv_intruder_selfie_message)
    TextView mTvIntruderSelfieMessage;
    @Bind(R.id.rl_intruder_selfie)
    RelativeLayout mRlIntruderSelfie;
    @Bind(R.id.tv_uninstall_prevention)
    TextView mTvUninstallPrevention;
    @Bind(R.id.sw_uninstall_prevention)
    SwitchCompat mSwUninstallPrevention;
    @Bind(R.id.rl_uninstall_prevention)
    RelativeLayout mRlUninstallPrevention;
    @Bind(R.id.cb_uninstall_lock)
    CheckBox mCbUninstallLock;

    @Bind(R.id.v_uninstall_line)
    View mVUninstallLine;
    @Bind(R.id.v_power_line)
    View mVPowerLine;

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Bind(R.id.tv_notice)
    TextView mTvNotice;

    @Bind(R.id.tv_new_photo_video_ency)
    TextView mTvNewPhotoVideoEncy;
    @Bind(R.id.sw_new_photo_video_ency)
    SwitchCompat mSwNewPhotoVideoEncy;

    @Bind(R.id.rl_new_photo_video_ency)
    RelativeLayout mRlNewPhotoVideoEncy;
    @Bind(R.id.tv_suggest_locking_apps_notification)
    TextView mTvSuggestLockingAppsNotification;
    @Bind(R.id.sw_suggest_locking_apps_notification)
    SwitchCompat mSwSuggestLockingAppsNotification;

    @Bind(R.id.rl_suggest_locking_apps_notification)
    RelativeLayout mRlSuggestLockingAppsNotification;

    @Bind(R.id.tv_daily_privacy_report)
    TextView mTvDailyPrivacyReport;

    @Bind(R.id.sw_daily_privacy_report)
    SwitchCompat mSwDailyPrivacyReport;

    @Bind(R.id.rl_daily_privacy_report)
    RelativeLayout mRlDailyPrivacyReport;

    @Bind(R.id.tv_automatic_lock_screen_when_stationary)
    TextView mTvAutomaticLockScreenWhenStationary;

    @Bind(R.id.sw_automatic_lock_screen_when_stationary)
    SwitchCompat mSwAutomaticLockScreenWhenStationary;

    @Bind(R.id.rl_automatic_lock_screen_when_stationary)
    RelativeLayout mRlAutomaticLockScreenWhenStationary;

    @Bind(R.id.tv_prompt_to_steal_the_invaders)
    TextView mTvPromptToStealTheInvaders;

    @Bind(R.id.sw_prompt_to_steal_the_invaders)
    SwitchCompat mSwPromptToStealTheInvaders;

    @Bind(R.id.rl_prompt_to_steal_the_invaders)
    RelativeLayout mRlPromptToStealTheInvaders;

    @Bind(R.id.tv_screen_lock)
    TextView mTvScreenLock;

    @Bind(R.id.sw_screen_lock)
    SwitchCompat mSwScreenLock;

    @Bind(R.id.rl_screen_lock)
    RelativeLayout mRlScreenLock;
    @Bind(R.id.ad_view)
    FrameLayout mAdView;
    @Bind(R.id.tv_smart_charging)
    TextView mTvSmartCharging;
    @Bind(R.id.sw_smart_charging)
    SwitchCompat mSwSmartCharging;
    @Bind(R.id.rl_smart_charging)
    RelativeLayout mRlSmartCharging;
    @Bind(R.id.tv_fingerprint)
    TextView mTvFingerprint;
    @Bind(R.id.cb_fingerprint)
    CheckBox mCbFingerprint;
    @Bind(R.id.rl_fingerprint)
    RelativeLayout mRlFingerprint;
    @Bind(R.id.v_fingerprint_line)
    View mVFingerprintLine;

    /**
     * The one dialog reference shared by the power saving, change password and fingerprint
     * dialogs. Each show method dismisses the current one before replacing it, and onDestroy
     * dismisses whatever is left.
     */
    private CustomDialog dialog;

    /**
     * Created in initHelpers during onCreate, and released and set to null in releaseHelpers
     * during onDestroy. Code that uses them checks for null, so after release the fingerprint row
     * is treated as unsupported.
     */
    private FingerprintHelper fingerprintHelper;
    private SensorHelper sensorHelper;

    /**
     * Set to true only when fingerprint hardware is detected.
     */
    private boolean fingerprintSupported;
    /**
     * Set to true only when the hardware is present and fingerprints are enrolled. When no
     * hardware is found, it keeps its previous value, which starts as false. This flag decides
     * whether the fingerprint row toggles the checkbox directly or opens the explanation dialog.
     */
    private boolean fingerprintEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binder looks up every
        // annotated view in it.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvTitle.setText(R.string.setting);
        // The helpers have to exist before updateFingerprintRow, which reads fingerprintHelper.
        // That call must in turn run before refreshAllStates, whose updateFingerprintState reads
        // the flag it sets.
        initHelpers();
        updateFingerprintRow();
        bindClickListeners();
        refreshAllStates();
        // The same ad-shown event is sent to EventTracker, UMGameAgent and Analytics, each with
        // its own argument layout.
        EventTracker.getInstance(getApplicationContext()).logEvent(
                "广告", "设置页面全屏", "show");
        UMGameAgent.onEvent(getApplicationContext(), "设置页面全屏", "show");
        Analytics.getInstance(getApplicationContext()).logEvent(
                "广告", "show", "设置页面全屏");
        // Ad slot 0's readiness is checked once, and the ready or not-ready event is logged to all
        // three trackers.
        if (AdManager.getInstance(getApplicationContext()).isAdReady(0)) {
            EventTracker.getInstance(getApplicationContext()).logEvent(
                    "广告", "设置页面全屏", "准备成功");
            UMGameAgent.onEvent(getApplicationContext(), "设置页面全屏", "准备成功");
            Analytics.getInstance(getApplicationContext()).logEvent(
                    "广告", "广告准备好", "设置页面全屏");
        } else {
            EventTracker.getInstance(getApplicationContext()).logEvent(
                    "广告", "设置页面全屏", "准备失败");
            UMGameAgent.onEvent(getApplicationContext(), "设置页面全屏", "准备失败");
            Analytics.getInstance(getApplicationContext()).logEvent(
                    "广告", "广告没准备好", "屏幕锁界面native");
        }
        // Slot 0 is marked shown only after its readiness has been recorded above.
        AdManager.getInstance(getApplicationContext()).markAdShown(0);
        Analytics.getInstance(mActivity).logEvent("设置界面", "显示");
    }

    @Override
    protected void onPause() {
        // The ad manager is paused before super.onPause, which mirrors onResume, where it resumes
        // before super.onResume.
        AdManager.getInstance(getApplicationContext()).onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdManager.getInstance(getApplicationContext()).onResume();
        super.onResume();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Slot 5 is requested and then read back straight away, so getAdView may return null if
        // nothing is available yet. In that case the container is left empty.
        AdManager.getInstance(getApplicationContext()).loadAd(5);
        View adView = AdManager.getInstance(getApplicationContext())
                .getAdView(5);
        // The container is emptied first, so repeated resumes replace the ad view instead of
        // stacking a new child on every resume.
        mAdView.removeAllViews();
        if (adView != null) {
            mAdView.addView(adView, params);
        }
        EventTracker.getInstance(getApplicationContext()).logEvent(
                "广告", "设置页面native banner", "show");
        UMGameAgent.onEvent(getApplicationContext(), "设置页面native banner", "show");
        Analytics.getInstance(getApplicationContext()).logEvent(
                "广告", "show", "设置页面native_banner");
        // Container visibility depends only on isAdReady(5), not on whether a view was added
        // above.
        if (AdManager.getInstance(getApplication()).isAdReady(5)) {
            EventTracker.getInstance(getApplicationContext()).logEvent(
                    "广告", "设置页面native banner", "准备成功");
            mAdView.setVisibility(View.VISIBLE);
            UMGameAgent.onEvent(getApplicationContext(), "设置页面native banner", "准备成功");
            Analytics.getInstance(getApplicationContext()).logEvent(
                    "广告", "广告准备好", "设置页面native_banner");
        } else {
            EventTracker.getInstance(getApplicationContext()).logEvent(
                    "广告", "设置页面native banner", "准备失败");
            UMGameAgent.onEvent(getApplicationContext(), "设置页面native banner", "准备失败");
            Analytics.getInstance(getApplicationContext()).logEvent(
                    "广告", "广告没准备好", "设置页面native_banner");
            mAdView.setVisibility(View.GONE);
        }

        // Fingerprint support and enrollment are read again on each resume, because the system
        // state may have changed while the screen was in the background. Any active listening is
        // stopped first. updateFingerprintState then syncs the checkbox with the refreshed flag.
        stopFingerprintListening();
        updateFingerprintRow();
        updateFingerprintState();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Notification and relock rows refresh whatever the resultCode. The security question row
     * refreshes and toasts only on RESULT_OK. Accessibility and device admin re-read the real
     * system state, and tracking runs after that so it logs the state actually in force.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CHANGE_PASSWORD has no branch here, so a return from ChangePasswordActivity
        // refreshes nothing on this screen.
        if (requestCode == REQUEST_NOTIFICATION) {
            updateNotificationSwitch();
        } else if (requestCode == REQUEST_RELOCK_TIMEOUT) {
            updateRelockTimeout();
        } else if (requestCode == REQUEST_SECURITY_QUESTION && resultCode == RESULT_OK) {
            updateSecuritySetting();
            Toast.makeText(this, R.string.set_success, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_ACCESSIBILITY) {
            updatePowerSavingMode();
            EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                    "省电模式：" + (mSwPowerSavingMode.isChecked() ? "开" : "关"));
        } else if (requestCode == REQUEST_DEVICE_ADMIN) {
            updateUninstallPrevention();
            EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                    "防卸载：" + (mSwUninstallPrevention.isChecked() ? "开" : "关"));
        }
    }

    /**
     * Loads each listed row from stored settings or system state without writing anything back.
     * updateRelockTimeout and updateFingerprintState both call showBadgeFive or hideBadgeFive, and
     * the fingerprint call comes later in this sequence.
     */
    public void refreshAllStates() {
        updateNotificationSwitch();
        updateRelockTimeout();
        updatePatternVisibleCheckbox();
        updateVibrationCheckbox();
        updateRandomKeyboardCheckbox();
        updateUninstallLockCheckbox();
        updateSecuritySetting();
        updateLockNewAppsSwitch();
        updatePowerSavingMode();
        updateUninstallPrevention();
        updateSuggestNotificationSwitch();
        updateDailyReportSwitch();
        updateAutoLockSwitch();
        updatePromptToStealSwitch();
        updateScreenLockSwitch();
        updateSmartChargingSwitch();
        updateFingerprintState();
    }

    /**
     * Example: with enrolled fingerprints absent (fingerprintEnabled false) and the stored unlock
     * flag true, the checkbox shows unchecked. The badge follows a separate stored tip flag, which
     * the fingerprint row clears when tapped.
     */
    private void updateFingerprintState() {
        mCbFingerprint.setChecked(fingerprintEnabled && AppLockHelper.isFingerprintUnlockEnabled(this));
        if (AppLockHelper.isFingerprintTipShown(this)) {
            BadgeManager.getInstance(this).showBadgeFive(this, mTvFingerprint);
        } else {
            BadgeManager.getInstance(this).hideBadgeFive();
        }
    }

    private void updateSmartChargingSwitch() {
        mSwSmartCharging.setChecked(AppLockHelper.isSmartChargingEnabled(this));
    }

    private void updateScreenLockSwitch() {
        mSwScreenLock.setChecked(AppLockHelper.isScreenLockEnabled(this));
    }

    private void updatePromptToStealSwitch() {
        mSwPromptToStealTheInvaders.setChecked(AppLockHelper.isPromptToStealEnabled(this));
    }

    private void updateAutoLockSwitch() {
        mSwAutomaticLockScreenWhenStationary.setChecked(
                AppLockHelper.isAutoLockWhenStationaryEnabled(this));
    }

    private void updateDailyReportSwitch() {
        mSwDailyPrivacyReport.setChecked(AppLockHelper.isDailyReportEnabled(this));
    }

    /**
     * Only the text and colour change here, because the actual setting is edited in
     * ShowNotificationActivity.
     */
    private void updateNotificationSwitch() {
        boolean enable = AppLockHelper.isNotificationToolbarEnabled(this);
        mTvNotificationSwitch.setText(enable ? getString(R.string.on) : getString(R.string.off));
        mTvNotificationSwitch.setTextColor(enable ? getResources().getColor(R.color.colorPrimaryDark) :
        getResources().getColor(R.color.gray_deep));
    }

    /**
     * The stored minutes are matched against two integer resources, and any other value falls
     * through to the every-time message. Example: a value equal to after_three_minutes picks the
     * three-minute text, while a value equal to neither resource picks the every-time text.
     */
    private void updateRelockTimeout() {
        int relockTimeout = AppLockHelper.getRelockMinutes(this);
        int messageRes = relockTimeout == getResources().getInteger(R.integer.after_screen_lock) ?
                R.string.relock_timeout_after_screen_lock :
                relockTimeout == getResources().getInteger(R.integer.after_three_minutes) ?
                    R.string.relock_timeout_after_three_minutes : R.string.relock_timeout_every_time;
        mTvRelockTimeoutMessage.setText(messageRes);
        if (AppLockHelper.isRelockTimeoutBadgeShown(this)) {
            BadgeManager.getInstance(this).showBadgeFive(this, mTvRelockTimeout);
        } else {
            BadgeManager.getInstance(this).hideBadgeFive();
        }
    }

    private void updatePatternVisibleCheckbox() {
        mCbPatternVisible.setChecked(AppLockHelper.isPatternVisible(this));
    }

    private void updateVibrationCheckbox() {
        mCbVibrationFeedback.setChecked(AppLockHelper.isVibrationEnabled(this));
    }

    private void updateRandomKeyboardCheckbox() {
        mCbRandomKeyboard.setChecked(AppLockHelper.isRandomKeyboardEnabled(this));
    }

    /**
     * This method only ever hides the row and its divider and never shows them again. The checkbox
     * is still set from the stored flag even when the row is hidden.
     */
    private void updateUninstallLockCheckbox() {
        if (DeviceUtils.shouldHideUninstallLock()) {
            mRlUninstallLock.setVisibility(View.GONE);
            mVUninstallLine.setVisibility(View.GONE);
        }
        mCbUninstallLock.setChecked(AppLockHelper.isUninstallLockEnabled(this));
    }

    /**
     * The badge shows when no question is chosen (index -1) or the stored answer is empty.
     * Example: a chosen question with an empty answer still shows the badge.
     */
    private void updateSecuritySetting() {
        if (AppLockHelper.getSecurityQuestionIndex(this) == -1 ||
                Check.isEmpty(AppLockHelper.getSecurityAnswer(this))) {
            BadgeManager.getInstance(this).showBadgeSix(this, mTvSecuritySetting);
        } else {
            BadgeManager.getInstance(this).hideBadgeSix();
        }
    }

    private void updateLockNewAppsSwitch() {
        mSwLockNewApps.setChecked(AppLockHelper.isLockNewAppsEnabled(this));
    }

    private void updateSuggestNotificationSwitch() {
        mSwSuggestLockingAppsNotification
                .setChecked(AppLockHelper.isSuggestLockingNotificationEnabled(this));
    }

    /**
     * The row appears only if some activity handles the accessibility settings intent. The switch
     * then mirrors whether the accessibility service is actually enabled, not a stored preference,
     * and badge seven shows while it is off.
     */
    private void updatePowerSavingMode() {
        if (AppInfoHelper.isIntentResolvable(this, Settings.ACTION_ACCESSIBILITY_SETTINGS)) {
            mRlPowerSavingMode.setVisibility(View.VISIBLE);
            mVPowerLine.setVisibility(View.VISIBLE);
            mSwPowerSavingMode.setChecked(AppInstallChecker.isAccessibilityEnabled(this));
            if (!mSwPowerSavingMode.isChecked()) {
                BadgeManager.getInstance(this).showBadgeSeven(this, mTvPowerSavingMode);
            } else {
                BadgeManager.getInstance(this).hideBadgeSeven();
            }
        } else {
            mVPowerLine.setVisibility(View.GONE);
            mRlPowerSavingMode.setVisibility(View.GONE);
        }
    }

    /**
     * This works like the power saving row, but for device admin. The row is visible only when the
     * add-admin intent resolves, and the switch reflects whether the admin is currently active.
     */
    private void updateUninstallPrevention() {
        if (!AppInfoHelper.isIntentResolvable(this, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)) {
            mRlUninstallPrevention.setVisibility(View.GONE);
        } else {
            mRlUninstallPrevention.setVisibility(View.VISIBLE);
            mSwUninstallPrevention.setChecked(AppInfoHelper.isDeviceAdminActive(this));
        }
    }

    /**
     * Every row listed here sends its taps to onClick, which tells them apart by view id. A row
     * that has no matching case there ignores taps.
     */
    public void bindClickListeners() {
        mRlNotification.setOnClickListener(this);
        mRlRelockTimeout.setOnClickListener(this);
        mRlChangePassword.setOnClickListener(this);
        mRlPatternVisible.setOnClickListener(this);
        mRlVibrationFeedback.setOnClickListener(this);
        mRlRandomKeyboard.setOnClickListener(this);
        mRlUninstallLock.setOnClickListener(this);
        mRlSecuritySetting.setOnClickListener(this);
        mRlLockNewApps.setOnClickListener(this);
        mRlPowerSavingMode.setOnClickListener(this);
        mRlUninstallPrevention.setOnClickListener(this);
        mRlIntruderSelfie.setOnClickListener(this);

        mRlNewPhotoVideoEncy.setOnClickListener(this);
        mRlSuggestLockingAppsNotification.setOnClickListener(this);
        mRlDailyPrivacyReport.setOnClickListener(this);
        mRlAutomaticLockScreenWhenStationary.setOnClickListener(this);
        mRlPromptToStealTheInvaders.setOnClickListener(this);
        mRlScreenLock.setOnClickListener(this);
        mRlSmartCharging.setOnClickListener(this);
        mRlFingerprint.setOnClickListener(this);
    }

    /**
     * Toggle rows flip the widget first and then store isChecked, so the widget is the source of
     * the value written. Tapping twice restores both the widget and the stored flag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_notification:
                startActivityForResult(new Intent(this, ShowNotificationActivity.class),
                        REQUEST_NOTIFICATION);
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "通知栏");
                break;
            case R.id.rl_relock_timeout:
                startActivityForResult(new Intent(this, RelockTimeoutActivity.class),
                        REQUEST_RELOCK_TIMEOUT);
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "重新锁定超时");
                break;
            case R.id.rl_change_password:
                showChangePasswordDialog();
                break;
            case R.id.rl_fingerprint:
                // The tip flag and badge are cleared on every tap, whether or not the checkbox
                // changes.
                AppLockHelper.setFingerprintTipShown(this, false);
                BadgeManager.getInstance(this).hideBadgeFive();
                // The checkbox is toggled only when fingerprints are enrolled. Otherwise the
                // dialog is shown instead and the stored setting is left as it is.
                if (fingerprintEnabled) {
                    mCbFingerprint.setChecked(!mCbFingerprint.isChecked());
                    AppLockHelper.setFingerprintUnlockEnabled(this, mCbFingerprint.isChecked());
                } else {
                    showFingerprintDialog();
                }
                break;
            case R.id.rl_pattern_visible:
                mCbPatternVisible.setChecked(!mCbPatternVisible.isChecked());
                AppLockHelper.setPatternVisible(this, mCbPatternVisible.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "图案" + (mCbPatternVisible.isChecked() ? "可见" : "不可见"));
                // The pattern, vibration and random keyboard rows also call LockScreenRefresher
                // after storing, while the other toggles here only store and log.
                LockScreenRefresher.refreshPattern(this);
                break;
            case R.id.rl_vibration_feedback:
                mCbVibrationFeedback.setChecked(!mCbVibrationFeedback.isChecked());
                AppLockHelper.setVibrationEnabled(this, mCbVibrationFeedback.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "震动反馈：" + (mCbVibrationFeedback.isChecked() ? "开":"关"));
                LockScreenRefresher.refreshVibration(this);
                break;
            case R.id.rl_random_keyboard:
                mCbRandomKeyboard.setChecked(!mCbRandomKeyboard.isChecked());
                AppLockHelper.setRandomKeyboardEnabled(this, mCbRandomKeyboard.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "随机键盘：" + (mCbRandomKeyboard.isChecked() ? "开":"关"));
                LockScreenRefresher.refreshRandomKeyboard(this);
                break;
            case R.id.rl_uninstall_lock:
                mCbUninstallLock.setChecked(!mCbUninstallLock.isChecked());
                AppLockHelper.setUninstallLockEnabled(this, mCbUninstallLock.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "卸载加锁：" + (mCbUninstallLock.isChecked() ? "开":"关"));
                break;
            case R.id.rl_security_setting:
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra(EXTRA_FROM_SETTING_ACTIVITY, true);
                startActivityForResult(intent, REQUEST_SECURITY_QUESTION);
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "重新设置密保问题");
                break;
            case R.id.rl_power_saving_mode:
                // A switch that is on leads to an explanatory dialog before the accessibility
                // settings open. A switch that is off goes straight to the settings. Either way
                // the switch is not flipped here: onActivityResult re-reads the real state.
                if (mSwPowerSavingMode.isChecked()) {
                    showPowerSavingDialog();
                } else {
                    openAccessibilitySettings();
                }
                break;
            case R.id.rl_lock_new_apps:
                mSwLockNewApps.setChecked(!mSwLockNewApps.isChecked());
                AppLockHelper.setLockNewAppsEnabled(this, mSwLockNewApps.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "新APP加锁：" + (mSwLockNewApps.isChecked() ? "开":"关"));
                break;
            case R.id.rl_intruder_selfie:
                startActivity(new Intent(this, SettingIntruderSelfieActivity.class));
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "偷拍入侵者");
                break;
            case R.id.rl_uninstall_prevention:
                // The opposite of the switch's current state is requested. The switch itself
                // changes either in toggleDeviceAdmin's disable path or after the system screen
                // returns.
                toggleDeviceAdmin(!mSwUninstallPrevention.isChecked());
                break;
            case R.id.rl_suggest_locking_apps_notification:
                mSwSuggestLockingAppsNotification
                        .setChecked(!mSwSuggestLockingAppsNotification.isChecked());
                AppLockHelper.setSuggestLockingNotificationEnabled(this,
                        mSwSuggestLockingAppsNotification.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "建议加锁App通知：" + (mSwSuggestLockingAppsNotification.isChecked() ?
                                "开" : "关"));
                break;
            case R.id.rl_daily_privacy_report:
                mSwDailyPrivacyReport.setChecked(!mSwDailyPrivacyReport.isChecked());
                AppLockHelper.setDailyReportEnabled(this, mSwDailyPrivacyReport.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "隐私报告：" + (mSwDailyPrivacyReport.isChecked() ? "开" : "关"));
                // This row logs to both EventTracker and Analytics. The smart charging row below
                // logs only to Analytics.
                Analytics.getInstance(this).logEvent("设置界面", "点击",
                        "隐私报告：" + (mSwDailyPrivacyReport.isChecked() ? "开" : "关"));
                break;
            case R.id.rl_automatic_lock_screen_when_stationary:
                mSwAutomaticLockScreenWhenStationary
                        .setChecked(!mSwAutomaticLockScreenWhenStationary.isChecked());
                AppLockHelper.setAutoLockWhenStationaryEnabled(this,
                        mSwAutomaticLockScreenWhenStationary.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "息屏_静止_锁屏：" + (mSwAutomaticLockScreenWhenStationary.isChecked() ? "开" : "关"));
                break;
            case R.id.rl_prompt_to_steal_the_invaders:
                mSwPromptToStealTheInvaders.setChecked(!mSwPromptToStealTheInvaders.isChecked());
                AppLockHelper.setPromptToStealEnabled(this, mSwPromptToStealTheInvaders.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "密码错误警告：" + (mSwPromptToStealTheInvaders.isChecked() ? "开" : "关"));
                break;
            case R.id.rl_screen_lock:
                mSwScreenLock.setChecked(!mSwScreenLock.isChecked());
                AppLockHelper.setScreenLockEnabled(this, mSwScreenLock.isChecked());
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "锁屏开关：" + (mSwScreenLock.isChecked() ? "开" : "关"));
                break;
            case R.id.rl_smart_charging:
                mSwSmartCharging.setChecked(!mSwSmartCharging.isChecked());
                AppLockHelper.setSmartChargingEnabled(this, mSwSmartCharging.isChecked());
                Analytics.getInstance(this).logEvent("设置界面", "充电锁屏开关_" +
                    (mSwSmartCharging.isChecked() ? "开" : "关"));
                break;
        }
    }

    /**
     * Enabling cannot be done directly, so it opens the system add-admin screen and waits for
     * REQUEST_DEVICE_ADMIN, without touching the switch. Disabling removes the admin at once and
     * clears the switch here, with no result round trip.
     */
    public void toggleDeviceAdmin(boolean enable) {
        ComponentName componentName =
                new ComponentName(this, MyDeviceAdminReceiver.class);
        if (enable) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
            // The explanation string is run through String.format with the app name as its
            // argument, so it fills whatever placeholder that resource contains.
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    String.format(getString(R.string.device_manager_despcript),
                            getString(R.string.app_name)));
            startActivityForResult(intent, REQUEST_DEVICE_ADMIN);
        } else {
            DevicePolicyManager devicePolicyManager =
                    (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            devicePolicyManager.removeActiveAdmin(componentName);
            mSwUninstallPrevention.setChecked(false);
            EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                    "防卸载:关");
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. OK opens accessibility
     * settings for REQUEST_ACCESSIBILITY, and FLAG_ACTIVITY_NO_HISTORY keeps that settings screen
     * out of the back stack once the user leaves it.
     */
    private void showPowerSavingDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.power_saving_mode).setMessage(R.string.power_saving_mode_note)
                .setCancelable(false);
        dialog = builder.create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog parameter shadows the field, so the dismiss acts on the
                        // dialog that received the click.
                        dialog.dismiss();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivityForResult(intent, REQUEST_ACCESSIBILITY);
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // The buttons and message view are recoloured only after show(), using colour resources.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(getResources().getColor(R.color.gray_normal));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        ((TextView) dialog.findViewById(android.R.id.message))
                .setTextColor(getResources().getColor(R.color.gray_deep));
    }

    /**
     * Both options open ChangePasswordActivity and differ only in the keypad type extra. Each
     * click handler dismisses whatever the dialog field holds at that moment, which is this dialog
     * unless another show method has replaced it.
     */
    public void showChangePasswordDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.setting_set_password, null);
        builder.setView(view);
        dialog = builder.setCancelable(true).create();
        view.findViewById(R.id.tv_pin_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                // 0 selects the PIN keypad
                intent.putExtra("default_keypad_type", 0);
                startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "修改PIN密码");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_pattern_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                // 1 selects the pattern keypad
                intent.putExtra("default_keypad_type", 1);
                startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
                EventTracker.getInstance(mActivity).logEvent("设置界面", "点击",
                        "修改Pattern密码");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * OK hands off to FingerprintVerifier and Cancel only dismisses. The alert line is built from
     * an inline icon followed by the message text.
     */
    private void showFingerprintDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.setting_fingerprint, null);
        builder.setView(view);
        dialog = builder.setCancelable(true).create();
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FingerprintVerifier.start(SettingActivity.this);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.tv_fingerprint_alert);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_alert);
        ImageSpan imageSpan = new ImageSpan(this, bitmap);
        // The placeholder is exactly four characters, and the span covers 0 to 4. So the whole
        // word is drawn as the alert bitmap instead of as text. Changing the placeholder means
        // changing the end index to its new length.
        SpannableString spannableString = new SpannableString("icon");
        spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // append adds a space and then the message after the icon span, so the span is kept.
        tv.append(" ");
        tv.append(getString(R.string.setting_fingerprint_alert));
        dialog.show();
    }

    /**
     * Below API 23 (M) there is no runtime overlay permission, so the hint path always runs. From
     * M on, it runs only if canDrawOverlays is granted. Otherwise the same settings screen opens
     * without the hint.
     */
    private void openAccessibilitySettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAccessibilityWithOverlayHint();
        } else if (Settings.canDrawOverlays(this)) {
            openAccessibilityWithOverlayHint();
        } else {
            Intent intent =new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, REQUEST_ACCESSIBILITY);
        }
    }

    private void openAccessibilityWithOverlayHint() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, REQUEST_ACCESSIBILITY);
        // A zero delay still queues the runnable on this thread's looper. So the overlay is shown
        // after startActivityForResult has returned, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInfoHelper.showAccessibilityOverlay(getApplicationContext(), R.layout.accessibility_layout);
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving the destroyed activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Listening must stop before releaseHelpers, because stopFingerprintListening checks
        // fingerprintHelper and would do nothing once it is null.
        stopFingerprintListening();
        releaseHelpers();
    }

    private void initHelpers() {
        fingerprintHelper = new FingerprintHelper(this);
        sensorHelper = new SensorHelper(this);
    }

    /**
     * Each helper is released and set to null, so a second call does nothing and later checks see
     * the helpers as gone.
     */
    private void releaseHelpers() {
        if (fingerprintHelper != null) {
            fingerprintHelper.onDestroy();
            fingerprintHelper = null;
        }
        if (sensorHelper != null) {
            sensorHelper.onDestroy();
            sensorHelper = null;
        }
    }

    /**
     * A null helper counts the same as missing hardware, so the row and its divider are hidden.
     * Enrollment is checked only when hardware exists.
     */
    private void updateFingerprintRow() {
        if (fingerprintHelper != null && fingerprintHelper.isFingerprintHardwareDetected()) {
            fingerprintSupported = true;
            mRlFingerprint.setVisibility(View.VISIBLE);
            mVFingerprintLine.setVisibility(View.VISIBLE);
            if (fingerprintHelper.hasEnrolledFingerprints()) {
                fingerprintEnabled = true;
            } else {
                fingerprintEnabled = false;
            }
        } else {
            fingerprintSupported = false;
            mRlFingerprint.setVisibility(View.GONE);
            mVFingerprintLine.setVisibility(View.GONE);
        }
    }

    private void stopFingerprintListening() {
        // stopListening is called only while listening, so resume and destroy can both call this
        // without tracking whether fingerprint listening was started.
        if (fingerprintHelper != null && fingerprintHelper.isListening()) {
            fingerprintHelper.stopListening();
        }
    }
}
