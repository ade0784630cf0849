/*
 * Hosts LockPatternFragment in a Robolectric activity whose Host records every reported entry and
 * counts pattern starts, then draws through the shared draw helper. A first drawing must reach the
 * host once as a digit string. After showWrongAnimation and one simulated second of main-looper
 * time, the view must be enabled again, and a second drawing must be added to the same list.
 */
package app.adapter;

import android.support.v4.app.FragmentActivity;

import com.brivanix.lisasa.applock.newapplock.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static app.adapter.LockScreenSimpleViewTest.draw;
import static org.junit.Assert.*;

/**
 * LockPatternFragment hands each finished drawing to its host activity as a PasswordValidator and
 * ignores drawing while its wrong-pattern shake plays.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternFragmentTest {

    /**
     * Implements both callbacks so the fragment can be given this activity through setListener;
     * entries keeps each reported string in arrival order.
     */
    public static class Host extends FragmentActivity implements PasswordValidator, ActionListener {
        final List<String> entries = new ArrayList<>();
        int starts;

        @Override
        public void onValidatePassword(String entry) {
            entries.add(entry);
        }

        @Override
        public void onPatternStarted() {
            starts++;
        }
    }

    @Test
    public void hostGetsPatternAndInputReturnsAfterShake() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LockPatternFragment fragment = LockPatternFragment.newInstance(true);
        fragment.setListener(host);
        // commitNow attaches the fragment synchronously so getView is non-null at once; idling the
        // looper then lets posted work such as layout run, so the view has a size for draw to
        // divide into cells.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        LockPatternView view = (LockPatternView) fragment.getView();
        // Cells 2, 4, 6, 4, 7: the second visit to 4 is not reported again, so the entry is 2467.
        draw(view, 2, 4, 6, 4, 7);
        assertEquals("[2467]", host.entries.toString());
        // One drag reports one start, however many cells it crosses.
        assertEquals(1, host.starts);

        // Input is off while the shake plays and comes back when it ends.
        fragment.showWrongAnimation();
        // The one simulated second must outlast the shake, or the view would still be disabled
        // here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(view.isEnabled());
        draw(view, 0, 1);
        // The new entry is appended after the first because Host never clears entries.
        assertEquals("[2467, 01]", host.entries.toString());
    }
}
