// Stands in for the Facebook SDK entry point: keeps the application Context it is initialized with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Before sdkInitialize this gives null; the Facebook SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
