/*
 * Holds no state; both its constructor and onDestroy do nothing.
 */
package app.adapter;

import android.content.Context;

/**
 * Lives as long as a fingerprint session of the lock or settings screen; nothing reads it yet.
 */
public class SensorHelper {
    public SensorHelper(Context context) {
    }

    public void onDestroy() {
    }
}
