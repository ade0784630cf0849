/*
 * Tests AlarmService's timed screens under Robolectric's paused main looper. Each test creates the
 * service and idles the looper for a set span so its delayed checks run. It then destroys the
 * service, reads the activity it started and builds that screen to act on it. zoneAt moves the
 * JVM-wide default time zone so hour-of-day conditions hold whatever the real time is, and every
 * test that calls it restores the saved zone in a finally block so later tests never inherit the
 * shifted zone.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.AppStartTest;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.FingerprintDialogActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.HighRiskAppsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;
import app.adapter.ScreenLockFrame;
import app.common.Prefs;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The timed screens of AlarmService: the daily report of apps worth locking and the fingerprint offer. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceScreensTest {
    @Rule
    public AppStartTest.FreshStores fresh = new AppStartTest.FreshStores();

    @Test
    public void firstDayReportListsUnlockedAppAndLocksTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        install("com.whatsapp", "WhatsApp");
        // The service is only created and never sent a start command, so the report this test
        // expects must be scheduled from creation alone.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
        // Idling the main looper for three minutes advances Robolectric's clock and runs every
        // message posted with a delay inside that span; the first-day report has to appear within
        // it.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        // The start is already recorded by the shadow application, so destroying the service
        // before reading it loses nothing.
        service.destroy();
        Intent intent = nextActivity(HighRiskAppsActivity.class);
        // The default of true makes a missing extra fail too, so the intent must carry from_daily
        // and it must be false for the first-day report.
        assertFalse(intent.getBooleanExtra("from_daily", true));

        HighRiskAppsActivity report = Robolectric.buildActivity(HighRiskAppsActivity.class, intent).setup().get();
        RecyclerView list = report.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; measure(0, 0)
        // passes unspecified specs and the 480 by 800 layout gives position 0 a view holder to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        report.findViewById(R.id.bt_protect).performClick();
        assertTrue(report.isFinishing());
        // Locked packages are kept as one string with a semicolon after each name, so matching
        // "com.whatsapp;" checks a whole entry and not just a prefix.
        assertTrue(AppLockHelper.getLockedPackages(app).contains("com.whatsapp;"));
    }

    /** Makes the default time zone one where it is now about the hour given; returns the zone it replaced. */
    private static TimeZone zoneAt(int hour) {
        TimeZone saved = TimeZone.getDefault();
        // Worked example: if it is 3 UTC now and hour is 22, the offset is (22 - 3) * 3600000 =
        // 68,400,000 ms, so the new zone reads about 22; minutes are left unchanged, hence
        // "about".
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // A SimpleTimeZone built from just an offset and an id has no daylight saving, so the
        // offset holds all day; the id is only a label.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "at" + hour));
        return saved;
    }

    @Test
    public void dailyReportComesAfterNineOnlyWithItsSwitchOnAndListsNewApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.whatsapp", "WhatsApp");
        // The false flag marks a fresh install rather than a replacement, which gives the daily
        // report a new app to list.
        packageAdded("com.whatsapp", false);
        // A first launch 25 hours (90,000,000 ms) ago puts the device past its first day, so the
        // first-day path of the test above does not answer and the daily rule is the one
        // exercised.
        AppLockHelper.setFirstLaunchTime(app, System.currentTimeMillis() - 25 * 3600 * 1000L);
        AppLockHelper.setDailyReportEnabled(app, false);
        TimeZone saved = zoneAt(22);
        try {
            ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
            // With the switch off, a minute of idling must start nothing even though the hour is
            // past the report's start.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            assertNull(shadowOf(app).getNextStartedActivity());
            AppLockHelper.setDailyReportEnabled(app, true);
            // The same running service is kept while the switch is turned on, so a later check has
            // to read the switch again for the report to appear.
            ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
            service.destroy();
            Intent report = nextActivity(HighRiskAppsActivity.class);
            // Here the default is false, so the intent must carry from_daily set to true.
            assertTrue(report.getBooleanExtra("from_daily", false));
            RecyclerView list = Robolectric.buildActivity(HighRiskAppsActivity.class, report).setup().get().findViewById(R.id.rv);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void fingerprintOfferOpensAfterTenAndItsPreviewShowsTheScreenLock() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow is kept so the test can later report a successful authentication to whatever
        // listener the dialog registers.
        ShadowFingerprintManager fingerprints = enrolledFingerprint();
        // The offer runs only from 10 o'clock: a zone where it is now about noon.
        TimeZone saved = zoneAt(12);
        try {
            ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            service.destroy();
            FingerprintDialogActivity dialog = Robolectric.buildActivity(FingerprintDialogActivity.class,
                    nextActivity(FingerprintDialogActivity.class)).setup().get();
            // Showing the dialog already counts: the preference says not to show it again straight
            // away.
            assertFalse(Prefs.shouldShowFingerprintDialog(app));

            // "Do not show again" holds on another day too.
            dialog.findViewById(R.id.cb_tip).performClick();
            // Resetting the last-shown time to 0 removes the time rule, so only the checked "do
            // not show again" box can still keep the result false.
            Prefs.setFingerprintDialogTime(app, 0);
            assertFalse(Prefs.shouldShowFingerprintDialog(app));

            // The preview appears as an overlay window, so the overlay permission is granted
            // before "try now" is pressed.
            ShadowSettings.setCanDrawOverlays(true);
            dialog.findViewById(R.id.tv_try_now).performClick();
            assertShown(window(dialog, ScreenLockFrame.class));
            // The dialog hears the fingerprint page 1 s after the overlay's first frame.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // A successful scan must both turn on fingerprint unlock and close the dialog.
            fingerprints.authenticationSucceeds();
            assertTrue(AppLockHelper.isFingerprintUnlockEnabled(app));
            assertTrue(dialog.isFinishing());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
