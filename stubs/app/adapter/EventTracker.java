// Stands in for the app's event tracker: events are only logged.
package app.adapter;

import android.content.Context;
import android.util.Log;

public class EventTracker {

    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String category, String action) {
        Log.d(TAG, category + " " + action);
    }

    public void logEvent(String category, String action, String label) {
        Log.d(TAG, category + " " + action + " " + label);
    }
}
