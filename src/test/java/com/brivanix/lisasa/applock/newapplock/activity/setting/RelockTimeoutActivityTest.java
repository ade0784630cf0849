/*
 * Checks each relock choice in RelockTimeoutActivity by its effect in LockScreenService after one
 * unlock: does leaving the locked app and coming back raise the lock again? choose builds the
 * screen and clicks one radio button. It then sets a PIN lock and the locked package, starts the
 * service and unlocks once. relocks fakes a switch to another app and back through accessibility
 * events, then reports whether the lock was asked for.
 */
package com.brivanix.lisasa.applock.newapplock.activity.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.SettingActivity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;

import static com.brivanix.lisasa.applock.newapplock.activity.unlock.StartUpActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The relock choice made in RelockTimeoutActivity, as LockScreenService applies it after an unlock. */
@RunWith(RobolectricTestRunner.class)
public class RelockTimeoutActivityTest {
    private static final String PKG = "com.example.locked";
    /**
     * Any other package will do; it is used only to leave PKG.
     */
    private static final String HOME = "com.example.home";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void everyTimeSoFar() {
        // The stored relock minutes are reset to 0 before each test, so a choice left over from an
        // earlier test does not carry into the next.
        AppLockHelper.setRelockMinutes(app, 0);
    }

    /** Picks a choice in the screen as Settings opens it; returns the service, the app already unlocked once. */
    private ServiceController<LockScreenService> choose(Intent fromSettings, int radio) {
        // Clicking a radio button finishes the screen at once, with no confirm step.
        Activity relock = Robolectric.buildActivity(RelockTimeoutActivity.class, fromSettings).setup().get();
        relock.findViewById(radio).performClick();
        assertTrue(relock.isFinishing());
        pinLock(app, "1234");
        AppLockHelper.setLockedPackages(app, PKG + ";");
        ServiceController<LockScreenService> controller = startService();
        pump(controller.get());
        // Before any unlock, coming back to PKG always asks for the lock, whatever the choice.
        assertTrue(relocks(controller.get()));
        // This unlock starts the grace period that the chosen option governs.
        type(shownLock(controller.get()), "1234");
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Leaves the locked app and comes back; true if the service asks for the lock again. */
    private boolean relocks(LockScreenService service) {
        // Each event is followed by its own pump, so leaving for HOME is handled before the
        // return; only the second pump's answer is returned.
        open(service, HOME);
        pump(service);
        open(service, PKG);
        return pump(service);
    }

    @Test
    public void threeMinutesChosenInSettingsSparesTheAppForThreeMinutes() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_relock_timeout).performClick();
        Intent sent = shadowOf(setting).getNextStartedActivity();
        assertEquals(RelockTimeoutActivity.class.getName(), sent.getComponent().getClassName());

        ServiceController<LockScreenService> controller = choose(sent, R.id.rb_after_three_minutes);
        // Even on a cancelled result, Settings updates its summary text to the three-minute
        // choice.
        shadowOf(setting).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.relock_timeout_after_three_minutes),
                ((TextView) setting.findViewById(R.id.tv_relock_timeout_message)).getText().toString());

        LockScreenService service = controller.get();
        assertFalse(relocks(service));
        // Three minutes of clock end the grace, and the next return locks again.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertTrue(relocks(service));
        controller.destroy();
    }

    @Test
    public void everyTimeRelocksAtOnce() {
        // Starting from 3 minutes means that picking every time really changes the stored choice.
        AppLockHelper.setRelockMinutes(app, 3);
        ServiceController<LockScreenService> controller = choose(new Intent(app, RelockTimeoutActivity.class), R.id.rb_every_time);
        assertTrue(relocks(controller.get()));
        controller.destroy();
    }

    @Test
    public void afterScreenLockSparesTheAppUntilTheScreenGoesOff() {
        ServiceController<LockScreenService> controller = choose(new Intent(app, RelockTimeoutActivity.class), R.id.rb_after_screen_lock);
        LockScreenService service = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        // Even after an hour the app opens without a lock, and the latest toast shows the no_lock
        // text.
        assertFalse(relocks(service));
        assertEquals(app.getString(R.string.no_lock), ShadowToast.getTextOfLatestToast());
        // Screen off ends the grace; the pump delivers whatever the broadcast queued for the
        // service.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        pump(service);
        assertTrue(relocks(service));
        controller.destroy();
    }

    @Test
    public void aNewChoiceDropsTheGraceAlreadyGiven() {
        ServiceController<LockScreenService> controller = choose(new Intent(app, RelockTimeoutActivity.class), R.id.rb_after_screen_lock);
        // A new choice made after the unlock drops the grace given under the old one, so the app
        // locks at once although three minutes have not passed.
        Robolectric.buildActivity(RelockTimeoutActivity.class, new Intent(app, RelockTimeoutActivity.class))
                .setup().get().findViewById(R.id.rb_after_three_minutes).performClick();
        assertTrue(relocks(controller.get()));
        controller.destroy();
    }
}
