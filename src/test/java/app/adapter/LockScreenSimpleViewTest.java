/*
 * Drives the lock view that LockScreenService adds on its shake path and checks which PIN and
 * pattern entries hide it. showSimpleLock starts the service with the shake extras, idles the main
 * looper and picks the LockScreenSimpleView out of Robolectric's window manager; input then takes
 * the keypad or pattern widget from that view. The static helpers type, key and draw press keys by
 * their visible labels and synthesise finger drags, and LockPatternFragmentTest uses draw too.
 * Each test stores the password and keypad type through AppLockHelper before the lock is shown.
 */
package app.adapter;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.brivanix.lisasa.applock.newapplock.view.LockNumberView;
import com.brivanix.lisasa.applock.newapplock.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.*;

/**
 * The still-phone lock (LockScreenService "shake" path) checks PIN and pattern entries typed on its
 * keypads against what the setup screen stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSimpleViewTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The service is created and then given the intent directly with start id 1; the looper idle
     * lets it add its view to the window manager.
     */
    private LockScreenSimpleView showSimpleLock() {
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        Intent intent = new Intent(app, LockScreenService.class)
                .putExtra("show_lock_screen", true).putExtra("from_show_lock_screen", "shake");
        service.onStartCommand(intent, 0, 1);
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            if (v instanceof LockScreenSimpleView) return (LockScreenSimpleView) v;
        }
        // The message lists every view the window manager holds, to show what was added instead.
        throw new AssertionError("no simple lock view in " + wm.getViews());
    }

    /**
     * The input widget is the first child of the container; tests cast it by the keypad type they
     * stored, 0 for LockNumberView and 1 for LockPatternView.
     */
    static View input(View lock) {
        return ((ViewGroup) lock.findViewById(R.id.container)).getChildAt(0);
    }

    /** Presses the keys labelled with the given digits, as the user reads them. */
    static void type(LockNumberView keypad, String digits) {
        for (char d : digits.toCharArray()) {
            key(keypad, String.valueOf(d)).performClick();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals label exactly; it returns null
     * when none matches, so type then throws NullPointerException on that digit.
     */
    static TextView key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                TextView found = key((ViewGroup) child, label);
                if (found != null) return found;
            } else if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** Drags a finger over the given cells (0..8, row*3+col) and lifts it. */
    public static void draw(LockPatternView view, int... cells) {
        // All events share down time t; event times step 20 ms per cell, and the lift comes 10 ms
        // after the last move.
        long t = SystemClock.uptimeMillis();
        // Width and height are zero until layout has run, which would put every point at 0,0.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Each cell maps to the centre of its third: on a 300x300 view cell 7 is column 1, row
            // 2, so x = 1.5 * 100 = 150 and y = 2.5 * 100 = 250.
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            // ACTION_UP is sent only after the last cell, at the same point, so even a single cell
            // gets a down and an up.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void pinUnlocksOnlyWhenRight() {
        AppLockHelper.setPinPassword(app, "1357");
        AppLockHelper.setKeypadType(app, 0);
        LockScreenSimpleView lock = showSimpleLock();
        LockNumberView keypad = (LockNumberView) input(lock);
        // 1358 differs from the stored PIN only in its last digit, and the lock stays visible.
        type(keypad, "1358");
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The wrong entry was emptied; a deleted digit is not part of the next one.
        type(keypad, "139");
        // The delete key removes the 9, leaving 13; typing 57 then completes 1357 and the lock
        // hides.
        key(keypad, app.getString(R.string.keypad_delete)).performClick();
        type(keypad, "57");
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void randomKeyboardSettingShufflesAllTenDigits() {
        AppLockHelper.setPinPassword(app, "1357");
        LockScreenSimpleView lock = showSimpleLock();
        LockNumberView keypad = (LockNumberView) input(lock);
        // As the settings screen turns it on while the lock stays attached.
        AppLockHelper.setRandomKeyboardEnabled(app, true);
        // The refresh makes the attached keypad apply the new setting; the idle lets any posted
        // work run before the labels are read.
        LockScreenRefresher.refreshRandomKeyboard(app);
        ShadowLooper.idleMainLooper();
        String labels = labels(keypad);
        // The unshuffled order would mean the setting had no effect; a shuffle that happens to
        // land on that order would also fail here.
        assertNotEquals("1234567890", labels);
        // The regex accepts exactly ten digits with none repeated, because the lookahead fails
        // when any character appears again later: 3917402568 passes, 1123456789 does not.
        assertTrue(labels, labels.matches("(?!.*(.).*\\1)[0-9]{10}"));
        type(keypad, "2468");
        // After four presses the layout must still hold all ten digits once each.
        assertTrue(labels(keypad).matches("(?!.*(.).*\\1)[0-9]{10}"));
        // type looks up each key by its label, so 1357 is entered correctly wherever the digits
        // now sit.
        type(keypad, "1357");
        assertEquals(View.GONE, lock.getVisibility());
    }

    /**
     * Concatenates the digits of every TextView in layout order; non-digit characters are
     * stripped, so the delete key adds nothing.
     */
    private static String labels(ViewGroup group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                out.append(labels((ViewGroup) child));
            } else if (child instanceof TextView) {
                out.append(((TextView) child).getText().toString().replaceAll("[^0-9]", ""));
            }
        }
        return out.toString();
    }

    @Test
    public void patternUnlocksOnlyWhenRight() {
        AppLockHelper.setPinPassword(app, "1357");
        AppLockHelper.setPatternPassword(app, "0124678");
        AppLockHelper.setKeypadType(app, 1);
        LockScreenSimpleView lock = showSimpleLock();
        LockPatternView pattern = (LockPatternView) input(lock);
        // This is the stored 0124678 without its final cell 8, so it is wrong and the lock stays
        // visible.
        draw(pattern, 0, 1, 2, 4, 6, 7);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Adding 8 matches the stored string exactly: a pattern is compared as its sequence of
        // cell indices.
        draw(pattern, 0, 1, 2, 4, 6, 7, 8);
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void menuSwitchesPinToPatternAndKeepsIt() {
        AppLockHelper.setPinPassword(app, "1357");
        AppLockHelper.setPatternPassword(app, "4012");
        AppLockHelper.setKeypadType(app, 0);
        LockScreenSimpleView lock = showSimpleLock();
        // The more button opens a menu; idling the looper lets it show, so change_keypad is on
        // screen.
        lock.findViewById(R.id.more).performClick();
        ShadowLooper.idleMainLooper();
        View change = lock.findViewById(R.id.change_keypad);
        assertTrue(change.isShown());
        // After the switch the container's first child is the pattern view, which accepts the
        // stored 4012.
        change.performClick();
        ShadowLooper.idleMainLooper();
        draw((LockPatternView) input(lock), 4, 0, 1, 2);
        assertEquals(View.GONE, lock.getVisibility());
        // The choice is written back, so keypad type 1 is kept after this lock.
        assertEquals(1, AppLockHelper.getKeypadType(app));
    }
}
