/*
 * Wraps AlarmManager to start a given service class with a given action, either repeatedly on
 * elapsed time or once at a wall-clock time. Every alarm intent carries the same intent_state
 * extra. Start and stop build matching PendingIntents with request code 0, so cancel finds the
 * alarm that start set.
 */
package app.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Alarms that start the service again with the polling action, for the foreground-app check.
 */
public class PollingUtil {
    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pending(Context context, Class<?> cls, String action, int requestCode) {
        Intent intent = new Intent(context, cls).setAction(action).putExtra("intent_state", "intent_state_star");
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and replaces its extras
        // instead of creating a second one.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void startPollingService(Context context, int interval, Class<?> cls, String action) {
        // The first trigger is immediate; ELAPSED_REALTIME does not wake a sleeping device, and
        // from KitKat on repeating alarms are inexact.
        alarms(context).setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval,
                pending(context, cls, action, 0));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        alarms(context).cancel(pending(context, cls, action, 0));
    }

    public static void scheduleExactPolling(Context context, Class<?> cls, long triggerAtMillis, String action, int requestCode) {
        // A distinct requestCode lets several exact alarms for the same class and action coexist;
        // RTC uses wall-clock time and does not wake the device.
        alarms(context).setExact(AlarmManager.RTC, triggerAtMillis, pending(context, cls, action, requestCode));
    }

    public static void schedulePolling(Context context, Class<?> cls, long triggerAtMillis, String action) {
        // Uses request code 0, so it replaces any other code-0 alarm for the same class and
        // action, including the repeating one.
        alarms(context).set(AlarmManager.RTC, triggerAtMillis, pending(context, cls, action, 0));
    }
}
