/*
 * Tests the notifications LockScreenService handles. posted builds status-bar notifications by
 * hand and hands them to the NotificationService listener, and await polls the NotificationUtils
 * store until the expected list appears. The listing screen and row taps are reached through the
 * service's lock notification. The toolbar tests look up notifications in the shadow
 * NotificationManager by ids taken from class simple-name hash codes. They fire toolbar buttons by
 * recovering their broadcast PendingIntents with FLAG_NO_CREATE, then read the lock state and its
 * colour.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.Screens;
import com.brivanix.lisasa.applock.newapplock.activity.ThemeActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.NotificationBarProtectionActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.StartUpActivityTest;
import com.brivanix.lisasa.applock.newapplock.entity.notification.NotificationEntity;
import com.litesuits.common.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import app.adapter.AppLockHelper;
import app.adapter.NotificationController;
import app.adapter.NotificationUtils;

import static org.junit.Assert.*;

/** LockScreenService's notifications: others' intercepted, stored and listed; its own toolbar's buttons. */
@RunWith(RobolectricTestRunner.class)
public class NotificationInterceptTest {

    private static StatusBarNotification posted(String pkg, int id, String text, int flags) {
        Context app = RuntimeEnvironment.getApplication();
        // The request code id and the action "open." plus the text make each content intent
        // distinct, so a row tap can be traced back to the exact notification it belongs to.
        Notification notification = new Notification.Builder(app).setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Chat").setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open." + text), 0)).build();
        // Extra flags are ORed in, so a caller can mark a notification ongoing with FLAG_NO_CLEAR.
        notification.flags |= flags;
        // The arguments are package, op package, id, a null tag, uid 10001, initial pid 0, the
        // notification, the current user, no override group key and post time 1.
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, notification, Process.myUserHandle(), null, 1L);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The 20-second deadline is wall-clock time, because the stored list changes only after
        // real time passes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs whatever was posted to the main looper, then sleeps 10 ms so work
            // off the main thread can progress before the next check.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void interceptedNotificationIsStoredListedAndCleared() throws Exception {
        // The created service is used as the context, and its creation also posts the lock
        // notification read below.
        final Context context = Robolectric.buildService(LockScreenService.class).create().get();
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        // The store is emptied first so nothing left from earlier runs counts toward the single
        // entry expected.
        NotificationUtils.clearNotifications(context);

        // Traced result: the second post with the same package and id replaces the first, the
        // FLAG_NO_CLEAR one and the app's own one are not stored, leaving one entry with text
        // "second".
        listener.onNotificationPosted(posted("com.example.chat", 7, "first", 0));
        listener.onNotificationPosted(posted("com.example.chat", 7, "second", 0));
        listener.onNotificationPosted(posted("com.example.music", 8, "playing", Notification.FLAG_NO_CLEAR));
        listener.onNotificationPosted(posted(context.getPackageName(), 9, "own", 0));
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<NotificationEntity> stored = NotificationUtils.getNotifications(context);
                return stored.size() == 1 && "second".equals(stored.get(0).getText());
            }
        });
        NotificationEntity stored = NotificationUtils.getNotifications(context).get(0);
        // The stored id is the package, an underscore and the notification id: "com.example.chat"
        // and 7 give "com.example.chat_7".
        assertEquals("com.example.chat_7", stored.get_id());
        assertEquals("Chat", stored.getTitle());

        // The lock notification the service shows opens the list of stored notifications.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lock notification's id is the hash code of the simple name "NotificationEntity".
        Notification lock = Shadows.shadowOf(manager).getNotification(NotificationEntity.class.getSimpleName().hashCode());
        // The shadow exposes the Intent saved inside the PendingIntent, which can then start the
        // list screen directly.
        Intent open = Shadows.shadowOf(lock.contentIntent).getSavedIntent();
        NotificationBarProtectionActivity screen = Robolectric.buildActivity(NotificationBarProtectionActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // Exact specs of 1080 by 1920 give the RecyclerView room to create and lay out the row
        // read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("second", ((TextView) row.findViewById(R.id.tv_notification_text)).getText().toString());
        // A tap on the row sends the intercepted notification's own intent.
        row.performClick();
        // The started action matches the one set in posted for the text "second".
        assertEquals("open.second", Shadows.shadowOf((Application) context.getApplicationContext()).getNextStartedActivity().getAction());

        // Clearing runs asynchronously, so the test waits for the store to empty instead of
        // checking at once.
        screen.findViewById(R.id.tv_clean_all).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return NotificationUtils.getNotifications(context).isEmpty();
            }
        });
    }

    @Test
    public void styledTitleAndTextAreStored() throws Exception {
        final Context context = Robolectric.buildService(LockScreenService.class).create().get();
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        NotificationUtils.clearNotifications(context);
        StatusBarNotification styled = posted("com.example.chat", 7, "", 0);
        // Each key string is put back as its own value with its first four characters bold,
        // replacing the plain title and text the builder set.
        for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            SpannableString bold = new SpannableString(key);
            bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
            styled.getNotification().extras.putCharSequence(key, bold);
        }
        listener.onNotificationPosted(styled);
        await(() -> NotificationUtils.getNotifications(context).size() == 1);
        NotificationEntity stored = NotificationUtils.getNotifications(context).get(0);
        // The stored values equal the plain key strings, so the styled CharSequence is read as its
        // characters with the styling dropped.
        assertEquals(Notification.EXTRA_TITLE, stored.getTitle());
        assertEquals(Notification.EXTRA_TEXT, stored.getText());
    }

    @Test
    public void toolbarButtonsReachTheService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The toolbar is enabled and the lock starts off, with a PIN set so that turning the lock
        // off can be confirmed.
        AppLockHelper.setNotificationToolbarEnabled(app, true);
        AppLockHelper.setLockEnabled(app, false);
        AppLockHelper.setPinPassword(app, "1234");
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        // Idling lets the service's posted work show the toolbar before it is looked up.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(manager).getNotification(NotificationController.class.getSimpleName().hashCode()));

        // With the lock off, the state button turns it straight on and the lock label takes the on
        // colour.
        button(app, "com.best.applocklock_state_change_notification_action").send();
        ShadowLooper.idleMainLooper();
        assertTrue(AppLockHelper.isLockEnabled(app));
        assertEquals(0xff4caf50, toolbarLockColor(manager));
        // Turning the lock off asks for the PIN first; the toolbar then shows it off.
        button(app, "com.best.applocklock_state_change_notification_action").send();
        ShadowLooper.idleMainLooper();
        // The request to confirm with the PIN is queued as a start; once delivered, the shown lock
        // view takes the typed PIN.
        Screens.deliverStarts(service);
        StartUpActivityTest.type(StartUpActivityTest.shownLock(service), "1234");
        ShadowLooper.idleMainLooper();
        assertFalse(AppLockHelper.isLockEnabled(app));
        // After the confirmed PIN the lock is off and the label takes the other colour.
        assertEquals(0xff9e9e9e, toolbarLockColor(manager));
        button(app, "com.best.applockapp_theme_notificaiton_action").send();
        ShadowLooper.idleMainLooper();
        assertEquals(ThemeActivity.class.getName(),
                Shadows.shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
    }

    private static int toolbarLockColor(NotificationManager manager) {
        Notification toolbar = Shadows.shadowOf(manager).getNotification(NotificationController.class.getSimpleName().hashCode());
        // Applying the RemoteViews builds real views, so the label's current text colour can be
        // read.
        View shown = toolbar.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) shown.findViewById(R.id.tv_toolbar_lock)).getCurrentTextColor();
    }

    /** The toolbar's own button intent; null if the toolbar never made it. */
    private static PendingIntent button(Context context, String action) {
        // With FLAG_NO_CREATE the lookup returns only an existing matching PendingIntent, so null
        // means the toolbar never made this button.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(action, intent);
        return intent;
    }
}
