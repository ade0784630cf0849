/*
 * Two fire-and-forget signals: a "theme applied" local broadcast for in-process views, and a
 * package-restricted system broadcast whose action shows or hides the toolbar notification.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the lock views that a theme was applied, and the service to show or hide its toolbar.
 */
public class MessageHelper {
    public static void onThemeApplied(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("setting_theme"));
    }

    public static void setToolbarEnabled(Context context, boolean on) {
        context.sendBroadcast(new Intent(on ? "com.best.applockshow_notification_action"
                : "com.best.applockhide_notification_action").setPackage(context.getPackageName()));
    }
}
