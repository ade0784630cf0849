// Stands in for the app's crash-reporting setup over Crashlytics: only logged.
package app.adapter;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class CrashReporter {

    public static void init(Context context, Crashlytics kit) {
        Log.d("CrashReporter", "no crash reporting service");
    }
}
