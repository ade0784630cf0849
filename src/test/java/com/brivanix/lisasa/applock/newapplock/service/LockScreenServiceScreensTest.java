/*
 * Tests the windows LockScreenService adds and the activities they start. setUp builds a fresh
 * service controller through lockService, and tearDown destroys it even after a failed test, so no
 * service outlives its test. Tests put the lock on screen either by bringing a package to the
 * front or by passing screen-on to LockScreenStateReceiver and handing the queued starts to the
 * service with deliverStarts. They then find the added views through window and press their
 * buttons, checking which view hides and which activity opens.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.LockScreenActivity;
import com.brivanix.lisasa.applock.newapplock.activity.ScreenThemeActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.InstallThemeActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.OnePixActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.receiver.LockScreenStateReceiver;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;
import app.adapter.LockScreenSimpleView;
import app.adapter.NumberKeypadInput;
import app.adapter.ScreenLockFrame;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;

/** The lock screens LockScreenService adds for a locked app and on screen-on, and the theme picker the lock view opens. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceScreensTest {
    /**
     * Shared by setUp, the test body and tearDown; every test runs against the one instance built
     * for it.
     */
    private ServiceController<LockScreenService> controller;

    @Before
    public void setUp() {
        controller = lockService();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void lockedAppGetsLockViewWhoseThemeIconOpensThemePicker() throws Exception {
        // The package name only has to be one the service treats as locked; the lock view then
        // appears as an added window.
        bringToFront(controller.get(), "com.example.locked");
        LockScreenView lockView = window(controller.get(), LockScreenView.class);
        assertShown(lockView);
        // The keypad as the first child of the container shows that the PIN input is the default
        // unlock page.
        assertTrue(((ViewGroup) lockView.findViewById(R.id.container)).getChildAt(0) instanceof NumberKeypadInput);
        // Built now so that, after the picker closes, the test can check this transparent activity
        // finishes as well.
        OnePixActivity onePix = Robolectric.buildActivity(OnePixActivity.class, nextActivity(OnePixActivity.class)).setup().get();

        // A finger on the theme icon (the red-dot badge wraps it in a holder that carries its id).
        touch(lockView.findViewById(R.id.iv_theme));
        Intent intent = nextActivity(InstallThemeActivity.class);
        // The bit test checks that FLAG_ACTIVITY_CLEAR_TASK is set among any other flags on the
        // picker's intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        InstallThemeActivity picker = Robolectric.buildActivity(InstallThemeActivity.class, intent).setup().get();
        final GridView grid = picker.findViewById(R.id.theme_grid);
        // The grid's adapter fills asynchronously, so the test polls until it has at least one
        // theme before reading it.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("N_0", ((ThemeEntity) grid.getAdapter().getItem(0)).getThemeId());
        // A null view, position 0 and id 0 are enough to run the grid's item-click handler for the
        // first theme.
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The lock view steps aside for the picker, and the transparent top window goes with it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, lockView.getVisibility());
        assertTrue(onePix.isFinishing());
    }

    @Test
    public void screenOnShowsStillLockAndScreenLock() {
        // The screen lock must be enabled for screen-on to add the ScreenLockFrame at all.
        AppLockHelper.setScreenLockEnabled(RuntimeEnvironment.getApplication(), true);
        // Fingerprint unlock on, but the device has no sensor: the screen lock swipes away.
        AppLockHelper.setFingerprintUnlockEnabled(RuntimeEnvironment.getApplication(), true);
        // The still-lock flag is static, so it is cleared in finally to keep it from arming the
        // still lock in later tests.
        LocationUpdateService.showStillLockScreen = true;
        try {
            new LockScreenStateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_ON));
            // The receiver only queues starts; deliverStarts hands them to this service so its
            // windows get added.
            deliverStarts(controller.get());
        } finally {
            LocationUpdateService.showStillLockScreen = false;
        }
        assertShown(window(controller.get(), LockScreenSimpleView.class));
        ScreenLockFrame screenLock = window(controller.get(), ScreenLockFrame.class);
        assertShown(screenLock);
        // Also confirms that the one-pixel activity is started alongside the screen lock.
        nextActivity(OnePixActivity.class);
        // The clock page's theme button opens the screen themes on their installed tab.
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        // The theme button is found by its visible string resource, so this does not depend on its
        // view id; the first match is taken.
        screenLock.findViewsWithText(found, RuntimeEnvironment.getApplication().getString(R.string.theme), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // With no fingerprint sensor the pager has no page to the left, unlike the
        // fingerprint-guarded case in the next test.
        assertNull(screenLock.getScreenViewpager().getLeftView());
        // The click queues a start; the frame hides only once that start reaches the service.
        deliverStarts(controller.get());
        assertEquals(View.GONE, screenLock.getVisibility());
        Intent themes = nextActivity(ScreenThemeActivity.class);
        assertEquals("lockscreen", themes.getStringExtra("from"));
        ScreenThemeActivity screenThemes = Robolectric.buildActivity(ScreenThemeActivity.class, themes).setup().get();
        // Item 1 of the pager is the installed tab, chosen because the intent says it came from
        // the lock screen.
        assertEquals(1, ((ViewPager) screenThemes.findViewById(R.id.viewpager)).getCurrentItem());
        // LockScreenActivity has no starter in the app; it only has to open.
        assertNotNull(Robolectric.buildActivity(LockScreenActivity.class).setup().get().findViewById(android.R.id.content));
    }

    @Test
    public void themesButtonOfFingerprintGuardedScreenLockShowsTheFingerprintPage() {
        Application app = RuntimeEnvironment.getApplication();
        // An enrolled fingerprint gives the device a usable sensor, so the screen lock gets its
        // fingerprint page.
        enrolledFingerprint();
        AppLockHelper.setScreenLockEnabled(app, true);
        AppLockHelper.setFingerprintUnlockEnabled(app, true);
        new LockScreenStateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        deliverStarts(controller.get());
        ScreenLockFrame screenLock = window(controller.get(), ScreenLockFrame.class);
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        screenLock.findViewsWithText(found, app.getString(R.string.theme), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        deliverStarts(controller.get());
        // Unlike the sensorless case, the theme click leaves the frame on screen.
        assertShown(screenLock);
        // Page 0 with a left view present is the fingerprint page, which the themes button brings
        // up instead of opening the themes.
        assertEquals(0, screenLock.getScreenViewpager().getCurrentItem());
        assertNotNull(screenLock.getScreenViewpager().getLeftView());
    }
}
