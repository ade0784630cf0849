// Stands in for litesuits common NotificationService: a NotificationListenerService that forwards
// its start command and notifications to one static listener.
package com.litesuits.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

public class NotificationService extends NotificationListenerService {

    private static NotificationListener listener;

    public static boolean isNotificationListenEnable(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        for (String name : TextUtils.split(flat == null ? "" : flat, ":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && component.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void startNotificationService(Context context, NotificationListener notificationListener) {
        listener = notificationListener;
        context.startService(new Intent(context, NotificationService.class));
    }

    public static void stopNotificationService(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return listener == null ? START_STICKY : listener.onServiceStartCommand(this, intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (listener != null) {
            listener.onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (listener != null) {
            listener.onNotificationRemoved(sbn);
        }
    }

    public static abstract class NotificationListener {

        public abstract int onServiceStartCommand(NotificationService service, Intent intent, int flags, int startId);

        public abstract void onNotificationPosted(StatusBarNotification sbn);

        public abstract void onNotificationRemoved(StatusBarNotification sbn);
    }
}
