/*
 * The range is inclusive at both ends, KITKAT (19) through N (24); any other level returns false.
 */
package app.adapter;

import android.os.Build;

/**
 * Whether a TYPE_TOAST window takes touches without the overlay permission (API 19 to 24).
 */
public class VersionUtil {
    public static boolean isToastWindowAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N;
    }
}
