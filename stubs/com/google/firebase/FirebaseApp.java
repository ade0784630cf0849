// Stands in for Firebase's FirebaseApp: initialization is only logged.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        Log.d("FirebaseApp", "initializeApp " + context.getPackageName());
        // Each call makes a new instance; Firebase hands back its one default app.
        return new FirebaseApp();
    }
}
