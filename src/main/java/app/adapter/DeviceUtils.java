/*
 * Static checks that read AppInfoHelper.appContext, so AppInfoHelper.init must have stored that
 * context before either is called.
 */
package app.adapter;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Device checks made with the application Context kept by AppInfoHelper.init.
 */
public class DeviceUtils {
    /**
     * The uninstall lock only catches the stock uninstall screen; true when another one handles it.
     */
    public static boolean shouldHideUninstallLock() {
        Context context = AppInfoHelper.appContext;
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + context.getPackageName())), 0);
        // Only an exact match on that installer activity class keeps the lock shown. A missing
        // resolver, or any other handling class, hides it.
        return info == null || !"com.android.packageinstaller.UninstallerActivity".equals(info.activityInfo.name);
    }

    public static boolean isKeyguardRestricted() {
        return ((KeyguardManager) AppInfoHelper.appContext.getSystemService(Context.KEYGUARD_SERVICE))
                .inKeyguardRestrictedInputMode();
    }
}
