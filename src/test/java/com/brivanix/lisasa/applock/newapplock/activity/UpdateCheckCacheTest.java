/*
 * Runs the drawer's update check against a StandInServer whose answer carries the app's own
 * version code. The first check, from MainActivity's navigation handler, shows the latest-version
 * toast and leaves badge four off. LockScreenRefresher.notifyUpdateChecked is then called at three
 * days less one minute and at one minute past three days. The first call shows the cached answer
 * again; the second shows the failure text.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.Application;
import android.support.design.widget.NavigationView;

import com.best.applock.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.adapter.AppInfoHelper;
import app.adapter.AppLockHelper;
import app.adapter.LockScreenRefresher;
import server.StandInServer;

import static org.junit.Assert.*;

/**
 * The drawer's update check: the answer is cached for three days and read back by MainActivity's
 * local receiver. CacheManager runs on Robolectric's clock so the three days can pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.adapter.CacheManager")
public class UpdateCheckCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void stopServer() {
        System.clearProperty("applock.server");
        // The server is created only inside the test, so it can still be null here if setup failed
        // early.
        if (server != null) server.stop();
    }

    /**
     * Clears the last toast, then idles the main looper and sleeps 25 ms up to 200 times, about
     * five seconds in all, because the answer arrives on another thread. If no toast appears, it
     * returns null text.
     */
    private String nextToast() throws InterruptedException {
        ShadowToast.reset();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sameVersionAnswerIsCachedForThreeDays() throws Exception {
        File answer = new File(folder.getRoot(), "updates.example/check.json");
        answer.getParentFile().mkdirs();
        // The answer's versioncode equals the installed one, so the check finds nothing newer.
        Files.write(answer.toPath(), ("{\"versioncode\":" + AppInfoHelper.getVersionCode(app) + "}")
                .getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(folder.getRoot(), 0);
        server.start();
        System.setProperty("applock.server", server.getUrl());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowToast.reset();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_check_update));
        assertEquals(app.getString(R.string.lasted_version), nextToast());
        assertFalse(AppLockHelper.isBadgeFourEnabled(app));

        // Three days less one minute is still inside the cached period.
        ShadowSystemClock.advanceBy(Duration.ofDays(3).minusMinutes(1));
        LockScreenRefresher.notifyUpdateChecked(app);
        assertEquals(app.getString(R.string.lasted_version), nextToast());
        // Two more minutes puts the clock one minute past three days, so the cached answer is no
        // longer read.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        LockScreenRefresher.notifyUpdateChecked(app);
        assertEquals(app.getString(R.string.check_update_fail), nextToast());
    }
}
