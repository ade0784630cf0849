/*
 * Tests the rules that decide which foreground package LockScreenService locks. install registers
 * an app with a launcher activity in the shadow package manager. foreground feeds the service one
 * window-state accessibility event and returns the service start it triggered; that intent's
 * show_lock_screen extra carries the lock decision. Other tests check what writes the list: the
 * daily screen's pick, the uninstall option and new-app installs.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.accessibility.AccessibilityEvent;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.AppStartTest;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.HighRiskAppsActivity;
import com.brivanix.lisasa.applock.newapplock.receiver.LockScreenStateReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;
import app.adapter.SafeDataManager;

import static com.brivanix.lisasa.applock.newapplock.Screens.packageAdded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The locked-package list as the daily screen writes it and the service's foreground rule reads it. */
@RunWith(RobolectricTestRunner.class)
public class LockedAppsRuleTest {
    @Rule
    public AppStartTest.FreshStores fresh = new AppStartTest.FreshStores();
    /**
     * The application and its shadow are shared by the helpers, so started services and activities
     * are read from one queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // The main activity is named pkg + ".Main", the same class name the short foreground
        // overload reports.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        // A MAIN intent filter with the LAUNCHER category makes the app show up in
        // launcher-activity queries like a user-visible app.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void userPresentOnFirstDayOpensDailyHomeAfterTwentySeconds() {
        // A first launch at the current time keeps the device on its first day.
        AppLockHelper.setFirstLaunchTime(app, System.currentTimeMillis());
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        // Anything started while the alarm service came up is cleared, so the next activity read
        // is the one user-present causes.
        shadowApp.clearNextStartedActivities();
        new LockScreenStateReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // The delay is tested from both sides: nothing at 19 seconds, the daily home by 21
        // seconds, so it fires at about 20 seconds.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertNull(shadowApp.getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(HighRiskAppsActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes a missing extra fail too, so the intent must say it is not the
        // daily run.
        assertFalse(next.getBooleanExtra("from_daily", true));
    }

    private Intent foreground(LockScreenService service, String pkg) {
        return foreground(service, pkg, pkg + ".Main");
    }

    private Intent foreground(LockScreenService service, String pkg, String activity) {
        // Earlier service starts are cleared so the intent returned belongs to this event alone.
        shadowApp.clearStartedServices();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(activity);
        service.onAccessibilityEvent(event);
        return shadowApp.getNextStartedService();
    }

    @Test
    public void appPickedOnDailyHomeIsLockedByTheService() {
        install("com.whatsapp", "WhatsApp");
        install("com.facebook.katana", "Facebook");
        AppLockHelper.setLockEnabled(app, true);
        // An entry saved before the daily pick must survive it, so the pick adds to the list
        // instead of replacing it.
        AppLockHelper.saveLockedPackages(app, new String[]{"com.facebook.orca"}); // first-run pick
        SafeDataManager.launchDailySafeHome(app);
        Intent daily = shadowApp.getNextStartedActivity();
        HighRiskAppsActivity screen = Robolectric.buildActivity(HighRiskAppsActivity.class, daily).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // Only the two installed apps appear; com.facebook.orca is locked but not installed here.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // com.whatsapp (bypass order)
        screen.findViewById(R.id.bt_protect).performClick();
        assertTrue(screen.isFinishing());

        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        for (String pkg : new String[]{"com.whatsapp", "com.facebook.orca"}) {
            Intent lock = foreground(service, pkg);
            // The package name is the failure message, so a failure shows which package was not
            // locked.
            assertTrue(pkg, lock.getBooleanExtra("show_lock_screen", false));
            assertEquals(pkg, lock.getStringExtra("locked package name"));
        }
        // A default of true makes a missing extra fail too; the installed but unpicked app must
        // explicitly not be locked.
        assertFalse(foreground(service, "com.facebook.katana").getBooleanExtra("show_lock_screen", true));
        // "com.whats" is a prefix of a locked name yet is not locked, so entries are matched
        // whole.
        assertFalse(foreground(service, "com.whats").getBooleanExtra("show_lock_screen", true));
    }

    @Test
    public void uninstallerIsLockedWithLockUninstallingOn() {
        AppLockHelper.setLockEnabled(app, true);
        AppLockHelper.setUninstallLockEnabled(app, true);
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        // The uninstaller activity of the package installer is what gets locked when the uninstall
        // option is on, even though nothing was added to the locked list.
        Intent lock = foreground(service, "com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity");
        assertTrue(lock.getBooleanExtra("show_lock_screen", false));
        assertEquals("com.android.packageinstaller", lock.getStringExtra("locked package name"));
    }

    @Test
    public void newAppIsLockedWithLockNewAppsOnButAReplacedOneIsNot() throws Exception {
        AppLockHelper.setLockNewAppsEnabled(app, true);
        // A replacement install (true) leaves the list empty; only a fresh install (false) adds
        // the package with its trailing semicolon.
        packageAdded("com.whatsapp", true);
        assertEquals("", AppLockHelper.getLockedPackages(app));
        packageAdded("com.whatsapp", false);
        assertEquals("com.whatsapp;", AppLockHelper.getLockedPackages(app));
    }
}
