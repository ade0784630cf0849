/*
 * Drives forgot-password and change-password end to end. A lock view shown by LockScreenService
 * takes the security answer and starts ChangePasswordActivity. The same lock view must then accept
 * the new PIN or pattern and refuse the old one. Helpers from StartUpActivityTest set the lock
 * (pinLock), start the service and deliver its queued intents (startService, pump), and enter
 * codes (type, draw). Each test keeps the lock view it first found and uses it again after the
 * change, so the view must take up the new secret without being looked up again.
 */
package com.brivanix.lisasa.applock.newapplock.activity.setting;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.SettingActivity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.adapter.AppLockHelper;
import app.adapter.LockScreenSimpleView;
import app.adapter.LockScreenUtils;

import static com.brivanix.lisasa.applock.newapplock.activity.unlock.StartUpActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password on the lock screen: answer -> ChangePasswordActivity -> the new PIN unlocks. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private static final String PKG = "com.example.locked";

    @Test
    public void rightAnswerOpensChangePasswordWhoseNewPinUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        // The question position and the answer are stored ahead, so the forgot-password form has
        // something to compare against.
        pinLock(app, "1234");
        AppLockHelper.setSecurityQuestionPosition(app, 2);
        AppLockHelper.setSecurityAnswer(app, "rex");
        ServiceController<LockScreenService> controller = startService();
        LockScreenService service = controller.get();
        LockScreenUtils.startLockScreen(app, PKG, PKG + ".Main");
        pump(service);
        LockScreenView lock = shownLock(service);

        // Cleared so that the null check after the wrong answer sees only what that submit
        // started.
        shadowOf(app).clearNextStartedActivities();
        // The more menu has to be opened before its forget_password entry can be clicked.
        lock.findViewById(R.id.more).performClick();
        lock.findViewById(R.id.forget_password).performClick();
        EditText answer = (EditText) lock.findViewById(R.id.et_answer);
        // Rex is refused against the stored rex, so the comparison is case-sensitive; a refusal
        // shows answer_error and starts nothing.
        answer.setText("Rex");
        lock.findViewById(R.id.tv_submit).performClick();
        assertEquals(app.getString(R.string.answer_error), ((TextView) lock.findViewById(R.id.tv_answer_tip)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With spaces around it the answer passes, so surrounding spaces are trimmed before
        // comparing.
        answer.setText(" rex ");
        lock.findViewById(R.id.tv_submit).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), sent.getComponent().getClassName());
        // Keypad type 0 matches the PIN lock set by pinLock, so the change screen opens on the
        // current lock's kind.
        assertEquals(0, sent.getIntExtra("default_keypad_type", -1));
        assertEquals("lockscreen", sent.getStringExtra(LockScreenView.fromLockScreenKey));

        ((AppLockApplication) app).lockPending = true;
        // lockPending is set just before the screen opens so that its reset can be seen; this
        // receiver counts local change_password broadcasts.
        final int[] changed = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed[0]++;
            }
        }, new IntentFilter("change_password"));
        // Opening the change screen clears lockPending, and the pump that follows finds no show
        // request, so the lock does not come back over the screen.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, sent).setup().get();
        assertFalse(((AppLockApplication) app).lockPending);
        assertFalse(pump(service));
        assertNull("the lock screen steps aside", shownLock(service));

        View keypad = change.findViewById(R.id.container);
        // The first entry is the new PIN and the second is its confirmation; when they match the
        // PIN is stored, one broadcast goes out and the screen finishes with RESULT_OK.
        type(keypad, "2468");
        type(keypad, "2468");
        // Local broadcasts are delivered on the main looper, so it is idled before the counter is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, changed[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(change.isFinishing());

        // A new lock request reuses the same view, which must now refuse 1234 and accept 2468.
        LockScreenUtils.startLockScreen(app, PKG, PKG + ".Main");
        assertTrue(pump(service));
        type(lock, "1234");
        assertFalse(lock.unlocked);
        type(lock, "2468");
        assertTrue(lock.unlocked);
        controller.destroy();
    }

    @Test
    public void patternChosenInSettingsBecomesTheLock() {
        Application app = RuntimeEnvironment.getApplication();
        // Settings is built before the PIN is set, and the lock screen is then built on the PIN
        // keypad.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        pinLock(app, "1234");
        ServiceController<LockScreenService> controller = startService();
        LockScreenUtils.startLockScreen(app, PKG, PKG + ".Main");
        pump(controller.get());
        LockScreenView lock = shownLock(controller.get()); // built on the PIN keypad
        setting.findViewById(R.id.rl_change_password).performClick();
        // The dialog's pattern option starts ChangePasswordActivity with keypad type 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pattern_lock).performClick();
        Intent sent = shadowOf(setting).getNextStartedActivity();
        assertEquals(1, sent.getIntExtra("default_keypad_type", -1));

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, sent).setup().get();
        // The pattern view is the container's first child; cells are numbered row by row, so
        // 0,1,2,5,8 is the top row and then down the right column.
        View pattern = ((ViewGroup) change.findViewById(R.id.container)).getChildAt(0);
        draw(pattern, 0, 1, 2, 5, 8);
        draw(pattern, 0, 1, 2, 5, 8);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        ShadowLooper.idleMainLooper();
        // After the idle, the same lock view holds a pattern view in its container, although it
        // was built on the PIN keypad.
        View lockPattern = ((ViewGroup) lock.findViewById(R.id.container)).getChildAt(0);
        // The first three cells of the new pattern do not unlock.
        draw(lockPattern, 0, 1, 2);
        assertFalse(lock.unlocked);
        draw(lockPattern, 0, 1, 2, 5, 8);
        assertTrue(lock.unlocked);
        controller.destroy();
    }

    @Test
    public void simpleLockForgotPathChangesThePattern() {
        Application app = RuntimeEnvironment.getApplication();
        pinLock(app, "1234");
        // The stored pattern 0124 and keypad type 1 make a pattern the active lock, next to the
        // PIN.
        AppLockHelper.setPatternPassword(app, "0124");
        AppLockHelper.setKeypadType(app, 1);
        AppLockHelper.setSecurityQuestionPosition(app, 0);
        AppLockHelper.setSecurityAnswer(app, "rex");
        ServiceController<LockScreenService> controller = startService();
        // A start from shake shows LockScreenSimpleView instead of LockScreenView.
        LockScreenUtils.startLockScreenFrom(app, "shake");
        pump(controller.get());
        LockScreenSimpleView simple = shown(controller.get(), LockScreenSimpleView.class);

        simple.findViewById(R.id.more).performClick();
        simple.findViewById(R.id.forget_password).performClick();
        ((EditText) simple.findViewById(R.id.et_answer)).setText("rex");
        simple.findViewById(R.id.tv_submit).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, sent.getIntExtra("default_keypad_type", -1));
        // The simple view tags the request with its own key and value, and it hides itself while
        // the change screen is open.
        assertEquals("lockscreen_simple", sent.getStringExtra(LockScreenSimpleView.FROM_LOCK_SCREEN));
        assertEquals(View.GONE, simple.getVisibility());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, sent).setup().get();
        View pattern = ((ViewGroup) change.findViewById(R.id.container)).getChildAt(0);
        draw(pattern, 3, 4, 5);
        draw(pattern, 3, 4, 5);
        assertTrue(change.isFinishing());

        LockScreenUtils.startLockScreenFrom(app, "shake");
        pump(controller.get());
        View lockPattern = ((ViewGroup) simple.findViewById(R.id.container)).getChildAt(0);
        // 0,1,2,4 is the old pattern 0124; it no longer unlocks, so the view stays visible, while
        // the new middle row 3,4,5 hides it.
        draw(lockPattern, 0, 1, 2, 4);
        assertEquals(View.VISIBLE, simple.getVisibility());
        draw(lockPattern, 3, 4, 5);
        assertEquals(View.GONE, simple.getVisibility());
        controller.destroy();
    }
}
