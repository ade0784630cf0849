/*
 * Sets a repeating alarm on elapsed real time that wakes the device and sends an explicit start
 * intent to the given service. It fires first after one interval, then once per interval.
 */
package app.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * A repeating alarm that starts the service again if it was killed.
 */
public class ServiceAlarmHelper {
    public static void scheduleRestart(Context context, Class<?> service, int intervalSeconds) {
        // Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per service, so a repeat
        // call replaces the earlier alarm rather than adding a second. Multiplying by 1000L keeps
        // long intervals from overflowing int; for example, 3,000,000 seconds becomes
        // 3,000,000,000 ms, which is past the int range.
        PendingIntent pending = PendingIntent.getService(context, 0, new Intent(context, service),
                PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalSeconds * 1000L, intervalSeconds * 1000L, pending);
    }
}
