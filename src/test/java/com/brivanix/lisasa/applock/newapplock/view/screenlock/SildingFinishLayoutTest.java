/*
 * Enables smart charging, starts ChargingService with the show flag, and builds ChargingActivity
 * from the intent the service itself started rather than a hand-made one. The test swipes the
 * layout a quarter of its width, which must leave the activity running, then three quarters, which
 * must finish it. swipe sends one down, four even moves and one up along the layout's middle row,
 * then idles the looper for a second so any closing animation can end.
 */
package com.brivanix.lisasa.applock.newapplock.view.screenlock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.ChargingActivity;
import com.brivanix.lisasa.applock.newapplock.service.ChargingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging screen closes on a rightward swipe past half its width and stays on a short one.
 */
@RunWith(RobolectricTestRunner.class)
public class SildingFinishLayoutTest {

    @Test
    public void swipePastHalfClosesChargingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockHelper.setSmartChargingEnabled(app, true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB in total and 1L << 30 is 1 GiB free; the shadow ActivityManager hands
        // these figures to whatever asks for memory info while the screen is up.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        Robolectric.buildService(ChargingService.class).create()
                .withIntent(new Intent(app, ChargingService.class).putExtra("show_charging", true)).startCommand(0, 1);
        // getNextStartedActivity gives null if the service started nothing, which then fails on
        // the next line.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), shown.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ChargingActivity.class, shown).setup().get();
        View layout = activity.findViewById(R.id.sildingFinishLayout);
        // For a width of 480 the swipes below move 120 and 360 pixels, either side of the 240
        // half.
        int width = layout.getWidth();

        swipe(layout, width / 4);
        assertFalse(activity.isFinishing());
        swipe(layout, width * 3 / 4);
        assertTrue(activity.isFinishing());
    }

    private static void swipe(View view, float distance) {
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Moves go out in quarters, 10 ms apart; for a distance of 360 the x values are 95,
            // 185, 275 and 365, and the up lands at 365.
            view.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, 5 + distance * step / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5 + distance, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
