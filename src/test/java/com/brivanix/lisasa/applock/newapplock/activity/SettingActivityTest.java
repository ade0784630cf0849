/*
 * Exercises SettingActivity as reached through MainActivity's drawer, together with the child
 * screens its rows start. openSettings builds it from the intent the drawer's setting item sends.
 * open clicks a row, checks the class and request code of the activity started for a result, and
 * builds that screen from the same intent. Each test changes a preference on a child screen and
 * hands a result back to SettingActivity through its shadow. It then reads the summary text
 * SettingActivity refreshes, so the order is always click, build child, act, receive result, read.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.AppStartTest;
import com.brivanix.lisasa.applock.newapplock.activity.setting.ChangePasswordActivity;
import com.brivanix.lisasa.applock.newapplock.activity.setting.RelockTimeoutActivity;
import com.brivanix.lisasa.applock.newapplock.activity.setting.SettingIntruderSelfieActivity;
import com.brivanix.lisasa.applock.newapplock.activity.setting.ShowNotificationActivity;
import com.brivanix.lisasa.applock.newapplock.view.LockNumberView;
import com.brivanix.lisasa.applock.newapplock.view.LockPatternView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.adapter.AppLockHelper;

import static org.junit.Assert.*;

/** SettingActivity as the drawer opens it, and each screen its rows open, built from the intent the row sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
    @Rule
    public AppStartTest.FreshStores fresh = new AppStartTest.FreshStores();

    /**
     * Goes through MainActivityTest.openMain and pick rather than building SettingActivity bare,
     * so the intent under test is the one the drawer really sends.
     */
    private static SettingActivity openSettings() {
        MainActivity main = MainActivityTest.openMain();
        Intent intent = MainActivityTest.pick(main, R.id.nav_setting);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Clicks a row and returns the screen it starts for a result, built with that intent. */
    private static <T extends Activity> T open(SettingActivity setting, int row, Class<T> screen, int requestCode) {
        setting.findViewById(row).performClick();
        // getNextStartedActivityForResult removes the entry it returns, so each call to open reads
        // only the start its own click produced.
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(screen.getName(), sent.intent.getComponent().getClassName());
        assertEquals(requestCode, sent.requestCode);
        T activity = Robolectric.buildActivity(screen, sent.intent).setup().get();
        AppStartTest.save(activity);
        return activity;
    }

    @Test
    public void rowsOpenTheirSwitchScreensAndShowTheChoiceOnReturn() {
        SettingActivity setting = openSettings();
        TextView notification = (TextView) setting.findViewById(R.id.tv_notification_switch);
        // Read before the toolbar switch is touched, so it shows the state stored when the test
        // begins.
        assertEquals(setting.getString(R.string.off), notification.getText().toString());

        ShowNotificationActivity toolbar = open(setting, R.id.rl_notification, ShowNotificationActivity.class,
                SettingActivity.REQUEST_NOTIFICATION);
        toolbar.findViewById(R.id.sw).performClick();
        assertTrue(AppLockHelper.isNotificationToolbarEnabled(toolbar));
        // receiveResult finds the request code by the intent that was started, which is why the
        // child's own launch intent is passed. The summary turns to on even with RESULT_CANCELED,
        // so SettingActivity re-reads the stored setting for this request instead of relying on
        // the result code.
        Shadows.shadowOf(setting).receiveResult(toolbar.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(setting.getString(R.string.on), notification.getText().toString());

        RelockTimeoutActivity relock = open(setting, R.id.rl_relock_timeout, RelockTimeoutActivity.class,
                SettingActivity.REQUEST_RELOCK_TIMEOUT);
        ((RadioButton) relock.findViewById(R.id.rb_after_three_minutes)).performClick();
        // Choosing a radio button both stores the minutes and finishes the screen; there is no
        // separate confirm step.
        assertTrue(relock.isFinishing());
        // The stored value is compared with the after_three_minutes integer resource rather than a
        // literal, so the test follows whatever that resource holds.
        assertEquals(relock.getResources().getInteger(R.integer.after_three_minutes), AppLockHelper.getRelockMinutes(relock));
        Shadows.shadowOf(setting).receiveResult(relock.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(setting.getString(R.string.relock_timeout_after_three_minutes),
                ((TextView) setting.findViewById(R.id.tv_relock_timeout_message)).getText().toString());

        setting.findViewById(R.id.rl_intruder_selfie).performClick();
        // This row starts its screen without asking for a result, so the plain started-activity
        // queue is read instead of the for-result one.
        Intent selfie = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(SettingIntruderSelfieActivity.class.getName(), selfie.getComponent().getClassName());
        SettingIntruderSelfieActivity selfieScreen = Robolectric.buildActivity(SettingIntruderSelfieActivity.class, selfie).setup().get();
        // The switch is checked against its own starting state, so the test holds whichever way
        // the preference begins.
        boolean before = AppLockHelper.isIntruderSelfieEnabled(selfieScreen);
        selfieScreen.findViewById(R.id.sw).performClick();
        assertEquals(!before, AppLockHelper.isIntruderSelfieEnabled(selfieScreen));
    }

    @Test
    public void passwordAndQuestionRowsOpenTheirScreens() {
        SettingActivity setting = openSettings();
        // Index 0 pairs the PIN choice with LockNumberView and index 1 pairs the pattern choice
        // with LockPatternView. Each pass opens the change-password dialog afresh and picks the
        // matching entry.
        Class<?>[] keypads = {LockNumberView.class, LockPatternView.class};
        int[] choices = {R.id.tv_pin_lock, R.id.tv_pattern_lock};
        for (int type = 0; type < 2; type++) {
            setting.findViewById(R.id.rl_change_password).performClick();
            ShadowDialog.getLatestDialog().findViewById(choices[type]).performClick();
            // Lets the dialog's click run what it posted, so the started ChangePasswordActivity is
            // queued before it is read.
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult sent = Shadows.shadowOf(setting).getNextStartedActivityForResult();
            assertEquals(ChangePasswordActivity.class.getName(), sent.intent.getComponent().getClassName());
            assertEquals(SettingActivity.REQUEST_CHANGE_PASSWORD, sent.requestCode);
            ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, sent.intent).setup().get();
            ViewGroup container = (ViewGroup) change.findViewById(R.id.container);
            // The container's first child shows which keypad ChangePasswordActivity built for the
            // chosen type.
            assertTrue(keypads[type].isInstance(container.getChildAt(0)));
            // Each keypad is saved under its own name, so the PIN and pattern captures do not
            // overwrite each other.
            AppStartTest.save(change.getWindow().getDecorView(), "ChangePasswordActivity-" + (type == 0 ? "pin" : "pattern"));
            if (type == 0) {
                // A new PIN entered twice replaces the old one and returns to the settings.
                for (char digit : "56785678".toCharArray()) {
                    // Eight taps: 5678 entered once, then again to confirm. withText finds each
                    // key in the container by its label.
                    MainActivityTest.withText(container, String.valueOf(digit)).performClick();
                }
                assertEquals("5678", AppLockHelper.getPinPassword(change));
                assertTrue(change.isFinishing());
                assertEquals(Activity.RESULT_OK, Shadows.shadowOf(change).getResultCode());
            }
        }

        QuestionActivity question = open(setting, R.id.rl_security_setting, QuestionActivity.class,
                SettingActivity.REQUEST_SECURITY_QUESTION);
        // Opened from the settings, the question cannot be skipped.
        assertEquals(android.view.View.GONE, question.findViewById(R.id.tv_ignore).getVisibility());
        // The answer field is still present, so the question itself can be changed from here.
        assertNotNull(question.findViewById(R.id.et_answer));
    }
}
