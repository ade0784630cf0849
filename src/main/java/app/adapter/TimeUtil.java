/*
 * Builds millisecond timestamps for fixed hours of the current local day, and formats times and
 * dates in the default locale. The theme update and push times are those same local-day hours
 * expressed in whole seconds.
 */
package app.adapter;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day markers, the fixed daily theme times and time formatting.
 */
public class TimeUtil {
    /**
     * Keeps today's local date and sets the clock to the given hour exactly; for example, an hour
     * of 10 gives today at 10:00:00.000.
     */
    private static long todayAt(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getDayStart() {
        return todayAt(0);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long ms) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. For example, 9:05 in the evening formats as "21:05".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(ms));
    }

    public static String formatDate(Context context, long ms, boolean withWeekday) {
        // The context is not used. The boolean only adds the full weekday name after month/day.
        return new SimpleDateFormat(withWeekday ? "MM/dd EEEE" : "MM/dd", Locale.getDefault()).format(new Date(ms));
    }

    public static long getThemeUpdateTimeSeconds() {
        // Dividing by 1000 turns today's 10:00 local time into epoch seconds.
        return todayAt(10) / 1000;
    }

    public static long getThemePushTimeSeconds() {
        return todayAt(12) / 1000;
    }

    public static long getPushExpireTimeMillis() {
        // Returns the same value as getDayStart, which is local midnight today in milliseconds.
        return getDayStart();
    }
}
