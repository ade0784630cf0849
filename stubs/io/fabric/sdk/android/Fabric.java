// Stands in for Fabric, which starts the Crashlytics kit: no crash reporting service, only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Unlike Fabric.with(Context, Kit...), this returns nothing and ignores both arguments.
     */
    public static void with(Context context, Crashlytics kit) {
        Log.d("Fabric", "no crash reporting service");
    }
}
