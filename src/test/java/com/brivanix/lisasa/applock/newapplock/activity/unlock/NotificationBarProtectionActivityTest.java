package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.Intent;
import android.view.View;

import com.best.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.brivanix.lisasa.applock.newapplock.Screens.assertShown;
import static org.junit.Assert.assertEquals;

/**
 * Notification protection as the apps tab opens it once notification access is granted (extra first=true):
 * only the tip, which fades into the list screen. The lock notification's path is in NotificationInterceptTest.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarProtectionActivityTest {

    @Test
    public void firstOpeningShowsOnlyTheTip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationBarProtectionActivity.class).putExtra("first", true);
        NotificationBarProtectionActivity activity = Robolectric.buildActivity(NotificationBarProtectionActivity.class, intent).setup().get();
        assertShown(activity.findViewById(R.id.iv_first));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_clean_finish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_clean_before).getVisibility());
        activity.findViewById(R.id.iv_first).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_first).getVisibility());
        assertShown(activity.findViewById(R.id.ll_clean_finish));
    }
}
