/*
 * Covers first-run setup from WelcomeActivity to StartUpActivity, and holds the static helpers
 * that the other screen tests import. fromWelcome waits out the welcome screen and builds
 * StartUpActivity from the intent it started. A PIN typed twice is stored only if both entries
 * match, and QuestionActivity follows. The helpers stand in for the system and the user: pump
 * delivers queued LockScreenService intents, open sends the event for an app coming to the front,
 * shown finds the visible view in the window manager, and type and draw enter PINs and patterns.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.QuestionActivity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;
import app.adapter.LockScreenUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First run: WelcomeActivity -> StartUpActivity stores a lock that the service's lock screen accepts. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /** Preferences outlive a test in one JVM: start from a fresh install. */
    @Before
    public void freshInstall() {
        AppLockHelper.setPinPassword(RuntimeEnvironment.getApplication(), "");
        AppLockHelper.setPatternPassword(RuntimeEnvironment.getApplication(), "");
    }

    /** A PIN lock on the keypad, as the setup screens leave it. */
    public static void pinLock(Context ctx, String pin) {
        AppLockHelper.setPinPassword(ctx, pin);
        // Keypad type 0 is the PIN keypad; ChangePasswordActivityTest sees 0 sent for a lock set
        // this way.
        AppLockHelper.setKeypadType(ctx, 0);
        AppLockHelper.setLockEnabled(ctx, true);
    }

    /** Clicks the keys labelled with each digit, as a user types a PIN. */
    public static void type(View root, String pin) {
        for (char c : pin.toCharArray()) {
            // findKey returns null when no clickable view has the label, so a missing key fails
            // with a NullPointerException.
            findKey(root, String.valueOf(c)).performClick();
        }
    }

    /** Drags a finger over pattern cells (row*3+col) and lifts it. */
    public static void draw(View pattern, int... cells) {
        // Each cell is a third of the view and the touch lands at its centre; on a 300x300 view,
        // cell 5 is column 2, row 1, touched at (250, 150).
        float w = pattern.getWidth() / 3f, h = pattern.getHeight() / 3f;
        // This makes cells.length + 1 events: DOWN on the first cell, MOVE on each later cell, and
        // UP on the last cell again, with event time i keeping them in order; an empty cell list
        // throws an index exception.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (c % 3 + .5f) * w, (c / 3 + .5f) * h, 0));
        }
    }

    private static View findKey(View v, String label) {
        // Only TextViews with a click listener count, so a matching label on a plain text view is
        // skipped; the search is depth first and the first match wins.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findKey(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Creates the lock service as Android does. */
    public static ServiceController<LockScreenService> startService() {
        // Only create() is run; start intents reach the service through pump.
        return Robolectric.buildService(LockScreenService.class).create();
    }

    /** Delivers every intent the app sent to the service; true if one asked to show the lock. */
    public static boolean pump(LockScreenService service) {
        boolean shown = false;
        Intent sent;
        // Idling first lets posted work put its intents into the queue before draining starts.
        ShadowLooper.idleMainLooper();
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents for other services are taken off the queue without being delivered.
            if (LockScreenService.class.getName().equals(sent.getComponent().getClassName())) {
                // The flags are ORed across intents, so one show request makes the result true
                // even if a later intent does not ask to show.
                shown |= sent.getBooleanExtra("show_lock_screen", false);
                service.onStartCommand(sent, 0, 1);
                // Idling after each delivery lets work the service posts queue more intents, which
                // the same loop then drains.
                ShadowLooper.idleMainLooper();
            }
        }
        return shown;
    }

    /** The system reports a package's window coming to the front. */
    public static void open(LockScreenService service, String pkg) {
        // Only the event type, the package and a class name of pkg + .MainActivity are filled in.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(pkg + ".MainActivity");
        service.onAccessibilityEvent(event);
    }

    public static LockScreenView shownLock(LockScreenService service) {
        return shown(service, LockScreenView.class);
    }

    /** The visible view of a type among those the service added to the window manager. */
    public static <T extends View> T shown(LockScreenService service, Class<T> type) {
        // The shadow lists every view the service added, hidden ones included, so the visibility
        // check picks the one in use.
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        }
        return null;
    }

    private static StartUpActivity fromWelcome() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Five seconds of clock let the welcome screen's delayed start of the next screen run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StartUpActivity.class, next).setup().get();
    }

    @Test
    public void pinSetTwiceIsAcceptedByLockScreenAndLeadsToQuestion() {
        StartUpActivity startUp = fromWelcome();
        View keypad = startUp.findViewById(R.id.container);
        type(keypad, "1357");
        type(keypad, "1357");

        Intent next = shadowOf(startUp).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_start_up_activity", false));
        assertTrue(startUp.isFinishing());

        ServiceController<LockScreenService> controller = startService();
        LockScreenService service = controller.get();
        Robolectric.buildActivity(QuestionActivity.class, next).setup();
        assertFalse("the new lock does not cover the question screen", pump(service));
        LockScreenUtils.startLockScreen(startUp, "com.example.locked", "com.example.locked.Main");
        assertTrue(pump(service));
        LockScreenView lock = shownLock(service);
        // 1358 differs only in the last digit and is refused.
        type(lock, "1358");
        assertFalse(lock.unlocked);
        type(lock, "1357");
        assertTrue(lock.unlocked);
        controller.destroy();
    }

    @Test
    public void mismatchedConfirmationStoresNothingAndStartsOver() {
        StartUpActivity startUp = fromWelcome();
        View keypad = startUp.findViewById(R.id.container);
        type(keypad, "1111");
        type(keypad, "2222");
        // After 1111 and then 2222, nothing is stored and no screen starts; the next 2222 is a
        // fresh first entry, so two more matching entries store it.
        assertEquals("", AppLockHelper.getPinPassword(startUp));
        assertNull(shadowOf(startUp).getNextStartedActivity());
        type(keypad, "2222");
        type(keypad, "2222");
        assertEquals("2222", AppLockHelper.getPinPassword(startUp));
    }
}
