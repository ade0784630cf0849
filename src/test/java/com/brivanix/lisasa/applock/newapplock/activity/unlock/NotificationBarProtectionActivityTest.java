/*
 * Checks NotificationBarProtectionActivity in its two states. Opened with first=true, it shows
 * only the tip, and a click fades the tip into the clean-finish screen. Opened plainly, it lists
 * the records stored through NotificationUtils, and clean all removes them until the completion
 * view shows. The second test draws frames by hand to move the removal forward. It counts
 * Analytics log lines to prove that completion is reached once for all rows, not once per row.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.entity.notification.NotificationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.adapter.NotificationUtils;

import static com.brivanix.lisasa.applock.newapplock.Screens.assertShown;
import static com.brivanix.lisasa.applock.newapplock.Screens.await;
import static org.junit.Assert.assertEquals;

/**
 * Notification protection as the apps tab opens it once notification access is granted (extra first=true):
 * only the tip, which fades into the list screen; then its list of stored notifications and "clean all".
 * The lock notification's path is in NotificationInterceptTest.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarProtectionActivityTest {

    @Test
    public void firstOpeningShowsOnlyTheTip() {
        // The first extra set to true selects the tip-only state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationBarProtectionActivity.class).putExtra("first", true);
        NotificationBarProtectionActivity activity = Robolectric.buildActivity(NotificationBarProtectionActivity.class, intent).setup().get();
        assertShown(activity.findViewById(R.id.iv_first));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_clean_finish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_clean_before).getVisibility());
        activity.findViewById(R.id.iv_first).performClick();
        // Two seconds of clock let the fade finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_first).getVisibility());
        assertShown(activity.findViewById(R.id.ll_clean_finish));
    }

    @Test
    public void cleanAllShowsTheCompletionScreenOnceForAllRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first means the list holds exactly the three rows saved below.
        NotificationUtils.clearNotifications(app);
        for (int i = 0; i < 3; i++) {
            NotificationEntity stored = new NotificationEntity();
            // The three records have distinct ids and share one package.
            stored.set_id("com.example.chat_" + i);
            stored.setPackageName("com.example.chat");
            stored.setText("message " + i);
            NotificationUtils.save(app, stored);
        }
        // visible() attaches the window, and the drawing loop below needs the attach info that
        // this gives.
        NotificationBarProtectionActivity screen = Robolectric.buildActivity(NotificationBarProtectionActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // await waits until the list has laid out all three rows as children.
        await(() -> list.getChildCount() == 3);
        // The log is cleared so that only lines written after clean all are counted.
        ShadowLog.clear();
        screen.findViewById(R.id.tv_clean_all).performClick();
        // Robolectric draws no frames by itself: here one is drawn every 50 ms of the clock.
        Object window = ReflectionHelpers.getField(list, "mAttachInfo");
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            ReflectionHelpers.setField(window, "mDrawingTime", SystemClock.uptimeMillis());
            list.draw(canvas);
        }
        assertShown(screen.findViewById(R.id.tv_clean_complete));
        // Only lines that exactly equal this message count; three rows must give exactly one.
        int completions = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            completions += "广告 show 通知栏保护界面native".equals(item.msg) ? 1 : 0;
        }
        assertEquals(1, completions);
    }
}
