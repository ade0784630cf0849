/*
 * Static helpers that the Robolectric screen tests share. They set up the simulated device
 * (installed apps, a fingerprint sensor, the lock service enabled as the accessibility service),
 * read back the activity and service starts the app made, find overlay views added through the
 * window manager, tap views and wait on conditions. Starts are queued in the application's shadow,
 * and each read consumes them, so nextActivity and nextService drop every non-matching start they
 * pass over; a test that expects two kinds of start must read the earlier one first. lockService,
 * bringToFront and deliverStarts form a chain: the service is created, a window event reaches it,
 * and the starts it asked for are fed back to its onStartCommand.
 */
package com.brivanix.lisasa.applock.newapplock;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.adapter.AppLockHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: device set-up, the intents the app started, its overlay windows, a bounded wait. */
public final class Screens {
    private Screens() {
    }

    /**
     * Drains started activities in start order until one names the expected class; every start
     * before it is discarded, and if the queue runs out an AssertionError names the missing class.
     */
    public static Intent nextActivity(Class<?> expected) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (expected.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + expected.getSimpleName());
    }

    /** The next start of the service carrying the extra (null: any), or null. */
    public static Intent nextService(Class<?> service, String extra) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // A start of another service, or of this service without the extra, is consumed and
            // lost; with an extra name given, a matching class with no such extra is skipped.
            if (service.getName().equals(intent.getComponent().getClassName()) && (extra == null || intent.hasExtra(extra))) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Searches the views the shadow window manager holds for this context, in the order they were
     * added, and returns the first of the given type; it walks a copy, so the loop does not depend
     * on later changes to the live list.
     */
    public static <T extends View> T window(Context context, Class<T> type) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
        for (View view : new ArrayList<>(views)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no window " + type.getSimpleName() + " in " + views);
    }

    /**
     * Polls every 20 ms and idles the main looper between tries, for up to ten seconds
     * (10_000_000_000 ns). An already-true condition returns before any sleep, and a false check
     * past the deadline fails with "timed out". Background work can finish during the sleep, and
     * idling then delivers what it posted to the main thread.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A tap at the middle of the view, dispatched from its window's root as a finger would. */
    public static void touch(View view) {
        // Coordinates are window-relative, at the view's centre: a 100×40 view at (10, 200) is
        // tapped at (60, 220). Both events share one down time, and the up comes 50 ms later in
        // event time. Dispatching from the root lets parents intercept as they would a finger, and
        // the final idle runs the click the view posts on up.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks only the view's own visibility flag, not whether its parents are shown.
     */
    public static void assertShown(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /**
     * Registers the package with a plain label, then gives it an activity named pkg + ".Main" that
     * answers MAIN with the LAUNCHER category, so the launcher intent finds it as well. For
     * "com.example.one" that activity is com.example.one.Main.
     */
    public static void install(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The system's PACKAGE_ADDED, handed to the receiver the manifest declares for it. */
    public static void packageAdded(String pkg, boolean replacing) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
        // The receiver is resolved from the manifest rather than named here, and exactly one must
        // match; the data URI has the package:<pkg> form the system uses.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // The receiver is built by reflection with its no-argument constructor and called directly
        // on this thread, so whatever onReceive does synchronously is done when this returns.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
    }

    /** A fingerprint sensor with a finger enrolled; its shadow reports the touches. */
    public static ShadowFingerprintManager enrolledFingerprint() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the package-manager feature and the shadow's hardware and enrollment flags are set,
        // so code that checks either one sees a usable sensor; tests drive authentication through
        // the returned shadow.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        return fingerprints;
    }

    /** LockScreenService running as the accessibility service, with PIN 1234 and com.example.locked locked. */
    public static ServiceController<LockScreenService> lockService() {
        Application app = RuntimeEnvironment.getApplication();
        // The PIN and the locked list, written as "com.example.locked;", are stored before the
        // service is created. Accessibility is switched on with this service's flattened component
        // as the only enabled one. The controller has run create only, and the caller must destroy
        // it.
        AppLockHelper.setPinPassword(app, "1234");
        AppLockHelper.setLockedPackages(app, "com.example.locked;");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, LockScreenService.class).flattenToString());
        return Robolectric.buildService(LockScreenService.class).create();
    }

    /** The package comes to the front: the window event, then the start requests it caused. */
    public static void bringToFront(LockScreenService service, String pkg) {
        // The window event naming pkg goes straight to onAccessibilityEvent, bypassing the
        // accessibility framework. deliverStarts then runs, so any start the service asked for in
        // response has reached it before this returns.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
        deliverStarts(service);
    }

    /**
     * Robolectric records startService calls but does not run them, so each queued start of
     * LockScreenService is handed to this instance's onStartCommand in order, always with flags 0
     * and start id 1. Starts made during onStartCommand join the queue and are picked up by the
     * same loop until none remain.
     */
    public static void deliverStarts(LockScreenService service) {
        Intent intent;
        while ((intent = nextService(LockScreenService.class, null)) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }
}
