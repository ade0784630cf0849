package app.adapter;

import android.content.Context;

/**
 * Lives as long as a fingerprint session of the lock or settings screen; nothing reads it yet.
 */
public class SensorHelper {
    private Context context;

    public SensorHelper(Context context) {
        this.context = context;
    }

    public void onDestroy() {
        context = null;
    }
}
