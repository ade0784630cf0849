// Stands in for the Umeng game analytics agent: events are only logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("UMGameAgent", eventId + " " + label);
    }
}
