package com.brivanix.lisasa.applock.newapplock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.setting.ChangePasswordActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.FindIntrudersActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.InstallThemeActivity;
import com.brivanix.lisasa.applock.newapplock.circularreveal.widget.RevealFrameLayout;
import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.NumberEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.PatternEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.best.applock.R;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.common.assist.Check;
import com.litesuits.common.assist.Toastor;
import com.litesuits.common.utils.BitmapUtil;

import app.adapter.RevealAnimator;
import app.adapter.SensorHelper;
import app.adapter.FingerprintHelper;
import app.adapter.BadgeManager;
import app.adapter.NotificationController;
import app.adapter.PushThemeManager;
import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.adapter.AppInfoHelper;
import app.adapter.BitmapUtils;
import app.adapter.BlurHelper;
import app.adapter.LockScreenRefresher;
import app.adapter.Analytics;
import app.adapter.IntruderDao;
import app.adapter.LockScreenUtils;
import app.adapter.AppLockHelper;
import app.adapter.ServiceTaskHelper;
import app.adapter.TimeUtil;
import app.adapter.DeviceUtils;
import app.adapter.FingerprintSwitchView;
import app.adapter.NumberKeypadInput;
import app.adapter.PasswordInput;
import app.adapter.PatternLockInput;
import app.adapter.PasswordValidator;
import app.adapter.AdManager;
import app.adapter.AdListener;
import app.adapter.Ad;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LockScreenView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener, PasswordValidator {
    /**
     * Public and mutable; checkAnswer uses it as the extra key, with the value "lockscreen", when
     * it opens ChangePasswordActivity.
     */
    public static String fromLockScreenKey = "from_lock_screen";
    /**
     * Non-null only between registerSettingsReceiver and unregisterSettingsReceiver, so the null
     * checks there keep a second attach from registering it twice.
     */
    private SettingsChangeReceiver settingsReceiver;
    /**
     * Set only by setLockedApp with a non-empty name; it keys the unread-record lookups, names the
     * saved screenshot and fills the passed broadcast. Compared with this app's own package, it
     * also decides whether started activities get FLAG_ACTIVITY_CLEAR_TASK.
     */
    private String mPackageName;
    private TextView mTvLockApp;
    private ImageView mIvIntruder;
    /**
     * Opened on an executor thread by prepareCamera and set back to null by releaseCamera, which
     * runs on GONE, on detach, when the surface is destroyed and after every picture.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView cameraSurface;
    private LinearLayout intruderLayout;
    private ImageView lockAppIcon;
    /**
     * Decoded intruder photo; recycled before the next picture replaces it and again in
     * recycleBitmaps on detach.
     */
    private Bitmap capturedPhoto = null;
    /**
     * Drawing-cache bitmap of the intruder panel that the executor writes to disk; recycled when a
     * new photo arrives and on detach.
     */
    private Bitmap screenshot = null;
    private TextView mTvTime;
    private String appName = null;
    private LinearLayout lockContainer;
    private LinearLayout smallLogoLayout;
    private ImageView smallLogo;
    private TextView smallLabel;
    private ImageView adDisplayIcon;
    private ImageView changeIcon;
    private ImageView themeIcon;
    private LinearLayout bigLogoLayout;
    private ImageView bigLogo;
    private TextView bigLabel;
    private LinearLayout menuLayout;
    /**
     * Counted failures since the last reset; attach, detach and GONE set it to 0. Only the values
     * 1 (open the camera) and 3 (take the picture) trigger anything, so later failures just show
     * the wrong-entry state.
     */
    private int wrongAttempts = 0;
    private Thread intruderThread;
    /**
     * Two worker threads shared by camera opening and screenshot saving, so neither runs on the
     * main thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private ObjectAnimator alphaAnimator;
    /**
     * Set to true by onUnlockSuccess; nothing in this class sets it back to false.
     */
    public boolean unlocked = false;
    private ImageView background;
    /**
     * Screen size is read once in init. Background sizing uses it at 1x for the stock and themed
     * images and at 1.8x for the blurred icon, e.g. 1080 x 1920 becomes 1944 x 3456.
     */
    private int screenWidth;
    private int screenHeight;
    private LinearLayout pushThemeLayout;
    private ImageView pushThemeImage1;
    private ImageView pushThemeImage2;
    private ImageView pushThemeImage3;
    private FrameLayout warningLayout;
    private RelativeLayout adContainer;
    /**
     * Its width and height bound the reveal radius computed in revealAd and hideAd, and its touch
     * listener swallows taps while the ad is shown.
     */
    private RelativeLayout adParent;//用于获取中心点  坐标
    private RevealFrameLayout adRevealLayout;

    /**
     * Shown when the reveal starts and hidden once an ad view sits in adContainer.
     */
    private ProgressBar adProgress;
    /**
     * Last lock view built by setLockView. showFingerprintView does not change it, so while the
     * fingerprint panel is shown it still points at the previous keypad or pattern view, which
     * SettingsChangeReceiver and checkAnswer then act on.
     */
    private View currentLockView;
    /**
     * Created by initFingerprint and nulled by releaseFingerprint; every use checks for null
     * because devices without fingerprint support never create it.
     */
    private FingerprintHelper fingerprintHelper;
    private TextView fingerprintTip;
    private SensorHelper sensorHelper;
    /**
     * Newest unread intruder record for mPackageName, reloaded when the view becomes visible and
     * in prepareCamera, and replaced by the record saved after a picture; once the fade ends, an
     * unread one opens FindIntrudersActivity.
     */
    private IntruderEntity lastIntruder;

    /**
     * Blur of the app icon at radius 50, made in setLockedApp. When present, the default keypad
     * and pattern views show it instead of the stock background, enlarged 1.8 times.
     */
    private Bitmap blurredBackground;
    /**
     * Handle of the running bounce on warningLayout; playBounceIn stops it before starting another
     * so two never overlap.
     */
    private YoYo.YoYoString shakeAnimation;
    private String sourceTag;
    private ImageView closeAdButton;
    private Toastor toastor;
    /**
     * Window coordinates of the ad icon's centre, filled one second after attach; until then both
     * entries are 0, so a reveal would start from the top-left corner.
     */
    private int[] revealCenter = new int[2];
    /**
     * revealAd clears it when the reveal starts and hideAd holds it true while closing. The back
     * key closes the ad only while it is false, and becoming visible sets it true until the next
     * reveal.
     */
    private boolean adAnimating; // 是否是在动画状态
    private Bitmap appIcon;
    /**
     * refreshAppIcon checks it so a background set by applyPatternTheme or applyKeypadTheme is not
     * replaced by the blurred icon; the default view builders set it false.
     */
    private boolean hasThemeBackground = false;//当前是否使用了主题背景
    /**
     * Event name logged by both trackers when the change button picks a random theme.
     */
    private String switchEventName = "解锁页面切换按钮";

    /**
     * 摇一摇成功事件需要计数
     */
    private int shakeCount = 0;
    /**
     * Time of the last attach or VISIBLE, in milliseconds. The theme button waits 500 ms before
     * hiding the view if it is clicked within 500 ms of this time, otherwise 250 ms.
     */
    private long lastShowTime = 0;

    /**
     * Handles three hint loops. Message 100 animates the change icon every 2 s until shakeCount
     * reaches 1, then stores the shake_theme flag for 10 to 14 hours. Message 200 clears hints and
     * stops loop 100. Message 300 animates the ad icon every 2 s until it is removed on GONE or on
     * an ad-icon click. Built with the no-argument constructor, it runs on the looper of the
     * thread that created the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Dropping pending copies first keeps a single loop running when 100 is sent from
                // several places, such as onVisibilityChanged and each theme-image target.
                removeMessages(100);
                removeCallbacks(mRunnable);
                // The loop continues only while no hint has been counted, the shake_theme flag is
                // absent and themes exist; the next run is 2 s later.
                if (shakeCount < 1 && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("shake_theme"))) {
                    if (AppLockApplication.themeList.size() > 0) {
                        post(mRunnable);
                        sendEmptyMessageDelayed(100, 2000);
                        return;
                    }
                }
                //如果count满了 重置时间
                int hours = new Random().nextInt(5)+10;
                CacheManager.getInstance(getContext()).put("shake_theme", "Y", 3600 * hours);

            } else if (msg.what == 200) {
                // Stops the change-icon loop but leaves loop 300 running.
                AppInfoHelper.clearHints();
                removeMessages(100);
                removeCallbacks(mRunnable);
            } else if (msg.what == 300) {//跑一次移除
                // Like 100, removes pending copies before posting one run and rescheduling, but
                // has no exit condition of its own.
                removeMessages(300);
                removeCallbacks(adHintRunnable);
                post(adHintRunnable);
                sendEmptyMessageDelayed(300,2000);
            }

        }
    };

    /**
     * Counts a hint only when the change icon is on screen, so while it is hidden loop 100 keeps
     * rescheduling without progress.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (changeIcon != null && changeIcon.isShown()) {
                AppInfoHelper.animateHint(getContext().getApplicationContext(), changeIcon);
                shakeCount++;
            }
        }
    };
    /**
     * Same visibility check on the ad icon, without a counter; loop 300 is stopped only from
     * outside.
     */
    private Runnable adHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (adDisplayIcon != null && adDisplayIcon.isShown()) {
               AppInfoHelper.animateHint(getContext().getApplicationContext(), adDisplayIcon);
            }
        }
    };
    /*
      绑定解锁成功，失败回调
     */
    private boolean fingerprintSwitched = false;
    /**
     * Success unlocks like a correct PIN. A rejected finger only toasts and logs and does not
     * touch wrongAttempts, so it never opens the camera. Of the errors, only lockout is handled.
     */
    private FingerprintHelper.Callback fingerprintCallback = new FingerprintHelper.Callback() {

        @Override
        public void onAuthSucceeded() {
            toastor.getSingletonToast(R.string.fingerprint_success).show();
            // Set true on success, and false on lockout or when the user leaves the fingerprint
            // panel for keypad or pattern.
            AppLockHelper.setFingerprintPending(getContext(), true);
            Analytics.getInstance(getContext()).logEvent("指纹解锁", "解锁成功");
            onUnlockSuccess();
        }

        @Override
        public void onAuthFailed(int reason, String message) {
            toastor.getSingletonToast(getContext().getString(R.string.fingerprint_fail)+message).show();
            Analytics.getInstance(getContext()).logEvent("指纹解锁", "解锁失败"+reason);
        }

        @Override
        public void onAuthError(int code, CharSequence text) {
            // Other error codes are ignored. On lockout the keypad or pattern is restored so the
            // user can still unlock by PIN or pattern.
            if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) { // 5次错误,禁用30s
                restoreKeypad(getContext()); // 恢复
                AppLockHelper.setFingerprintPending(getContext(), false);
                fingerprintTip.setVisibility(GONE);
                toastor.getSingletonToast(getContext().getString(R.string.fingerprint_error) + text).show();
                Analytics.getInstance(getContext()).logEvent("指纹解锁", "解锁错误_30s后重试"); // 埋点统计
            }
        }

        @Override
        public void onStateChanged(boolean enable) {
        }
    };

    /*
    指纹检测
     */
    private void initFingerprint() {
        // Called on attach and again on every VISIBLE when fingerprint is supported, each time
        // creating new helpers bound to fingerprintCallback.
        fingerprintHelper = new FingerprintHelper(getContext());
        fingerprintHelper.setCallback(fingerprintCallback);
        sensorHelper = new SensorHelper(getContext());
    }

    /*
       释放指纹传感器
     */
    private void releaseFingerprint() {
        // Nulling both fields lets the null checks in refreshFingerprint and stopFingerprint skip
        // them after GONE or detach.
        if(fingerprintHelper != null){
            fingerprintHelper.onDestroy();
            fingerprintHelper = null;
        }
        if(sensorHelper != null){
            sensorHelper.onDestroy();
            sensorHelper = null;
        }
    }

    /*
   刷新指纹面板
 */
    private void refreshFingerprint() {
        // Three cases. Hardware with no enrolled finger hides the tip. Enrolled fingers start
        // listening and, if the preference is on, show the fingerprint panel. No helper or no
        // hardware hides the tip. In the other paths the keypad is restored when the fingerprint
        // panel had replaced it.
        if (fingerprintHelper != null && fingerprintHelper.isFingerprintHardwareDetected()) {
            if(!fingerprintHelper.hasEnrolledFingerprints()){
                fingerprintTip.setVisibility(GONE);
                if (fingerprintSwitched) {// 换回键盘
                    restoreKeypad(getContext());
                    fingerprintSwitched = false;
                }
            } else {
                if (!fingerprintHelper.isListening()) {
                    fingerprintHelper.startListening();
                }

                // The tip appears only above a keypad or pattern; an empty container or the
                // fingerprint panel leaves it as it is.
                if (lockContainer.getChildAt(0) == null || lockContainer.getChildAt(0) instanceof FingerprintSwitchView) {
                    // 啥也不干
                } else {
                    fingerprintTip.setVisibility(VISIBLE);
                    fingerprintTip.setText(R.string.fingerprint_tip_message);
                }
                // 我在设置里面首选指纹就显示指纹控件
                if (AppLockHelper.isFingerprintUnlockEnabled(getContext())) {
                    // showFingerprintView hides the tip again, so with the preference on only the
                    // panel is shown.
                    showFingerprintView(getContext());
                } else if (fingerprintSwitched) {// 恢复键盘
                    restoreKeypad(getContext());
                    fingerprintSwitched = false;
                }
                Analytics.getInstance(getContext()).logEvent("检测指纹", "支持指纹");
            }
        } else {
            if (fingerprintSwitched) {// 恢复键盘
                restoreKeypad(getContext());
                fingerprintSwitched = false;
            }
            fingerprintTip.setVisibility(GONE);
            Analytics.getInstance(getContext()).logEvent("检测指纹", "不支持指纹");
        }
    }

   /*
    停止指纹传感器
   */
    private void stopFingerprint() {
        // Used on GONE just before releaseFingerprint.
        if (fingerprintHelper != null && fingerprintHelper.isListening()) {
            fingerprintHelper.stopListening();
        }
    }
   /*
    * 显示指纹控件
    */
    public void showFingerprintView(final Context context) {
        // Replaces whatever lock view is shown with the fingerprint panel. Its switch listener
        // builds the number keypad for 0 and the pattern view for any other value, each with its
        // stored theme, and setLockView stores that type as the new default.
        lockContainer.removeAllViews();
        FingerprintSwitchView fingerprintSwitchView = new FingerprintSwitchView(context);
        fingerprintSwitchView.setOnSwitchModelListener(new FingerprintSwitchView.OnSwitchModelListener() {
            @Override
            public void onSwitchModel(int lockViewType) { // 0:数字 1:手势
                String theme;
                if (0 == lockViewType) {
                    theme = AppLockHelper.getNumberTheme(context);
                    Analytics.getInstance(getContext()).logEvent("指纹解锁", "换数字键盘");
                } else {
                     theme = AppLockHelper.getPatternTheme(context);
                    Analytics.getInstance(getContext()).logEvent("指纹解锁", "换手势键盘");
                }
                setLockView(context, lockContainer, theme, lockViewType);
                AppLockHelper.setFingerprintPending(getContext(), false);

            }
        });
        // currentLockView is not changed here, so it still refers to the view that was just
        // removed.
        fingerprintSwitched = true;
        lockContainer.addView(fingerprintSwitchView);
        fingerprintTip.setVisibility(GONE);
    }

    /*
        恢复键盘
     */
    public void restoreKeypad(Context context) {
        //有解锁框不恢复
        if (lockContainer.getChildAt(0) == null || lockContainer.getChildAt(0) instanceof FingerprintSwitchView) {
            // 0 means number keypad; any other stored value builds the pattern view.
            int lockViewType = AppLockHelper.getKeypadType(context); // 恢复成之前的keypad
            String theme;
            if (0 == lockViewType) {
                theme = AppLockHelper.getNumberTheme(context);
            } else {
                theme = AppLockHelper.getPatternTheme(context);
            }
            setLockView(context, lockContainer, theme, lockViewType);
        }
    }

    /**
     * init builds the layout and the first lock view through restoreKeypad; initIntruderViews then
     * binds the intruder panel and camera surface, which only the later camera calls use.
     */
    public LockScreenView(Context context) {
        super(context);
        init();
        initIntruderViews();
    }

    private void init() {
        final Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, so every later findViewById searches them.
        inflater.inflate(R.layout.lock_screen_layout, this);

        lockContainer = (LinearLayout) findViewById(R.id.container);
        smallLogoLayout = (LinearLayout) findViewById(R.id.ll_small_logo);
        smallLogo = (ImageView) findViewById(R.id.iv_small_logo);
        smallLabel = (TextView) findViewById(R.id.tv_small_label);
        changeIcon = (ImageView) findViewById(R.id.iv_change);
        adDisplayIcon = (ImageView) findViewById(R.id.iv_ad_display);
        themeIcon = (ImageView) findViewById(R.id.iv_theme);

        bigLogoLayout = (LinearLayout) findViewById(R.id.ll_big_logo);
        bigLogo = (ImageView) findViewById(R.id.iv_big_logo);
        bigLabel = (TextView) findViewById(R.id.tv_big_label);

        pushThemeLayout = (LinearLayout) findViewById(R.id.ll_push_theme);
        pushThemeImage1 = (ImageView) findViewById(R.id.iv_1);
        pushThemeImage2 = (ImageView) findViewById(R.id.iv_2);
        pushThemeImage3 = (ImageView) findViewById(R.id.iv_3);

        warningLayout = (FrameLayout) findViewById(R.id.fl_wran);
        adContainer = (RelativeLayout) findViewById(R.id.fl_ad_display);
        adParent = (RelativeLayout) findViewById(R.id.rl_ad_parent);
        adRevealLayout = (RevealFrameLayout) findViewById(R.id.rfl_ad);

        adProgress = (ProgressBar) findViewById(R.id.pb_ad);

        closeAdButton = (ImageView) findViewById(R.id.iv_close_ad_display);

        fingerprintTip = (TextView) findViewById(R.id.tv_press_fingerprint_key);
        background = (ImageView) findViewById(R.id.background);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        toastor = new Toastor(context);

        // Read once here; a later change of display size does not update screenWidth or
        // screenHeight.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        // The three listeners return true so touches on the ad overlay are consumed there and do
        // not reach the lock views underneath or the root click listener.
        adRevealLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        adContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        adParent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//处理底部虚拟按键条位置，点击屏蔽
            }
        });
        // Hidden until revealAd runs.
        adRevealLayout.setVisibility(GONE);

        // All seven views share onClick, which dispatches on the view id.
        adDisplayIcon.setOnClickListener(this);
        changeIcon.setOnClickListener(this);
        themeIcon.setOnClickListener(this);
        pushThemeImage1.setOnClickListener(this);
        pushThemeImage2.setOnClickListener(this);
        pushThemeImage3.setOnClickListener(this);
        closeAdButton.setOnClickListener(this);
        // The container is empty here, so restoreKeypad builds the stored keypad type.
        // setLockedApp has not run yet, so blurredBackground is null and the stock background is
        // used.
        restoreKeypad(context);

        menuLayout = (LinearLayout) findViewById(R.id.menu);
        menuLayout.setVisibility(View.INVISIBLE);

        String securityAnswer = AppLockHelper.getSecurityAnswer(context);
        int questionIndex = AppLockHelper.getSecurityQuestionIndex(context);

        String pattern = AppLockHelper.getPatternPassword(context);
        String password = AppLockHelper.getPinPassword(context);
        // Same rule as refreshMoreButton: the button is hidden only when there is no usable
        // security question and PIN and pattern are not both set. E.g. a PIN, no pattern and
        // question index -1 hide it; adding a pattern shows it.
        if ((Check.isEmpty(securityAnswer) || questionIndex == -1) && (Check.isEmpty(password) || Check.isEmpty(pattern))) {
            findViewById(R.id.more).setVisibility(View.GONE);
        } else {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are read again on each click because they can change while the view is
                // shown.
                String securityAnswer = AppLockHelper.getSecurityAnswer(context);
                int questionIndex = AppLockHelper.getSecurityQuestionIndex(context);

                String pattern = AppLockHelper.getPatternPassword(context);
                String password = AppLockHelper.getPinPassword(context);
                // An open menu shrinks over 200 ms and is marked INVISIBLE at the end; a closed
                // one is marked VISIBLE at the start and grows from zero.
                if (menuLayout.isShown()) {
                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, scaleYHolder, scaleXHolder);
                    objectAnimator.setDuration(200);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(INVISIBLE);
                        }
                    });
                    objectAnimator.start();
                } else {

                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, scaleYHolder, scaleXHolder);
                    objectAnimator.setDuration(200);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            menuLayout.setVisibility(VISIBLE);
                        }
                    });
                    objectAnimator.start();
                }

                // Forget password needs both a stored answer and a question index other than -1.
                if ((Check.isEmpty(securityAnswer) || questionIndex == -1)) {
                    findViewById(R.id.forget_password).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
                }

                // Shown only when both a PIN and a pattern are stored, since switching modes needs
                // both.
                if (!(!Check.isEmpty(password) && !Check.isEmpty(pattern))) {
                    findViewById(R.id.change_keypad).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(View.VISIBLE);
                }

                // The label offers the mode that is not shown. For the fingerprint panel it
                // follows the stored keypad type, 0 offering the pattern. An empty container
                // leaves the label as it was.
                View lockInput = lockContainer.getChildAt(0);
                if (lockInput instanceof PatternLockInput) {
                    TextView textView = (TextView) findViewById(R.id.change_keypad);
                    textView.setText(R.string.switch_to_pin_lock);

                } else if (lockInput instanceof NumberKeypadInput) {
                    TextView textView = (TextView) findViewById(R.id.change_keypad);
                    textView.setText(R.string.switch_to_pattern_lock);

                } else if (lockInput instanceof FingerprintSwitchView) {
                    if (AppLockHelper.getKeypadType(context) == 0) {
                        TextView textView = (TextView) findViewById(R.id.change_keypad);
                        textView.setText(R.string.switch_to_pattern_lock);

                    } else {
                        TextView textView = (TextView) findViewById(R.id.change_keypad);
                        textView.setText(R.string.switch_to_pin_lock);

                    }
                }

            }
        });
        findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is hidden at once, without the shrink animation.
                showSecuritySetting();
                findViewById(R.id.menu).setVisibility(INVISIBLE);
                EventTracker.getInstance(getContext()).logEvent("解锁页面切换模式按钮", "点击", "忘记密码");
                Analytics.getInstance(getContext()).logEvent("解锁页面切换模式按钮","点击","忘记密码");

            }
        });

        findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the stored type rather than on the child in the container;
                // setLockView stores the new type, so a second click switches back.
                if (AppLockHelper.getKeypadType(context) == 0) {
                    String patternTheme = AppLockHelper.getPatternTheme(context);
                    setLockView(context, lockContainer, patternTheme, 1);


                } else {
                    String numberTheme = AppLockHelper.getNumberTheme(context);
                    setLockView(context, lockContainer, numberTheme, 0);
                }
                EventTracker.getInstance(getContext()).logEvent("解锁页面切换模式按钮", "点击","切换锁定模式");
                Analytics.getInstance(getContext()).logEvent("解锁页面切换模式按钮","点击","切换锁定模式");
                findViewById(R.id.menu).setVisibility(INVISIBLE);
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSecuritySetting();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the typed answer is trimmed before checkAnswer compares it.
                String answer = ((EditText) findViewById(R.id.et_answer)).getText().toString().trim();
                checkAnswer(answer);
            }
        });
        // A tap on the root closes an open menu. This path ends in GONE rather than INVISIBLE, and
        // both read as not shown to the more button.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuLayout.isShown()) {
                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, scaleYHolder, scaleXHolder);
                    objectAnimator.setDuration(200);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(View.GONE);
                        }
                    });
                    objectAnimator.start();
                }
            }
        });
        // Starts with the security-question overlay hidden and the question text loaded.
        hideSecuritySetting();
        loadSecurityQuestion();

    }

    private void setLockView(Context context, LinearLayout lockContainer, String theme, int lockViewType) {
        // Type 1 builds the pattern view; any other value builds the number keypad. A non-empty
        // theme first tries the themed view, and if the theme JSON or any of its images fails, the
        // default view is built instead. The type is then stored, the input wired to this
        // validator and the view added as the only child.
        lockContainer.removeAllViews();
        if (lockViewType == 1) {
            if (!Check.isEmpty(theme)) {
                /**
                 * 新手势主题适配
                 */
                currentLockView = createThemePattern(lockContainer, context);
                // The themed view is dropped; createPatternView also resets the background to the
                // stock image or the blurred icon.
                if (!applyPatternTheme((ThemeLockPatternView) currentLockView, theme)) {
                    currentLockView = null;
                    currentLockView = createPatternView(lockContainer, context);
                }
            } else {
                currentLockView = createPatternView(lockContainer, context);
            }
            // Storing the type makes restoreKeypad and the change-keypad button follow what is now
            // shown.
            AppLockHelper.setKeypadType(context, PATTERN_ID);
            // The cast needs both the themed and the default pattern view to be a
            // PatternLockInput; otherwise a ClassCastException is thrown here.
            configurePattern(context, (PatternLockInput) currentLockView);
        } else {
            if (!Check.isEmpty(theme)) {
                currentLockView = createThemeKeypad(lockContainer, context);
                if (!applyKeypadTheme((ThemePasswordKeypadView) currentLockView, theme)) {
                    currentLockView = null;
                    currentLockView = createKeypadView(lockContainer, context);
                }
            } else {
                currentLockView = createKeypadView(lockContainer, context);
            }
            AppLockHelper.setKeypadType(context, NUMBER_ID);
            configureKeypad(context, (NumberKeypadInput) currentLockView);
        }
        lockContainer.addView(currentLockView);
        updateSwitchText();
    }

    /*
       更新切换键盘的文字提示
     */
    private TextView updateSwitchText() {
        TextView switchText = (TextView) findViewById(R.id.change_keypad);
        if (currentLockView instanceof PatternLockInput) {
            switchText.setText(R.string.switch_to_pin_lock);
        } else {
            switchText.setText(R.string.switch_to_pattern_lock);
        }
        return switchText;
    }

    private View createThemeKeypad(LinearLayout lockContainer, Context context) {
        ThemePasswordKeypadView themePasswordKeypadView = new ThemePasswordKeypadView(context);
        // Zero padding; the background is left to applyKeypadTheme.
        lockContainer.setPadding(0, 0, 0, 0);
        return themePasswordKeypadView;
    }

    private PasswordInput configureKeypad(Context context, NumberKeypadInput numberKeypadInput) {
        // Registering this as listener routes every entry to onValidatePassword. Vibration and
        // random key order come from stored settings, and SettingsChangeReceiver updates both
        // later.
        numberKeypadInput.setOnValidatePasswordListener(this);
        numberKeypadInput.setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(context));
        numberKeypadInput.setRandomKeyboard(AppLockHelper.isRandomKeyboardEnabled(context));
        return numberKeypadInput;
    }

    private View createPatternView(LinearLayout lockContainer, Context context) {
        // With no blur, the stock image fills the screen; with one, the blurred icon is shown in a
        // view 1.8 times the screen size.
        if (blurredBackground == null) {
            background.setImageResource(R.drawable.background);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            background.setLayoutParams(layoutParams);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
            layoutParams.width = (int) (screenWidth * 1.8);
            layoutParams.height = (int) (screenHeight * 1.8);
            background.setLayoutParams(layoutParams);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            background.setImageBitmap(blurredBackground);
        }
        LockPatternView lockPatternView = new LockPatternView(context);
        lockPatternView.setNormalColorResourceId(R.color.normalGestureColor);
        lockPatternView.setHightlightColorResourceId(R.color.normalGestureColor);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The pattern gets a 300 dp column centred by side padding. E.g. on a 1080 px wide screen
        // at density 3, 300 dp is 900 px, so each side gets (1080 - 900) / 2 = 90 px.
        int displayWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, dm));
        int sidePadding = (dm.widthPixels - displayWidth) / 2;
        lockContainer.setPadding(sidePadding, 0, sidePadding, 0);
        hasThemeBackground = false;
        return lockPatternView;
    }

    private PatternLockInput configurePattern(Context context, PatternLockInput patternLockInput) {
        patternLockInput.setOnValidatePasswordListener(this);
        // Stealth mode is the inverse of the show-pattern setting.
        patternLockInput.setInStealthMode(!AppLockHelper.isPatternVisible(context));
        patternLockInput.setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(context));
        return patternLockInput;
    }

    private View createKeypadView(LinearLayout lockContainer, Context context) {
        // Same background choice as createPatternView; the keypad keeps zero padding.
        if (blurredBackground == null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            background.setLayoutParams(layoutParams);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            background.setImageResource(R.drawable.background);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
            layoutParams.width = (int) (screenWidth * 1.8);
            layoutParams.height = (int) (screenHeight * 1.8);
            background.setLayoutParams(layoutParams);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            background.setImageBitmap(blurredBackground);
        }

        LockNumberView lockNumberView = new LockNumberView(context);
        lockNumberView.setPasswordIndicatorBackgroundResource(R.drawable.number_password_indicator);
        lockContainer.setPadding(0, 0, 0, 0);
        hasThemeBackground = false;
        return lockNumberView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is handled here; its press and every other key go to
        // the normal dispatch. An open, settled ad closes first, then an open security-question
        // overlay, and in both cases the method still returns false. Otherwise the home screen is
        // started, the view is hidden and true is returned.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {//控件层拦截返回键

            if (!adAnimating && adRevealLayout.getVisibility() == VISIBLE) {
                hideAd();
            } else if (findViewById(R.id.rl_security_setting).getVisibility() == VISIBLE) {
                hideSecuritySetting();
            } else {
                try {
                    Context context = getContext();
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is required when the context that starts the activity
                    // is not an Activity.
                    intent.setAction(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Hiding runs the GONE branch of onVisibilityChanged, which stops the camera
                    // and resets the counters.
                    setVisibility(GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invalidate();
                handled = true;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    //Home键拦截
    private HomeWatcherReceiver homeReceiver = null;

    private void registerHomeReceiver(Context context) {
        // The null check keeps repeated attaches from registering twice;
        // ACTION_CLOSE_SYSTEM_DIALOGS carries the reason extra that HomeWatcherReceiver reads.
        if (homeReceiver == null) {
            homeReceiver = new HomeWatcherReceiver(this);
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeReceiver, homeFilter);
        }
    }

    private void unregisterHomeReceiver(Context context) {
        if (homeReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is ignored and the field cleared anyway.
            try {
                context.unregisterReceiver(homeReceiver);
            } catch (IllegalArgumentException ie) {

            }
            homeReceiver = null;
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerHomeReceiver(getContext());
        registerSettingsReceiver();
        // Each attach starts a fresh failure count.
        wrongAttempts = 0;
        lastShowTime = System.currentTimeMillis();
        if (AppLockHelper.isFingerprintSupported(getContext())) {
            initFingerprint();
        }
        // After one second the ad icon's centre becomes the reveal origin; e.g. an icon at (900,
        // 100), 96 px square, gives (948, 148).
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adDisplayIcon.getLocationInWindow(revealCenter);
                revealCenter[0] += adDisplayIcon.getWidth() / 2;
                revealCenter[1] += adDisplayIcon.getHeight() / 2;
            }
        }, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Receivers go first, then fingerprint, camera and bitmaps are released, and finally
        // LockScreenService is started with hide_small set to true.
        unregisterHomeReceiver(getContext());
        unregisterSettingsReceiver();
        super.onDetachedFromWindow();

        releaseFingerprint();
        wrongAttempts = 0;
        try {
            stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleBitmaps();
        Intent serviceIntent = new Intent(getContext(), LockScreenService.class);
        serviceIntent.putExtra("hide_small", true);
        getContext().startService(serviceIntent);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if(visibility == View.VISIBLE){
            // Reloaded here so an unread record saved since the last showing is known to
            // onUnlockSuccess and prepareCamera.
            lastIntruder = IntruderDao.findByPackageAndReadFlag(getContext(),mPackageName, "unread");
            lastShowTime = System.currentTimeMillis();
            // A fade still running from the last unlock is stopped and the alpha restored, so the
            // view is opaque again.
            cancelAlphaAnimation();
            setAlpha(1f);
            setVisibility(VISIBLE);
            // Until push_lock_screen_theme_key holds Y, which is stored for 24 hours when a theme
            // is used while the strip is shown, the three-theme strip is tried. Otherwise the
            // change-icon hint runs if it has not run and is not flagged, else the ad hint runs
            // when the last ad time is earlier than now.
            if (!TextUtils.equals("Y", CacheManager.getInstance(getContext()).getAsString("push_lock_screen_theme_key"))) {
                setPushThemeLayout(true);
            } else {
                if (shakeCount < 1 && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("shake_theme"))
                        && AppLockApplication.themeList.size() > 0) {
                    mHandler.sendEmptyMessageDelayed(100, 200);
                } else if (AppLockHelper.getLastAdTime(getContext()) < TimeUtil.currentTime()) {//否则由广告气泡来展示
                    mHandler.sendEmptyMessageDelayed(300,200);
                }
                setPushThemeLayout(false);
            }
            hideSecuritySetting();
            // takeScreenshot reads this drawing cache; clearIntruderViews turns it off on GONE.
            intruderLayout.setDrawingCacheEnabled(true);//开启缓存(截屏)
            themeIcon.setVisibility(View.VISIBLE);
            /**
             * 显示皮肤icon的小红点
             */
            if (Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("show_theme_red_dot"))) {
                // The badge keeps appearing until the theme button stores show_theme_red_dot for
                // 24 hours.
                BadgeManager.getInstance(getContext()).showBadgeNine(getContext(), themeIcon);
            }
            System.out.println("自定义真活跃_应用锁显示");
            Analytics.getInstance(getContext()).logEvent("自定义真活跃", "应用锁显示");

            // Marks the ad as not settled, so the back key ignores it until revealAd opens it
            // again.
            adAnimating = true;
            adRevealLayout.setVisibility(View.GONE);

        }else if(visibility == View.GONE){
            // Only loop 300 is stopped here.
            mHandler.removeMessages(300);
            mHandler.removeCallbacks(adHintRunnable);
            stopCamera();
            cancelAlphaAnimation();
            wrongAttempts = 0;
            // shakeCount resets, so the next showing may run the change-icon hint again, subject
            // to the shake_theme flag.
            shakeCount = 0;
            clearIntruderViews();
            warningLayout.setVisibility(INVISIBLE);
            /**
             * 关闭锁屏小图标
             */

            Intent serviceIntent = new Intent(getContext(), LockScreenService.class);
            serviceIntent.putExtra("hide_small", true);
            getContext().startService(serviceIntent);

        }
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.VISIBLE){
            // Ad loading follows visibility: resumed when shown and paused when hidden.
            AdManager.getInstance(getContext()).onResume();
            if (AppLockHelper.isFingerprintSupported(getContext())) {
                initFingerprint();
                refreshFingerprint();
            } else {
                // Without fingerprint support, restoreKeypad rebuilds only when the container is
                // empty or still holds the fingerprint panel.
                restoreKeypad(getContext());
            }
        }else if(visibility == View.GONE){
            AdManager.getInstance(getContext()).onPause();
            stopFingerprint();
            releaseFingerprint();
            //关闭文件设置界面
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("finish_activity"));
        }

    }

    public void revealAd() {
        // The radius reaches the corner of adParent farthest from the centre. E.g. for 1080 x 1920
        // and centre (948, 148), max(948, 132) = 948 and max(148, 1772) = 1772, giving about 2010
        // px.
        float finalRadius = (float) Math.hypot(Math.max(revealCenter[0], adParent.getWidth() - revealCenter[0]),
                Math.max(revealCenter[1], adParent.getHeight() - revealCenter[1]));

        Animator anim =
                RevealAnimator.createCircularReveal(adParent, revealCenter[0], revealCenter[1], 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                adAnimating = false;
                adRevealLayout.setVisibility(View.VISIBLE);//展示
                adProgress.setVisibility(View.VISIBLE);
                // An ad of type 10 is requested only when none is ready, and the spinner is hidden
                // at once if an earlier ad view is still in the container.
                if (!AdManager.getInstance(FacebookSdk.getApplicationContext()).isAdReady(10)) {
                    AdManager.getInstance(FacebookSdk.getApplicationContext()).loadAd(10);
                }
                if (adContainer.getChildCount() != 0) {//之前有
                    adProgress.setVisibility(View.GONE);
                }

                /**
                 * 锁屏页面广告气泡 展示环节
                 */
                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "show", "广告展示器");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                adRevealLayout.setVisibility(View.VISIBLE);//展示
                // The listener is installed when the reveal ends; from then on each load of type
                // 10 replaces the container content with a fresh ad view.
                AdManager.getInstance(FacebookSdk.getApplicationContext()).
                        setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded(Ad ad, int count) {
                                if (ad.getType() == 10) {
                                    if (AdManager.getInstance(FacebookSdk.getApplicationContext()).isAdReady(10)) {//加载完就加上去
                                        /**
                                         * 锁屏页面广告气泡准备环节
                                         */
                                        Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告准备好", "广告展示器");
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        adContainer.removeAllViews();//清除广告
                                        adContainer.addView(AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView(10), layoutParams);
                                        adProgress.setVisibility(View.GONE);
                                    } else {
                                        /**
                                         * 锁屏页面广告气泡准备环节
                                         */
                                        Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", "广告展示器");
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(Ad ad, int count, String message) {
                                super.onAdFailed(ad, count, message);
                                if (ad.getType() == 10) {
                                    /**
                                     * 锁屏页面广告气泡准备环节
                                     */
                                    Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", "广告展示器");
                                    // With no ad to show, the overlay closes 2 s later; the tip is
                                    // shown for 1 s in either case.
                                    if (adContainer.getChildCount() == 0) {
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideAd();
                                            }
                                        }, 2000);

                                    }
                                    showTipMessage();
                                }
                            }

                            @Override
                            public void onAdClicked(Ad ad, int count) {
                                super.onAdClicked(ad, count);
                                if (ad.getType() == 10) {
                                    // A click on this ad hides the whole lock screen through the
                                    // service.
                                    LockScreenUtils.hideLockScreenByService(getContext());
                                }


                            }
                        });
            }
        });
        anim.start();
    }

    public void hideAd() {
        // Runs only while the overlay is not GONE. It shrinks the same circle from the full radius
        // back to 0 over 500 ms and hides the overlay at the end, with adAnimating true meanwhile
        // so the back key ignores it.
        if (adRevealLayout.getVisibility() != GONE) {
            float finalRadius = (float) Math.hypot(Math.max(revealCenter[0], adParent.getWidth() - revealCenter[0]),
                    Math.max(revealCenter[1], adParent.getHeight() - revealCenter[1]));

            Animator anim =
                    RevealAnimator.createCircularReveal(adParent, revealCenter[0], revealCenter[1], finalRadius, 0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    adAnimating = true;
                    adRevealLayout.setVisibility(View.VISIBLE);//展示
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    adAnimating = false;
                    adRevealLayout.setVisibility(GONE);
                }
            });
            anim.start();
            Analytics.getInstance(getContext()).logEvent("广告展示器","关闭");
        }
    }

    @Override
    public void onValidatePassword(String result) {

        // Reads the container child rather than currentLockView. A pattern entry is checked first,
        // and any other PasswordInput is treated as the PIN keypad.
        View lockInput = lockContainer.getChildAt(0);
        PasswordInput passwordInput = null;
        if (lockInput instanceof PasswordInput) {
            passwordInput = (PasswordInput) lockInput;
        }
        if (lockInput instanceof PatternLockInput) {
            String password = AppLockHelper.getPatternPassword(getContext());
            // Any non-matching pattern counts as a failure, with no length check, unlike the PIN
            // branch.
            if (result.equals(password)) {
                onUnlockSuccess();
                // Storing the type makes the next showing open the pattern again.
                AppLockHelper.setKeypadType(getContext(), PATTERN_ID);
                passwordInput.clear();
            } else {
                wrongAttempts++;
                // The camera is opened on the first failure, off the main thread, so its preview
                // is running by the third.
                if (wrongAttempts == 1) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            prepareCamera();
                        }
                    });
                }
                // The warning bounces only on that first failure, and only when intruder selfies
                // are on and a camera is available.
                if (wrongAttempts == 1 && AppLockHelper.isIntruderSelfieEnabled(getContext()) && AppLockHelper.isCameraAvailable(getContext())) {
                    playBounceIn();
                }
                // Exactly three: a fourth failure takes no second picture until the count is
                // reset.
                if (wrongAttempts == 3) {
                    intruderThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            takePicture();
                        }
                    };
                    intruderThread.start();
                }
                passwordInput.showWrongPassword();
            }
        } else if (lockInput instanceof PasswordInput) {
            String password = AppLockHelper.getPinPassword(getContext());
            if (password.equals(result)) {
                onUnlockSuccess();
                // Storing NUMBER_ID makes the next showing open the keypad.
                AppLockHelper.setKeypadType(getContext(), NUMBER_ID);
                passwordInput.clear();
            } else {
                // Only full-length entries count; the camera opens on the first counted one.
                if (result != null && password.length() == result.length()) {
                    wrongAttempts++;
                    if (wrongAttempts == 1) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                prepareCamera();
                            }
                        });
                    }
                    if (wrongAttempts == 1 && AppLockHelper.isIntruderSelfieEnabled(getContext()) && AppLockHelper.isCameraAvailable(getContext())) {
                        playBounceIn();
                    }
                    if (wrongAttempts == 3) {
                        intruderThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                takePicture();
                            }
                        };
                        intruderThread.start();
                    }
                    passwordInput.showWrongPassword();
                }
            }
        }
    }

    /**
     * Fades the view out and broadcasts that the package was unlocked. If the view was shown from
     * NotificationController, it also turns the lock off and refreshes the lock screen.
     */
    private void onUnlockSuccess() {
        unlocked = true;

        // Built on the first unlock and reused afterwards.
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            alphaAnimator.setDuration(200);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view is hidden and its alpha restored only if it is still on screen;
                    // otherwise alpha stays at 0 until the next VISIBLE sets it back to 1.
                    if (isShown()) {
                        setVisibility(GONE);
                        setAlpha(1f);
                    }
                    // lastIntruder is the record loaded on showing or saved after the third
                    // failure, so a record saved during this showing can open
                    // FindIntrudersActivity after unlocking.
                    if (null != lastIntruder && "unread".equals(lastIntruder.getReadFlag())) {
                        showFindIntruders();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    System.out.println("LockScreenView.onAnimationCancel");
                }
            });
        }
        alphaAnimator.start();

        Intent intent = new Intent().setAction("com.best.applockapplication_passed").
                putExtra("com.best.applockextra_package_name", mPackageName);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        String tag = (String) getTag(R.id.show_lock_view_from);
        // Only when the show_lock_view_from tag names NotificationController: the lock setting is
        // turned off, LockScreenService started, the tag cleared so later unlocks skip this step,
        // and the lock screen refreshed.
        if (tag != null && tag.equals(NotificationController.class.getSimpleName())) {
            AppLockHelper.setLockEnabled(getContext(), false);
            getContext().startService(new Intent(getContext(), LockScreenService.class));
            setTag(R.id.show_lock_view_from, null);
            LockScreenRefresher.refreshLockScreen(getContext());
        }

    }

    private void cancelAlphaAnimation() {
        // Animator.cancel on a running fade also delivers onAnimationEnd to listeners, so the end
        // listener in onUnlockSuccess runs on cancel too.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    public void setLockedApp(String packageName, String activityName) {
        // An empty package name changes nothing. Without an icon, blurredBackground keeps whatever
        // it held before.
        if (!Check.isEmpty(packageName)) {
            mPackageName = packageName;
            this.sourceTag = activityName;
            appIcon = BitmapUtil.drawableToBitmap(AppInfoHelper.getAppIcon(getContext(), mPackageName));
            /**
             * 主题背景来了 需要模糊背景参与
             */
            if (appIcon != null) {
                // The result is used by the default views and by refreshAppIcon.
                blurredBackground = BlurHelper.blur(getContext(),appIcon, 50);
            }
            appName = AppInfoHelper.getAppLabel(getContext(), mPackageName);
            refreshAppIcon();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The orientation is overwritten with portrait before the superclass sees the change.
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stored keypad types; 0 and 1 match the values FingerprintSwitchView reports and
     * restoreKeypad reads.
     */
    private static final int PATTERN_ID = 1;
    private static final int NUMBER_ID = 0;

    private void refreshMoreButton() {
        String securityAnswer = AppLockHelper.getSecurityAnswer(getContext());
        int questionIndex = AppLockHelper.getSecurityQuestionIndex(getContext());

        String pattern = AppLockHelper.getPatternPassword(getContext());
        String password = AppLockHelper.getPinPassword(getContext());
        // Same rule as in init: hidden when no question is usable and PIN and pattern are not both
        // set.
        if ((Check.isEmpty(securityAnswer) || questionIndex == -1) && (Check.isEmpty(password) || Check.isEmpty(pattern))) {
            findViewById(R.id.more).setVisibility(View.GONE);
        } else {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建真实的主题手势图案
     */
    private ThemeLockPatternView createThemePattern(LinearLayout lockContainer, Context context) {
        ThemeLockPatternView themePatternView = new ThemeLockPatternView(context);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Same 300 dp centred column as createPatternView; the background is set later by
        // applyPatternTheme.
        int displayWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, dm));
        int sidePadding = (dm.widthPixels - displayWidth) / 2;
        lockContainer.setPadding(sidePadding, 0, sidePadding, 0);
        return themePatternView;
    }

    /**
     * Parses the theme JSON into a PatternEntity with Gson and loads the background and the normal
     * and selected dot images for its theme id. Only when all three load are the background, dots,
     * line colour and line size applied and true returned; otherwise callbacks are cleared and
     * false returned. Malformed JSON and a null theme also give false.
     */
    private boolean applyPatternTheme(ThemeLockPatternView themePatternView, String theme) {
        try {
            if (theme != null) {
                PatternEntity themesEntity = new Gson().fromJson(theme,
                        new TypeToken<PatternEntity>() {
                        }.getType());
                Drawable bgImage = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), themesEntity.getBgImagePath());
                Drawable normalDrawable = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), themesEntity.getNumberInfo().getDefaultbgfilePath());
                Drawable selectedDrawable = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), themesEntity.getNumberInfo().getSelectedbgfilePath());

                if (bgImage != null && normalDrawable != null && selectedDrawable != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;
                    background.setLayoutParams(layoutParams);
                    background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    background.setImageDrawable(bgImage);

                    themePatternView.setNormalDrawable(normalDrawable);
                    themePatternView.setSelectedDrawable(selectedDrawable);

                    int r = themesEntity.getDrawlineColor().getR();
                    int b = themesEntity.getDrawlineColor().getB();
                    int g = themesEntity.getDrawlineColor().getG();
                    // Channels are read as r, b, g but passed in argb order; e.g. alpha 255, r
                    // 255, g 128 and b 0 give 0xFFFF8000.
                    int color = Color.argb(themesEntity.getDrawlineColor().getAlpha(), r, g, b);
                    themePatternView.setPathColor(color);
                    themePatternView.setPathSize(themesEntity.getDrawLineSize());
                    hasThemeBackground = true;
                    return true;
                }
                if (bgImage != null) {
                    // Clearing the callback leaves an unused drawable holding no reference to a
                    // view.
                    bgImage.setCallback(null);
                }
                if (normalDrawable != null) {
                    normalDrawable.setCallback(null);
                }
                if (selectedDrawable != null) {
                    selectedDrawable.setCallback(null);
                }
            }

        } catch (IllegalStateException e) {
        } catch (JsonSyntaxException e) {
        }
        return false;
    }

    /**
     * Works like applyPatternTheme, but for the keypad. The background and both delete-key images
     * must load, then every indicator pair and every number-key pair; the first pair with a
     * missing image ends the method with false.
     */
    private boolean applyKeypadTheme(ThemePasswordKeypadView themePasswordKeypadView, String theme) {
        try {
            if (theme != null) {
                NumberEntity themesEntity = new Gson().fromJson(theme,
                        new TypeToken<NumberEntity>() {
                        }.getType());
                Drawable bgImage = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), themesEntity.getBgImagePath());
                Drawable normalDrawable = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), themesEntity.getNumberInfo().getCancelNormalfilePath());
                Drawable selectedDrawable = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), themesEntity.getNumberInfo().getCancelPressfilePath());

                if (bgImage != null && normalDrawable != null && selectedDrawable != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;
                    background.setLayoutParams(layoutParams);
                    background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    background.setImageDrawable(bgImage);

                    // The cancel normal and pressed images become the delete key's two states.
                    themePasswordKeypadView.setDeleteImage(ServiceTaskHelper.createPair(normalDrawable, selectedDrawable));

                    List<ServiceTaskHelper.DrawablePair> indicators = new ArrayList<>();
                    for (NumberEntity.NumberInfoBean.IndicatorInfosBean indicator : themesEntity.getNumberInfo().getIndicatorInfos()) {
                        Drawable pwNormal = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), indicator.getDefaultbgfilePath());
                        Drawable pwSelected = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), indicator.getSelectedbgfilePath());
                        if (pwNormal != null && pwSelected != null) {
                            indicators.add(ServiceTaskHelper.createPair(pwNormal, pwSelected));
                        } else {
                            if (pwNormal != null) {
                                pwNormal.setCallback(null);
                            }
                            if (pwSelected != null) {
                                pwSelected.setCallback(null);
                            }
                            // By this point the background and delete key are already applied;
                            // setLockView then builds the default keypad, which sets the
                            // background again.
                            return false;
                        }
                    }

                    themePasswordKeypadView.setPasswordImages(indicators);

                    List<ServiceTaskHelper.DrawablePair> numbers = new ArrayList<>();
                    for (NumberEntity.NumberInfoBean.NumberInfosBean numberkey : themesEntity.getNumberInfo().getNumberInfos()) {
                        Drawable keyNormal = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), numberkey.getDefaultbgfilePath());
                        Drawable keySelected = ServiceTaskHelper.loadThemeDrawable(themesEntity.getThemeId(), numberkey.getSelectedbgfilePath());
                        if (keyNormal != null && keySelected != null) {
                            numbers.add(ServiceTaskHelper.createPair(keyNormal, keySelected));
                        } else {
                            if (keyNormal != null) {
                                keyNormal.setCallback(null);
                            }
                            if (keySelected != null) {
                                keySelected.setCallback(null);
                            }
                            return false;
                        }
                    }
                    themePasswordKeypadView.setNumberImages(numbers);
                    hasThemeBackground = true;
                    return true;
                }
                if (bgImage != null) {
                    bgImage.setCallback(null);
                }
                if (normalDrawable != null) {
                    normalDrawable.setCallback(null);
                }
                if (selectedDrawable != null) {
                    selectedDrawable.setCallback(null);
                }
            }
        } catch (IllegalStateException e) {
        } catch (JsonSyntaxException e) {
        }
        return false;
    }


    /**
     * Six local broadcast actions reach SettingsChangeReceiver; local broadcasts stay inside this
     * app's process.
     */
    private void registerSettingsReceiver() {
        if (settingsReceiver == null) {
            settingsReceiver = new SettingsChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("pattern_visible");
            filter.addAction("vibration_feedback");
            filter.addAction("random_keyboard");
            filter.addAction("setting_theme");
            filter.addAction("change_password");
            filter.addAction("answer");

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(settingsReceiver, filter);
        }
    }

    private void unregisterSettingsReceiver() {
        if (settingsReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(settingsReceiver);
            settingsReceiver = null;
        }
    }

    /**
     * Applies setting changes to the shown lock view in place, except for a theme change, which
     * rebuilds it.
     */
    class SettingsChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pattern_visible")) {
                if (currentLockView instanceof PatternLockInput) {
                    ((PatternLockInput) currentLockView).setInStealthMode(!AppLockHelper.isPatternVisible(context));
                }
            } else if (action.equals("vibration_feedback")) {
                if (currentLockView instanceof PatternLockInput) {
                    ((PatternLockInput) currentLockView).setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(context));
                } else if (currentLockView instanceof NumberKeypadInput) {
                    ((NumberKeypadInput) currentLockView).setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(context));
                }
            } else if (action.equals("random_keyboard")) {
                if (currentLockView instanceof NumberKeypadInput) {
                    ((NumberKeypadInput) currentLockView).setRandomKeyboard(AppLockHelper.isRandomKeyboardEnabled(context));
                }
            } else if (action.equals("setting_theme")) {
                // The view is rebuilt for the stored keypad type, using that type's theme only
                // when it is not empty. E.g. type 1 with an empty pattern theme falls back to the
                // default pattern view even if a number theme exists.
                String numberTheme = AppLockHelper.getNumberTheme(context);
                String patternTheme = AppLockHelper.getPatternTheme(context);
                int keyType = AppLockHelper.getKeypadType(context);
                if (!Check.isEmpty(patternTheme) && keyType == PATTERN_ID) {
                    setLockView(context, lockContainer, patternTheme, keyType);
                } else if (!Check.isEmpty(numberTheme) && keyType == NUMBER_ID) {
                    setLockView(context, lockContainer, numberTheme, keyType);
                } else {//主题实体为空,切换默认主题
                    // A null theme makes setLockView build the default view for that type.
                    setLockView(context, lockContainer, null, keyType);
                }
                updateSwitchText();
                refreshMoreButton();
            } else if (action.equals("answer")) {
                // A new answer reloads the question text; a password change only rechecks whether
                // the more button is needed.
                loadSecurityQuestion();
                refreshMoreButton();
            } else if (action.equals("change_password")) {
                refreshMoreButton();
            }
        }
    }

    private void loadSecurityQuestion() {
        TextView tv_question = (TextView) findViewById(R.id.tv_question);
        // The stored index selects a string from the question array; -1 leaves the previous text
        // in place.
        if (AppLockHelper.getSecurityQuestionIndex(getContext()) != -1) {
            String[] questionArray = getResources().getStringArray(R.array.question);
            tv_question.setText(questionArray[AppLockHelper.getSecurityQuestionIndex(getContext())]);
        }
        TextView tv_tip = (TextView) findViewById(R.id.tv_answer_tip);
        tv_tip.setText("");
    }


    private void checkAnswer(String answer) {
        // An empty answer and a wrong answer each show their own tip; a match opens
        // ChangePasswordActivity in a new task. The comparison is exact and case-sensitive.
        if (Check.isEmpty(answer)) {
            try {
                TextView tv_tip = (TextView) findViewById(R.id.tv_answer_tip);
                if (tv_tip != null) {
                    tv_tip.setText(R.string.no_answer);
                    tv_tip.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!answer.equals(AppLockHelper.getSecurityAnswer(getContext()))) {
            try {
                TextView tv_tip = (TextView) findViewById(R.id.tv_answer_tip);
                if (tv_tip != null) {
                    tv_tip.setText(R.string.answer_error);
                    tv_tip.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes 0 when currentLockView is the keypad and 1 otherwise, including while the
            // fingerprint panel is shown.
            intent.putExtra("default_keypad_type", currentLockView instanceof NumberKeypadInput ? 0 : PATTERN_ID);
            intent.putExtra(fromLockScreenKey, "lockscreen");
            getContext().startActivity(intent);
        }
    }

    private void showSecuritySetting() {
        View rl_security_settingView = findViewById(R.id.rl_security_setting);
        // The listener returns true so touches on the overlay stop there; the answer field is
        // cleared on every opening.
        rl_security_settingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rl_security_settingView.setVisibility(View.VISIBLE);
        EditText et_answer = (EditText) findViewById(R.id.et_answer);
        et_answer.setText("");
    }

    private void hideSecuritySetting() {
        View rl_security_settingView = findViewById(R.id.rl_security_setting);
        // The listener is swapped for one returning false before the overlay is hidden.
        rl_security_settingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        rl_security_settingView.setVisibility(View.GONE);
        TextView tv_tip = (TextView) findViewById(R.id.tv_answer_tip);
        if (tv_tip != null) {
            tv_tip.setText("");
        }
    }


    private void initIntruderViews() {
        intruderLayout = (LinearLayout) findViewById(R.id.ll_intruder);
        lockAppIcon = (ImageView) findViewById(R.id.iv_lock_app);
        mTvLockApp = (TextView) findViewById(R.id.tv_lock_app);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        cameraSurface = (SurfaceView) findViewById(R.id.sv);
        mIvIntruder = (ImageView) findViewById(R.id.iv_intruder);
        surfaceHolder = cameraSurface.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is needed for camera preview on old API levels and ignored on
        // newer ones. Registering this as the callback ties preview start and stop to the surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    private void clearIntruderViews() {
        // Clears both images and turns off the drawing cache that VISIBLE enabled.
        mIvIntruder.setImageDrawable(null);
        lockAppIcon.setImageDrawable(null);
        intruderLayout.setDrawingCacheEnabled(false);
    }
    private void showFindIntruders() {
        Intent intent = new Intent(getContext(), FindIntrudersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK is added only when the locked package is another app.
        if(!TextUtils.equals(mPackageName,getContext().getPackageName())){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("entity", lastIntruder);
        getContext().startActivity(intent);
    }
    private void prepareCamera() {
        // The camera opens only when intruder selfies are on and no unread record exists for the
        // package, so takePicture does nothing until that record has been read.
        lastIntruder = IntruderDao.findByPackageAndReadFlag(getContext(),mPackageName, "unread");
        if (AppLockHelper.isIntruderSelfieEnabled(getContext())&& lastIntruder == null) {
            if (camera == null) {
                try {
                    camera = getCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts the preview at once if the surface holder exists; otherwise
                // surfaceCreated starts it.
                if (surfaceHolder != null) {
                    startPreview(camera, surfaceHolder);
                }
            }
        }
    }
    private void stopCamera() {
        releaseCamera();
    }
    private void takePicture() {
        // Without an open camera or readable parameters, nothing is taken.
        if (camera != null) {
            Camera.Parameters parameters = null;
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parameters != null) {
                // The stored size is tried first. If setParameters rejects it, the height a
                // quarter of the way up the supported sizes is chosen and stored for next time.
                int height = AppLockHelper.getPictureHeight(getContext());
                int width = AppLockHelper.getPictureWidth(getContext());
                try {
                    parameters.setPictureSize(width, height);
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    if (!Check.isEmpty(parameters.getSupportedPictureSizes())) {
                        int[] all_height = new int[parameters.getSupportedPictureSizes().size()];
                        // Keyed by height, so when several sizes share a height, the one listed
                        // last keeps its width.
                        Map<Integer, Integer> height_width = new HashMap<>();
                        for (int i = 0; i < parameters.getSupportedPictureSizes().size(); i++) {
                            Camera.Size size = parameters.getSupportedPictureSizes().get(i);
                            int h = size.height;
                            int w = size.width;
                            all_height[i] = h;
                            height_width.put(h, w);
                        }
                        // 按高度排序
                        Arrays.sort(all_height);
                        // E.g. eight sizes with heights 240, 480, 600, 720, 768, 960, 1080 and
                        // 1440 give index 8 / 4 = 2, so height 600 is used. With fewer than four
                        // sizes the index is 0 and no new size is set before retrying.
                        int lastIndex = all_height.length / 4;
                        if (lastIndex > 0) {
                            parameters.setPictureSize(height_width.get(all_height[lastIndex]), all_height[lastIndex]);
                            AppLockHelper.setPictureHeight(getContext(), all_height[lastIndex]);
                            AppLockHelper.setPictureWidth(getContext(), height_width.get(all_height[lastIndex]));
                        }
                    }
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    try {
                        camera.setParameters(parameters);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // Shutter and raw callbacks are null; only the JPEG data reaches
                    // mPictureCallback.
                    camera.takePicture(null, null, mPictureCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Decodes the JPEG bytes, rotates the bitmap by -90 degrees and releases the camera before
     * filling the intruder panel.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 释放掉上一张的内存
            if (capturedPhoto != null) {
                capturedPhoto.recycle();
            }
            System.out.println("LockScreenView.onPictureTaken----------->获取数据");
            capturedPhoto = BitmapUtils.decodeBytes(data);
            capturedPhoto = BitmapUtils.rotate(capturedPhoto, -90);
            System.out.println("LockScreenView.onPictureTaken----------->获取图片");
            // Each picture closes the camera, so another picture needs prepareCamera, which runs
            // again only after the failure count resets.
            releaseCamera();
            if (null != capturedPhoto) {
                mIvIntruder.setImageBitmap(capturedPhoto);
                // The previous screenshot is recycled before showIntruderInfo fills the panel for
                // the new one.
                if (screenshot != null) {
                    screenshot.recycle();
                    screenshot = null;
                }
                showIntruderInfo();
                // The screenshot is taken here, on the main thread, and saved on the executor, as
                // package_millis.png under files/intruder. Only a successful save creates an unread
                // record, and that record becomes lastIntruder.
                screenshot = takeScreenshot();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String dirPath = getContext().getFilesDir() + "/intruder";
                        File path = new File(dirPath);
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        File f = new File(path, mPackageName + "_" + System.currentTimeMillis() + ".png");
                        if (BitmapUtils.saveBitmap(screenshot, f)) {
                            // Id and file path are both the absolute file path. The unread flag
                            // makes the record lastIntruder and keeps prepareCamera from opening
                            // the camera for this package until it is read.
                            IntruderEntity entity = new IntruderEntity();
                            entity.setIntruderId(f.getAbsolutePath());
                            entity.setIntruderPackageName(mPackageName);
                            entity.setTitle(appName);
                            entity.setFilePath(f.getAbsolutePath());
                            entity.setFileSize(f.length());
                            entity.setAlbumName("intruder");
                            entity.setDateModify(System.currentTimeMillis());
                            entity.setDateTaken(System.currentTimeMillis());
                            entity.setReadFlag("unread");
                            IntruderDao.save(getContext(), entity);
                            lastIntruder = entity;
                        }
                    }
                });
            }
        }
    };
    public void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        // Display orientation 90 turns only the preview; the picture is turned separately in
        // mPictureCallback.
        if (null != camera && null != surfaceHolder) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the first front-facing camera that opens. If opening one fails, the loop tries the
     * next front camera; with none, it returns null.
     */
    private Camera getCamera() {
        Camera camera = null;
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(i);
                    return camera;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return camera;
    }
    private void releaseCamera() {
        // Clears the preview callback and stops the preview before release; nulling the field lets
        // prepareCamera open a new camera later.
        try {
            if (null != camera) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Recycles both bitmaps and nulls the fields so later checks see them as gone.
     */
    private void recycleBitmaps() {
        if (screenshot != null) {
            screenshot.recycle();
            screenshot = null;
        }
        if (capturedPhoto != null) {
            capturedPhoto.recycle();
            capturedPhoto = null;
        }
    }
    private Bitmap takeScreenshot() {
        // The drawing cache enabled on VISIBLE is rebuilt so it reflects the photo and text just
        // set; the returned bitmap is the panel's own cache.
        intruderLayout.buildDrawingCache();
        Bitmap bitmap = intruderLayout.getDrawingCache();
        intruderLayout.postInvalidate();
        return bitmap;
    }
    private void showIntruderInfo() {
        // Falls back to the generic icon when none was found; the app name fills an HTML string
        // resource and the time marks when the picture was taken.
        if (appIcon != null) {
            lockAppIcon.setImageBitmap(appIcon);
        } else {
            lockAppIcon.setImageResource(R.drawable.ic_android);
        }
        mTvLockApp.setText(Html.fromHtml(String.format(getResources().getString(R.string.intruder_app_message), appName)));
        mTvTime.setText(TimeUtil.formatTime(System.currentTimeMillis()));
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera may still be null here; startPreview then does nothing.
        startPreview(camera, holder);
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // After any surface change, the preview is stopped and started again on the field holder.
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPreview(camera, surfaceHolder);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Destroying the surface closes the camera.
        stopCamera();
    }


    /**
     * Both logos get the app icon or the same fallback; the blurred background is shown only when
     * no theme background is in place.
     */
    public void refreshAppIcon() {
        if (appIcon != null) {
            bigLogo.setImageBitmap(appIcon);
            smallLogo.setImageBitmap(appIcon);
        } else {
            bigLogo.setImageResource(R.drawable.ic_android);
            smallLogo.setImageResource(R.drawable.ic_android);
        }
        if (blurredBackground != null && !hasThemeBackground) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
            layoutParams.width = (int) (screenWidth * 1.8);
            layoutParams.height = (int) (screenHeight * 1.8);
            background.setLayoutParams(layoutParams);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            background.setImageBitmap(blurredBackground);
        }
        bigLabel.setText(appName);
        smallLabel.setText(appName);
    }


    /**
     * Static, so shared by every instance; true once all three suggested images have loaded, false
     * when the strip is hidden.
     */
    public static boolean pushThemeShown = false;//推主题页面展示

    /**
     * With show true, takes the last three cached themes and reveals the strip once all three
     * images have loaded. With fewer than three cached, PushThemeManager.pushTheme is called
     * with 3 instead. With show false, the finish tags and selection are reset and the big logo
     * comes back.
     */
    public void setPushThemeLayout(boolean show) {

        if (show) {
            List<ThemeEntity> themeEntityList = new ArrayList<ThemeEntity>();
            themeEntityList.addAll(AppLockApplication.themeCache);
            int size = themeEntityList.size();
            // With fewer than three cached themes, the strip is left untouched and
            // PushThemeManager is asked for three.
            if (size >= 3) {
                // Takes the three newest entries from the end; e.g. with five cached themes,
                // indices 4, 3 and 2.
                final ThemeEntity themeEntity1 = themeEntityList.get(size - 1);
                final ThemeEntity themeEntity2 = themeEntityList.get(size - 2);
                final ThemeEntity themeEntity3 = themeEntityList.get(size - 3);

                pushThemeImage1.setVisibility(VISIBLE);
                pushThemeImage2.setVisibility(VISIBLE);
                pushThemeImage3.setVisibility(VISIBLE);

                // onClick reads this entity tag to apply the theme.
                pushThemeImage1.setTag(R.id.entity, themeEntity1);
                pushThemeImage2.setTag(R.id.entity, themeEntity2);
                pushThemeImage3.setTag(R.id.entity, themeEntity3);

                // Each target marks its own image done and checks the other two. Only the last to
                // load shows the strip, hides the big logo and sends 200 to stop the change-icon
                // hint; earlier ones keep the strip hidden and may start that hint.
                final GlideDrawableImageViewTarget drawableImageTarget1 = new GlideDrawableImageViewTarget(pushThemeImage1) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                        pushThemeImage1.setTag(R.id.finish, "ok");
                        Object image2Done = pushThemeImage2.getTag(R.id.finish);
                        Object image3Done = pushThemeImage3.getTag(R.id.finish);
                        if (image2Done != null && image3Done != null) {
                            pushThemeLayout.setVisibility(VISIBLE);
                            mHandler.sendEmptyMessageDelayed(200, 200);//气泡后面隐藏
                            /**
                             * 加入主题的时候覆盖锁屏icon
                             */
                            bigLogoLayout.setVisibility(GONE);

                            pushThemeShown = true;
                        } else {
                            pushThemeLayout.setVisibility(GONE);
                            pushThemeShown = false;

                            if (shakeCount < 1 && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("shake_theme"))) {
                                if (AppLockApplication.themeList.size() > 0) {
                                    mHandler.sendEmptyMessageDelayed(100, 200);
                                }
                            }

                        }
                    }
                };

                final GlideDrawableImageViewTarget drawableImageTarget2 = new GlideDrawableImageViewTarget(pushThemeImage2) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                        pushThemeImage2.setTag(R.id.finish, "ok");
                        Object image1Done = pushThemeImage1.getTag(R.id.finish);
                        Object image3Done = pushThemeImage3.getTag(R.id.finish);
                        if (image1Done != null && image3Done != null) {
                            pushThemeLayout.setVisibility(VISIBLE);
                            /**
                             * 加入主题的时候覆盖锁屏icon
                             */
                            bigLogoLayout.setVisibility(GONE);

                            pushThemeShown = true;
                            mHandler.sendEmptyMessageDelayed(200, 200);//气泡后面隐藏
                        } else {
                            pushThemeLayout.setVisibility(GONE);
                            pushThemeShown = false;

                            if (shakeCount < 1 && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("shake_theme"))) {
                                if (AppLockApplication.themeList.size() > 0) {
                                    mHandler.sendEmptyMessageDelayed(100, 200);
                                }
                            }
                        }
                    }
                };


                // The image URL is base plus push path; DiskCacheStrategy.SOURCE keeps the
                // downloaded original on disk.
                Glide.with(getContext()).load(themeEntity1.getBaseUrl() + themeEntity1.getPushUrl()).
                        priority(Priority.HIGH).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(drawableImageTarget1);

                Glide.with(getContext()).load(themeEntity2.getBaseUrl() + themeEntity2.getPushUrl()).
                        priority(Priority.HIGH).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(drawableImageTarget2);

                Glide.with(getContext()).load(themeEntity3.getBaseUrl() + themeEntity3.getPushUrl()).
                        priority(Priority.HIGH).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(new GlideDrawableImageViewTarget(pushThemeImage3) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                super.onResourceReady(resource, transition);
                                // Stores true instead of "ok"; the checks test only for null, so
                                // either works.
                                pushThemeImage3.setTag(R.id.finish, true);
                                Object image2Done = pushThemeImage2.getTag(R.id.finish);
                                Object image1Done = pushThemeImage1.getTag(R.id.finish);
                                if (image2Done != null && image1Done != null) {
                                    pushThemeLayout.setVisibility(VISIBLE);
                                    mHandler.sendEmptyMessageDelayed(200, 200);//气泡后面隐藏
                                    /**
                                     * 加入主题的时候覆盖锁屏icon
                                     */
                                    bigLogoLayout.setVisibility(GONE);

                                    pushThemeShown = true;
                                } else {

                                    if (shakeCount < 1 && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("shake_theme"))) {
                                        if (AppLockApplication.themeList.size() > 0) {
                                            mHandler.sendEmptyMessageDelayed(100, 200);
                                        }
                                    }

                                    pushThemeShown = false;
                                    pushThemeLayout.setVisibility(GONE);
                                }

                            }
                        });

            } else {
                //先刷新一波
                PushThemeManager.getInstance(getContext().getApplicationContext()).pushTheme(getContext(), true, 3);
            }
        } else {
            //重置为空,pushTheme防止复用
            pushThemeImage1.setTag(R.id.finish, null);
            // Clearing all three finish tags makes the next showing wait for fresh loads instead
            // of a mark left from an earlier one.
            pushThemeImage2.setTag(R.id.finish, null);
            pushThemeImage3.setTag(R.id.finish, null);

            pushThemeLayout.setVisibility(GONE);
            smallLogoLayout.setVisibility(GONE);
            bigLogoLayout.setVisibility(VISIBLE);

            pushThemeImage1.setSelected(false);
            pushThemeImage2.setSelected(false);
            pushThemeImage3.setSelected(false);
            pushThemeShown = false;
        }
    }

    public void playBounceIn() {
        // Stops any bounce still running and hides the layout before starting a 1200 ms bounce-in,
        // then makes it visible.
        if (shakeAnimation != null) {
            shakeAnimation.stop(true);
        }
        warningLayout.setVisibility(INVISIBLE);
        shakeAnimation = YoYo.with(Techniques.BounceIn)
                .duration(1200)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(warningLayout);
        warningLayout.setVisibility(VISIBLE);
    }

    public void showTipMessage() {
        // Shows the tip for one second.
        findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.tv_tip).setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_display:
                /***
                 * 锁屏广告气泡 点击流程
                 */
                Analytics.getInstance(getContext()).logEvent("广告展示器","打开");
                // Opening the ad stops the ad-icon hint and records the time, which
                // onVisibilityChanged compares before starting that hint again.
                revealAd();
                mHandler.removeMessages(300);
                mHandler.removeCallbacks(adHintRunnable);
                AppLockHelper.setLastAdTime(getContext(),TimeUtil.currentTime());
                break;
            case R.id.iv_change:
                // Stops the change-icon hint, then applies a random theme from themeList; with an
                // empty list nothing else happens.
                mHandler.sendEmptyMessage(200);
                List<ThemeEntity> themeEntityList = new ArrayList<ThemeEntity>();
                themeEntityList.addAll(AppLockApplication.themeList);
                int size = themeEntityList.size();
                if (size > 0) {
                    // nextInt(size) returns 0 to size - 1.
                    int next = new Random().nextInt(size);
                    if(next >= size){
                        next = size/2;// 防止出现异常
                    }
                    ThemeEntity themeEntity = themeEntityList.get(next);
                    ServiceTaskHelper.prepareTheme(getContext(), themeEntity);
                    /**
                     * 解锁页面切换按钮
                     */
                    EventTracker.getInstance(getContext()).logEvent(switchEventName,"点击");
                    Analytics.getInstance(getContext()).logEvent(switchEventName,"点击");
                    // Using a theme while the strip is visible stores push_lock_screen_theme_key
                    // for 24 hours, which keeps the strip from being offered on later showings.
                    if (pushThemeLayout.isShown() && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("push_lock_screen_theme_key"))) {
                        CacheManager.getInstance(getContext()).put("push_lock_screen_theme_key", "Y", 24 * 3600);
                    }
                    setPushThemeLayout(false);
                }

                break;
            case R.id.iv_theme:
                Analytics.getInstance(getContext()).logEvent("解锁页面皮肤跳转","点击");
                // Stores the red-dot flag for 24 hours, then hides the badge and opens the theme
                // screen.
                if (Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("show_theme_red_dot"))) {
                    CacheManager.getInstance(getContext()).put("show_theme_red_dot", "Y", 24 * 3600);
                }
                BadgeManager.getInstance(getContext()).hideBadgeNine();
                Intent intent = new Intent(getContext(), InstallThemeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(!TextUtils.equals(mPackageName,getContext().getPackageName())){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                getContext().startActivity(intent);
                // E.g. a click 300 ms after showing waits 500 ms before hiding; one after 2 s
                // waits 250 ms.
                int delayTime = System.currentTimeMillis() - lastShowTime < 500 ? 500 : 250;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                }, delayTime);
                break;
            case R.id.iv_1:
            case R.id.iv_2:
            case R.id.iv_3:
                final ThemeEntity themeEntity = (ThemeEntity) v.getTag(R.id.entity);
                if (themeEntity != null) {

                    // Otherwise the theme is downloaded on a new thread and the strip stays up.
                    if (ServiceTaskHelper.prepareTheme(getContext(), themeEntity)) {//主题已下载直接刷新,防止不更新
                        if (pushThemeLayout.isShown() && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("push_lock_screen_theme_key"))) {
                            CacheManager.getInstance(getContext()).put("push_lock_screen_theme_key", "Y", 24 * 3600);
                        }
                        setPushThemeLayout(false);
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                ServiceTaskHelper.downloadTheme(themeEntity);
                            }
                        }.start();
                    }
                }

                // Marks only the tapped image as selected.
                if (v.getId() == R.id.iv_1) {
                    pushThemeImage1.setSelected(true);
                    pushThemeImage2.setSelected(false);
                    pushThemeImage3.setSelected(false);
                } else if (v.getId() == R.id.iv_2) {
                    pushThemeImage1.setSelected(false);
                    pushThemeImage2.setSelected(true);
                    pushThemeImage3.setSelected(false);
                } else if (v.getId() == R.id.iv_3) {
                    pushThemeImage1.setSelected(false);
                    pushThemeImage2.setSelected(false);
                    pushThemeImage3.setSelected(true);
                }

                EventTracker.getInstance(getContext()).logEvent("解锁页面主题推荐框", "点击");
                Analytics.getInstance(getContext()).logEvent("解锁页面主题推荐框","点击");
                break;
            case R.id.iv_close_ad_display:
                hideAd();
                break;
            default:
                break;
        }
    }


    /**
     * Hides the lock view 200 ms after the system closes dialogs for home, voice interaction, or
     * recent apps when DeviceUtils.isKeyguardRestricted returned false at creation; lock, assist
     * and global actions are ignored.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        private View rootView;


        private boolean isKeyguardLocked;

        HomeWatcherReceiver(View rootView) {
            this.rootView = rootView;
            // Read once, when the receiver is created.
            isKeyguardLocked = DeviceUtils.isKeyguardRestricted();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra names what closed the system dialogs.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setVisibility(GONE);
                        }
                    }, 200);
                } else if ("recentapps".equals(reason)) {
                    if (!isKeyguardLocked) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootView.setVisibility(GONE);
                            }
                        }, 200);

                    }
                } else if ("lock".equals(reason)) {

                } else if ("assist".equals(reason)) {

                } else if ("voiceinteraction".equals(reason)) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setVisibility(GONE);
                        }
                    }, 200);
                } else if ("globalactions".equals(reason)) {
                }
            }
        }
    }
}
