/*
 * Starts the app as Android would under Robolectric with native graphics, so views can be drawn
 * into bitmaps. The FreshStores rule resets the static AppPrefs and CacheManager singletons around
 * each test. leaveWelcome builds WelcomeActivity from a launcher intent, advances the looper and
 * returns the intent it left with; the tests build the next activity from that intent and save
 * what it draws. One test runs every service the Application started. Another follows a lock
 * request from the Application through LockScreenService to the lock view it adds.
 */
package com.brivanix.lisasa.applock.newapplock;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.MainActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.StartUpActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.WelcomeActivity;
import com.brivanix.lisasa.applock.newapplock.service.AlarmService;
import com.brivanix.lisasa.applock.newapplock.service.ChargingService;
import com.brivanix.lisasa.applock.newapplock.service.InstagramService;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;
import app.adapter.AppPrefs;
import app.adapter.CacheManager;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;

import static org.junit.Assert.*;

/**
 * The app's start as Android runs it: the manifest's Application, then the launcher activity and the
 * screen it leads to. Each screen reached is saved as a PNG under the build folder's screens/ and
 * named on stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public FreshStores fresh = new FreshStores();

    /**
     * AppPrefs and CacheManager bind the first Application's storage for the whole JVM, while each
     * Robolectric test has a new Application: a test finding them bound elsewhere unbinds them, and
     * each test unbinds them when done, so every test starts as a fresh install.
     */
    public static class FreshStores extends ExternalResource {
        @Override
        protected void before() {
            Application app = RuntimeEnvironment.getApplication();
            // The default preferences file is the package name plus _preferences with mode 0;
            // comparing by identity relies on getSharedPreferences returning the same object for
            // one name within one Application.
            if (ReflectionHelpers.getStaticField(AppPrefs.class, "sharedPreferences")
                    != app.getSharedPreferences(app.getPackageName() + "_preferences", 0)) {
                after();
            }
        }

        @Override
        protected void after() {
            // The fields are reached by name through reflection, so renaming them in AppPrefs or
            // CacheManager breaks this rule at run time, not at compile time.
            ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
            ReflectionHelpers.setStaticField(AppPrefs.class, "sharedPreferences", null);
            ReflectionHelpers.setStaticField(CacheManager.class, "instance", null);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void applicationStartsItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> intents = new ArrayList<>();
        // Every start queued while the Application was created is drained before any service runs,
        // so starts made by the running services are not added to this list.
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            intents.add(i);
        }
        List<String> started = new ArrayList<>();
        // Class.forName needs each component to name a Service subclass on the test classpath.
        for (Intent i : intents) {
            started.add(i.getComponent().getClassName());
            // Each service is run with the intent the application sent, as Android would.
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
            // One second of looper time lets posted work from the service's start run before it is
            // destroyed.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            service.destroy();
        }
        // containsAll allows extra services; the message lists what was started.
        assertTrue(started.toString(), started.containsAll(List.of(AlarmService.class.getName(),
                LockScreenService.class.getName(), ChargingService.class.getName(), InstagramService.class.getName())));
    }

    @Test
    public void freshInstallGoesToStartUp() {
        // With no password stored, Welcome leads to StartUpActivity.
        Intent next = leaveWelcome();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class, next).setup().get();
        assertNotNull(startUp.findViewById(R.id.container));
        assertNotNull(startUp.findViewById(R.id.tv_switch));
        save(startUp);
    }

    @Test
    public void passwordSetGoesToMainUnderTheLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A PIN stored before launch makes Welcome lead to MainActivity instead.
        AppLockHelper.setPinPassword(app, "1234");
        Intent next = leaveWelcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Discards the service starts queued so far, so the next one read is the lock request.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(main);
        // The application asks LockScreenService to lock this app's MainActivity; the service shows the lock view.
        Intent lock = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull("no lock requested", lock);
        assertTrue(lock.getBooleanExtra("show_lock_screen", false));
        // The extra key, spaces included, must match the one the Application writes.
        assertEquals(MainActivity.class.getName(), lock.getStringExtra("locked activity name"));
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class, lock).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LockScreenView lockView = null;
        // The last LockScreenView in the window manager's list is taken.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(android.view.WindowManager.class))).getViews()) {
            if (v instanceof LockScreenView) {
                lockView = (LockScreenView) v;
            }
        }
        assertNotNull("lock view not added", lockView);
        assertEquals(View.VISIBLE, lockView.getVisibility());
        save(lockView, "LockScreenView");
        service.destroy();
        // After the lock view is shown and the service destroyed, the Application's lockPending
        // flag must be false.
        assertFalse(((AppLockApplication) app).lockPending);
    }

    /** Starts the launcher activity as Android does and returns the intent it leaves with. */
    public static Intent leaveWelcome() {
        // The explicit class name plus the main action and launcher category make the intent match
        // what the launcher sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        save(welcome);
        // Welcome's next screen is started from posted work, so the looper is advanced five
        // seconds before the intent is read; if that is too short, the null check below fails.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertNotNull("welcome went nowhere", next);
        assertTrue(welcome.isFinishing());
        return next;
    }

    /** Saves the activity's window as screens/<Activity>.png beside the test classes and prints its name. */
    public static void save(Activity activity) {
        // The decor view is saved, so the whole window is drawn, not just the content.
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    public static void save(View view, String name) {
        ShadowLooper.idleMainLooper();
        int w = view.getWidth(), h = view.getHeight();
        // A view never laid out is measured and laid out at the display size, because createBitmap
        // rejects a zero width or height.
        if (w == 0 || h == 0) {
            w = view.getResources().getDisplayMetrics().widthPixels;
            h = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            // The build folder, as the build told Robolectric where its resources are.
            Properties config = new Properties();
            // This properties file is written by the build for Robolectric; a missing file makes
            // load throw NullPointerException, which is wrapped below.
            config.load(AppStartTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
            // screens/ is created beside the resource APK that android_resource_apk names, which
            // is inside the build folder.
            File dir = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screens");
            dir.mkdirs();
            File file = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("reached " + name + " -> " + file);
        } catch (Exception e) {
            // Any failure to find the config or write the image fails the test instead of leaving
            // the screen unsaved.
            throw new AssertionError(e);
        }
    }
}
