// Stands in for the app's analytics service: events are only logged.
package app.adapter;

import android.content.Context;
import android.util.Log;

public class Analytics {

    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String category, String action) {
        Log.d(TAG, category + " " + action);
    }

    public void logEvent(String category, String action, String label) {
        Log.d(TAG, category + " " + action + " " + label);
    }

    public void logValue(String category, String action, int value) {
        Log.d(TAG, category + " " + action + " " + value);
    }
}
