/*
 * Builds the ongoing toolbar notification from RemoteViews and re-posts it under one fixed id
 * whenever theme, lock state or flash state changes, so each update replaces the previous
 * notification. Each of the four buttons fires a broadcast PendingIntent with a fixed action.
 * Colours show state (green on, grey off); theme 0 gives a white bar with dark text, and any other
 * theme a dark bar with white text. Call showNotification once before the update methods so the
 * stored theme is set.
 */
package app.adapter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.best.applock.R;

/**
 * The ongoing toolbar notification; its buttons send the global actions LockScreenService handles.
 */
public class NotificationController {
    /**
     * Derived from the class name, so it is the same on every run; cancelNotification relies on
     * this id.
     */
    private static final int ID = NotificationController.class.getSimpleName().hashCode();
    private static final int ON = 0xff4caf50;
    private static final int OFF = 0xff9e9e9e;
    private final Context context;
    /**
     * The last theme passed in, reused when the lock or flash state changes.
     */
    private int theme;
    /**
     * Held only in this object; a new controller starts with the flash button shown as off.
     */
    private boolean flashOn;

    public NotificationController(Context context) {
        this.context = context;
    }

    public void showNotification(int theme) {
        this.theme = theme;
        int text = theme == 0 ? 0xff303030 : 0xffffffff;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_toolbar);
        views.setInt(R.id.ll_toolbar, "setBackgroundColor", theme == 0 ? 0xffffffff : 0xff303030);
        views.setTextColor(R.id.tv_toolbar_flash, flashOn ? ON : OFF);
        // Lock state is read fresh on every rebuild rather than stored.
        views.setTextColor(R.id.tv_toolbar_lock, AppLockHelper.isLockEnabled(context) ? ON : OFF);
        views.setTextColor(R.id.tv_toolbar_theme, text);
        views.setTextColor(R.id.tv_toolbar_main, text);
        button(views, R.id.tv_toolbar_flash, "com.best.applockflash_light_action");
        button(views, R.id.tv_toolbar_lock, "com.best.applocklock_state_change_notification_action");
        button(views, R.id.tv_toolbar_theme, "com.best.applockapp_theme_notificaiton_action");
        button(views, R.id.tv_toolbar_main, "com.best.applockmain_notification_action");
        manager().notify(ID, new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContent(views)
                .setOngoing(true)
                .build());
    }

    private void button(RemoteViews views, int viewId, String action) {
        // All buttons use request code 0; their intents differ by action, so each button still
        // gets its own PendingIntent.
        views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, new Intent(action), 0));
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void updateTheme(int theme) {
        showNotification(theme);
    }

    /**
     * Rebuilds with the stored theme so the lock button's colour reflects
     * AppLockHelper.isLockEnabled again.
     */
    public void updateLockState(Context context) {
        showNotification(theme);
    }

    /** wasOn is the flash state before the toggle. */
    public void updateFlashLight(Context context, boolean wasOn) {
        // For example, wasOn true gives flashOn false, so the flash button turns grey.
        flashOn = !wasOn;
        showNotification(theme);
    }

    public void cancelNotification() {
        manager().cancel(ID);
    }

    public static void collapseStatusBar(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            // Reaches the status-bar service by reflection: collapsePanels from API 17 on,
            // collapse before that. Any failure, including a missing method, is only logged.
            statusBar.getClass().getMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "collapsePanels" : "collapse").invoke(statusBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
