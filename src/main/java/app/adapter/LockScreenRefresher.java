/*
 * Static helpers that each fire one fixed action. Most use LocalBroadcastManager, so only
 * receivers in this process hear them; the lock-notification ones use a system broadcast limited
 * by setPackage to this app's package. Senders and receivers are linked only by these action
 * strings, so changing one on either side silently disconnects them.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends the update-check results and setting changes that the open screens and the toolbar listen for.
 */
public class LockScreenRefresher {
    private static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public static void notifyNoNetwork(Context context) {
        send(context, "no_network");
    }

    public static void notifyUpdateChecked(Context context) {
        send(context, "check_update_success");
    }

    public static void notifyUpdateCheckFailed(Context context) {
        send(context, "check_update_fail");
    }

    public static void refreshPattern(Context context) {
        send(context, "pattern_visible");
    }

    public static void refreshVibration(Context context) {
        send(context, "vibration_feedback");
    }

    public static void refreshRandomKeyboard(Context context) {
        send(context, "random_keyboard");
    }

    /**
     * Sends both the local "answer" broadcast and a package-restricted unlock-notification
     * broadcast.
     */
    public static void refreshLockScreen(Context context) {
        send(context, "answer");
        context.sendBroadcast(new Intent("com.best.applockunlock_notification_action").setPackage(context.getPackageName()));
    }

    /**
     * locked chooses between the show and hide lock-notification actions.
     */
    public static void refresh(Context context, boolean locked) {
        context.sendBroadcast(new Intent(locked ? "com.best.applockshow_notification_lock_action"
                : "com.best.applockhide_notification_lock_action").setPackage(context.getPackageName()));
    }
}
