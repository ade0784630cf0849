/*
 * Lock screen for one target app. It shows a pattern or number keypad chosen from the saved keypad
 * type, and it is the PasswordValidator those keypads report entries to. onValidatePassword
 * compares each entry with the stored pattern or PIN; on a match it hides the view and broadcasts
 * the unlocked package locally, so setTargetPackage should be called first. A "more" menu offers a
 * security-question recovery panel and a keypad switch. A local broadcast receiver, registered
 * only while the view is attached, applies settings changes to the live keypad and menu.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.lisasa.applock.newapplock.activity.setting.ChangePasswordActivity;
import com.brivanix.lisasa.applock.newapplock.service.LocationUpdateService;
import com.brivanix.lisasa.applock.newapplock.view.LockNumberView;
import com.brivanix.lisasa.applock.newapplock.view.LockPatternView;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

public class LockScreenSimpleView extends RelativeLayout implements PasswordValidator {
    /**
     * The keypad currently in the container. The settings receiver and checkAnswer both use
     * instanceof on it to decide which settings apply.
     */
    private View keypadView;
    private String mPackageName;
    private String unlockSource;


    private TextView bigLabelView;
    private ImageView bigLogoImage;
    private LinearLayout bigLogoLayout;
    private Drawable appIcon;
    private String appLabel;
    private SettingsChangeReceiver settingsReceiver;
    private LinearLayout menuLayout;
    /**
     * Extra key that tells ChangePasswordActivity this lock screen launched it.
     */
    public static String FROM_LOCK_SCREEN = "from_lock_screen";

    public LockScreenSimpleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lock_screen_simple_layout, this);
        bigLogoLayout = (LinearLayout) findViewById(R.id.ll_big_logo);
        bigLogoImage = (ImageView) findViewById(R.id.iv_big_logo);
        bigLabelView = (TextView) findViewById(R.id.tv_big_label);
        // Touching the lock area hides the menu. Returning false lets the touch still reach the
        // views underneath.
        findViewById(R.id.rl_lock_view).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // Initialize keypad with the saved lock type.
        LinearLayout keypadParent = (LinearLayout) findViewById(R.id.container);
        // A stored type of 1 selects the pattern view; any other value selects the number keypad.
        int keypad = AppLockHelper.getKeypadType(context);
        setupKeypad(context, keypadParent, null, keypad);
        menuLayout = (LinearLayout) findViewById(R.id.menu);
        menuLayout.setVisibility(View.INVISIBLE);
        String answerMenu = AppLockHelper.getSecurityAnswer(context);
        int questionIndexMenu = AppLockHelper.getSecurityQuestionIndex(context);
        String patternMenu = AppLockHelper.getPatternPassword(context);
        String pinMenu = AppLockHelper.getPinPassword(context);
        // The "more" button is shown only when one of its actions can work: a security question
        // with an answer, or both a PIN and a pattern to switch between.
        if ((!Check.isEmpty(answerMenu) && questionIndexMenu != -1)
                || (!Check.isEmpty(pinMenu) && !Check.isEmpty(patternMenu))) {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more).setVisibility(View.GONE);
        }
        findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are read again on each click, so the menu items reflect changes made
                // since init.
                String answer = AppLockHelper.getSecurityAnswer(context);
                int questionIndex = AppLockHelper.getSecurityQuestionIndex(context);
                String pattern = AppLockHelper.getPatternPassword(context);
                String pin = AppLockHelper.getPinPassword(context);
                // Hiding sets INVISIBLE only when the shrink animation ends. Showing sets VISIBLE
                // at the start, so the grow animation can be seen.
                if (menuLayout.isShown()) {
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);

                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);
                    anim.setDuration(200);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    anim.start();
                } else {
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);

                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);
                    anim.setDuration(200);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            menuLayout.setVisibility(View.VISIBLE);

                        }
                    });
                    anim.start();

                }
                if ((!Check.isEmpty(answer) && questionIndex != -1)) {
                    findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.forget_password).setVisibility(View.GONE);
                }
                if (!Check.isEmpty(pin) && !Check.isEmpty(pattern)) {
                    findViewById(R.id.change_keypad).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(View.GONE);
                }
                // The switch label names the other keypad type, judged by the container's first
                // child.
                if (((LinearLayout) findViewById(R.id.container)).getChildAt(0) instanceof PatternLockInput) {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.switch_to_pin_lock);
                } else {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.switch_to_pattern_lock);
                }
            }
        });
        findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecuritySetting();
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                // Logs the forgot-password click to both tracking services.
                EventTracker.getInstance(getContext()).logEvent("静止解锁页面切换模式按钮", "点击", "忘记密码");
                Analytics.getInstance(getContext()).logEvent("静止解锁页面切换模式按钮", "点击", "忘记密码");
            }
        });
        // Setup keypad switch button.
        findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout keypadParent = (LinearLayout) findViewById(R.id.container);
                // Flips to the other keypad type; setupKeypad saves the new type as the default.
                int mode = AppLockHelper.getKeypadType(context);
                if (mode == 0) {
                    String pattern = AppLockHelper.getPatternTheme(context);
                    setupKeypad(context, keypadParent, pattern, 1);
                } else {
                    String password = AppLockHelper.getNumberTheme(context);
                    setupKeypad(context, keypadParent, password, 0);
                }
                EventTracker.getInstance(getContext()).logEvent(
                        "静止解锁页面切换模式按钮", "点击", "切换锁定模式");
                Analytics.getInstance(getContext()).logEvent("静止解锁页面切换模式按钮",
                        "点击", "切换锁定模式");
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSecuritySetting();
            }
        });
        // The answer is trimmed before checking, so surrounding spaces typed by the user do not
        // cause a mismatch.
        findViewById(R.id.tv_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText answerEt = (EditText) findViewById(R.id.et_answer);
                String answer = answerEt.getText().toString().trim();

                checkAnswer(answer);
            }
        });
        // A click on this root view closes an open menu. Unlike the other menu paths, this one
        // ends with GONE.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuLayout.isShown()) {
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);

                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);
                    anim.setDuration(200);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(View.GONE);
                        }
                    });
                    anim.start();
                }
            }
        });
        // Starts with the recovery panel hidden and the question text loaded from settings.
        hideSecuritySetting();
        refreshQuestion();
    }

    // type 1 shows the pattern view, any other value the number keypad.
    private void setupKeypad(Context context, LinearLayout parent, String pattern, int type) {
        // The container must hold exactly one keypad, because onValidatePassword and the menu read
        // child 0.
        parent.removeAllViews();

        if (type == 1) {
            keypadView = createPatternView(parent, context);
            // Saves the chosen type so the next lock screen opens with the same keypad.
            AppLockHelper.setKeypadType(context, 1);
            configurePatternLock(context, (PatternLockInput) keypadView);

        } else {
            keypadView = createNumberView(parent, context);
            AppLockHelper.setKeypadType(context, 0);
            configureNumberKeypad(context, (NumberKeypadInput) keypadView);

        }

        parent.addView(keypadView);
        // Keeps the switch button label in step with the keypad just installed.
        updateSwitchLabel();
    }

    private TextView updateSwitchLabel() {
        // Update switch button label to indicate our next security option
        TextView switchLabel = (TextView) findViewById(R.id.change_keypad);
        if (keypadView instanceof PatternLockInput) {
            switchLabel.setText(R.string.switch_to_pin_lock);
        } else {
            switchLabel.setText(R.string.switch_to_pattern_lock);
        }
        return switchLabel;
    }


    private PasswordInput configureNumberKeypad(Context myContext, NumberKeypadInput keypad) {
        keypad.setOnValidatePasswordListener(this);
        keypad.setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(myContext)); // Update tactile feedback setting
        keypad.setRandomKeyboard(AppLockHelper.isRandomKeyboardEnabled(myContext)); // Update random keyboard setting
        return keypad;
    }

    private View createPatternView(LinearLayout parent, Context context) {
        LockPatternView patternKeypad = new LockPatternView(context);
        patternKeypad.setNormalColorResourceId(R.color.normalGestureColor);
        patternKeypad.setHightlightColorResourceId(R.color.normalGestureColor);

        // Calculate available screen width and use it to determine our padding
        int desiredWidth = 280;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Centres a 280 dp wide pattern area. For example, at density 2 that is 560 px, and on a
        // 1080 px screen each side gets (1080 − 560) / 2 = 260 px of padding.
        int desiredWidthPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, desiredWidth, displayMetrics);
        int horizontalPadding = (displayMetrics.widthPixels - desiredWidthPx) / 2;

        parent.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        return patternKeypad;
    }

    private PatternLockInput configurePatternLock(Context context, PatternLockInput patternLock) {
        patternLock.setOnValidatePasswordListener(this);
        patternLock.setInStealthMode(!AppLockHelper.isPatternVisible(context));
        patternLock.setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(context));
        return patternLock;
    }

    private View createNumberView(LinearLayout parent, Context context) {
        LockNumberView keypadLayout = new LockNumberView(context);
        keypadLayout.setPasswordIndicatorBackgroundResource(R.drawable.number_password_indicator);
        // Clears any side padding a pattern view left on the shared container.
        parent.setPadding(0, 0, 0, 0);
        return keypadLayout;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so settings broadcasts are handled
        // only while the view is on screen.
        registerSettingsReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterSettingsReceiver();
        super.onDetachedFromWindow();
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Each time the view becomes visible, the recovery panel is closed and its tip is cleared.
        if (visibility == VISIBLE) {
            hideSecuritySetting();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onValidatePassword(String entry) {
        // The check runs against whichever keypad sits in the container. A child that is not a
        // PasswordInput leaves passwordInput null and matches neither branch.
        View child = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
        PasswordInput passwordInput = child instanceof PasswordInput ? (PasswordInput) child : null;

        if (child instanceof PatternLockInput) {
            // The drawn pattern must equal the stored pattern string exactly.
            if (entry.equals(AppLockHelper.getPatternPassword(getContext()))) {
                unlockSuccess();
                // Remember the keypad type used to unlock
                AppLockHelper.setKeypadType(getContext(), 1);
                // Clears the entry after success, so the next time the view is shown the input
                // starts empty.
                passwordInput.clear();
            } else {
                passwordInput.showWrongPassword();
            }
        } else if (child instanceof PasswordInput) {
            String password = AppLockHelper.getPinPassword(getContext());
            if (password.equals(entry)) {
                unlockSuccess();
                // Remember the keypad type used to unlock
                AppLockHelper.setKeypadType(getContext(), 0);
                passwordInput.clear();
            } else {
                // A wrong PIN is flagged only once the entry is as long as the stored PIN, so
                // digits typed part-way are not rejected. For example, with stored "1234", "12"
                // shows nothing and "1235" shows the error.
                if (entry != null && password.length() == entry.length()) {
                    passwordInput.showWrongPassword();
                }
            }
        }
    }

    private void unlockSuccess() {
        // Hides the view and resets alpha to fully opaque for the next time it is shown.
        if (isShown()) {
            setVisibility(View.GONE);
        }
        setAlpha(1f);
        // Broadcast that the password has been validated for this application
        Intent validation = new Intent().setAction("com.best.applockapplication_passed")
                .putExtra("com.best.applockextra_package_name", mPackageName);

        // Tells local listeners that this package passed validation, using the package name from
        // setTargetPackage.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(validation);
        // Clears the static flag on LocationUpdateService.
        LocationUpdateService.showStillLockScreen = false;

    }

    public void setTargetPackage(String packageName, String unlockSource) {
        // An empty package name is ignored, keeping the previous target and header.
        if (!Check.isEmpty(packageName)) {
            this.mPackageName = packageName;
            this.unlockSource = unlockSource;
            if (appIcon != null) {
                // Detaches the old icon's callback before replacing it, so the old drawable no
                // longer calls back into its former view.
                appIcon.setCallback(null);
                appIcon = null;
            }
            appIcon = AppInfoHelper.getAppIcon(getContext(), mPackageName);
            appLabel = AppInfoHelper.getAppLabel(getContext(), mPackageName);
            refreshAppHeader();
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        // Rewrites the reported orientation to portrait before handing the configuration on.
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Repeats the visibility rule used in init for the "more" button, run when the answer or
     * password settings change.
     */
    private void refreshMoreMenu() {
        String answer = AppLockHelper.getSecurityAnswer(getContext());
        int questionIndex = AppLockHelper.getSecurityQuestionIndex(getContext());
        String pattern = AppLockHelper.getPatternPassword(getContext());
        String pin = AppLockHelper.getPinPassword(getContext());
        if ((!Check.isEmpty(answer) && questionIndex != -1)
                || (!Check.isEmpty(pin) && !Check.isEmpty(pattern))) {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more).setVisibility(View.GONE);
        }
    }

    private void registerSettingsReceiver() {

        // The null check keeps a second attach from registering a duplicate receiver.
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

    class SettingsChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action updates only the setting it names. Keypad options are applied only when
            // the current keypad type supports them.
            if (action.equals("pattern_visible")) {
                if (keypadView instanceof PatternLockInput) {
                    ((PatternLockInput) keypadView).setInStealthMode(!AppLockHelper.isPatternVisible(context));
                }
            } else if (action.equals("vibration_feedback")) {
                // Update tactile feedback setting
                if (keypadView instanceof PatternLockInput) {
                    ((PatternLockInput) keypadView).setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(context));
                } else if (keypadView instanceof NumberKeypadInput) {
                    ((NumberKeypadInput) keypadView).setTactileFeedbackEnabled(AppLockHelper.isVibrationEnabled(context));
                }
            } else if (action.equals("random_keyboard")) {
                // Update random keyboard setting
                if (keypadView instanceof NumberKeypadInput) {
                    ((NumberKeypadInput) keypadView).setRandomKeyboard(AppLockHelper.isRandomKeyboardEnabled(context));
                }
            } else if (action.equals("answer")) {
                // A changed answer can change both the question text and whether the menu has
                // anything to offer.
                refreshQuestion();
                refreshMoreMenu();
            } else if (action.equals("change_password")) {
                refreshMoreMenu();
            }
        }

    }

    private void unregisterSettingsReceiver() {
        if (settingsReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(settingsReceiver);
            // Cleared so a later attach registers a fresh receiver.
            settingsReceiver = null;
        }
    }

    private void refreshQuestion() {
        TextView question = (TextView) findViewById(R.id.tv_question);
        // An index of −1 means no question is set, and the previous text is kept. Otherwise the
        // index selects an entry from the question string array.
        if (AppLockHelper.getSecurityQuestionIndex(getContext()) != -1) {
            question.setText(getResources().getStringArray(R.array.question)[AppLockHelper.getSecurityQuestionIndex(getContext())]);
        }
        ((TextView) findViewById(R.id.tv_answer_tip)).setText("");
    }

    private void checkAnswer(String answer) {
        // Three outcomes: an empty answer shows the no-answer tip, a mismatch shows the error tip,
        // and a match opens ChangePasswordActivity and hides this view.
        if (Check.isEmpty(answer)) {
            try {
                TextView tvAnswerTip = (TextView) findViewById(R.id.tv_answer_tip);
                if (tvAnswerTip != null) {
                    tvAnswerTip.setText(R.string.no_answer);
                    tvAnswerTip.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!answer.equals(AppLockHelper.getSecurityAnswer(getContext()))) {
            try {
                TextView tvAnswerTip = (TextView) findViewById(R.id.tv_answer_tip);
                if (tvAnswerTip != null) {
                    tvAnswerTip.setText(R.string.answer_error);
                    tvAnswerTip.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
            // NEW_TASK lets the activity start when this view's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes 0 for the number keypad and 1 otherwise, matching the stored keypad type
            // values.
            if (keypadView instanceof NumberKeypadInput) {
                intent.putExtra("default_keypad_type", 0);
            } else {
                intent.putExtra("default_keypad_type", 1);
            }
            intent.putExtra(FROM_LOCK_SCREEN, "lockscreen_simple");
            getContext().startActivity(intent);
            setVisibility(View.GONE);
        }
    }

    private void showSecuritySetting() {
        View securitySetting = findViewById(R.id.rl_security_setting);
        // Returning true consumes every touch on the open panel, so nothing beneath it reacts.
        securitySetting.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        securitySetting.setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.et_answer)).setText("");
    }

    private void hideSecuritySetting() {
        View securitySetting = findViewById(R.id.rl_security_setting);
        // Stops consuming touches once the panel is hidden.
        securitySetting.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        securitySetting.setVisibility(View.GONE);
        TextView tvAnswerTip = (TextView) findViewById(R.id.tv_answer_tip);
        if (tvAnswerTip != null) {
            tvAnswerTip.setText("");
        }
    }


    public void refreshAppHeader() {
        // Falls back to a generic icon when no icon was found for the package.
        if (appIcon != null) {

                bigLogoImage.setImageDrawable(appIcon);

        } else {
            bigLogoImage.setImageResource(R.drawable.ic_android);
        }
        bigLabelView.setText(appLabel);
    }

    public void showTipTemporarily() {
        findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        // Hides the tip again after 30 × 1000 ms, which is 30 seconds.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.tv_tip).setVisibility(View.GONE);
            }
        }, 30 * 1000);
    }
}
