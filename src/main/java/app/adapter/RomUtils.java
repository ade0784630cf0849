/*
 * Reads the MIUI version-name system property through reflection, because
 * android.os.SystemProperties cannot be called directly from app code. If that yields nothing, it
 * falls back to comparing the manufacturer name without regard to case.
 */
package app.adapter;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells a MIUI device, whose overlay permission lives in its own security app.
 */
public class RomUtils {
    public static boolean isMiui() {
        try {
            Object name = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            // A null or empty property value does not count as MIUI, and the check moves on to the
            // manufacturer.
            if (!TextUtils.isEmpty((String) name)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the property is blank or the reflective call threw.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
