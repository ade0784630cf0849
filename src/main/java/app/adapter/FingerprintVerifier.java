/*
 * Opens a settings screen for enrolling a fingerprint: the direct enroll action from Android P on,
 * and the general security settings before that.
 */
package app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system screen where a fingerprint is enrolled.
 */
public class FingerprintVerifier {
    public static void start(Activity activity) {
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? "android.settings.FINGERPRINT_ENROLL" : Settings.ACTION_SECURITY_SETTINGS;
        // A device with no screen for the chosen action throws ActivityNotFoundException; it is
        // only logged, so the caller does not crash.
        try {
            activity.startActivity(new Intent(action));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
