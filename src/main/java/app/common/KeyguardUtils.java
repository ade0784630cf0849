/*
 * Asks the system KeyguardManager, fetched anew on every call, whether the lock screen is showing
 * now or has a secure credential set.
 */
package app.common;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * State of the system lock screen.
 */
public class KeyguardUtils {
    private static KeyguardManager keyguard(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static boolean isKeyguardSecure(Context context) {
        return keyguard(context).isKeyguardSecure();
    }

    /**
     * True also for a showing swipe-only lock, or for a secure lock that is not showing right now.
     */
    public static boolean hasSystemLock(Context context) {
        return keyguard(context).isKeyguardLocked() || isKeyguardSecure(context);
    }
}
