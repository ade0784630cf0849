/*
 * Follows power-connected to the charging screen. LockScreenStateReceiver queues a start of
 * ChargingService, and powerConnected hands that intent to the service. The service starts
 * ChargingActivity in a new task. The activity shows RAM use from ActivityManager and the level
 * from the sticky battery broadcast, and asks LockScreenService to hide its lock. The screen's
 * switch turns smart charging off, after which a second power-connected opens nothing.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.receiver.LockScreenStateReceiver;
import com.brivanix.lisasa.applock.newapplock.service.ChargingService;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.adapter.AppLockHelper;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The charging screen as LockScreenStateReceiver and ChargingService open it on power-connected. */
@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

    /**
     * Does by hand what Android would do: the receiver only queues the service start, and
     * nextService takes that queued ChargingService intent, matched by show_charging, so
     * onStartCommand can be called directly.
     */
    private void powerConnected(ChargingService service) {
        new LockScreenStateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_POWER_CONNECTED));
        service.onStartCommand(nextService(ChargingService.class, "show_charging"), 0, 1);
    }

    @Test
    public void powerConnectedOpensChargingScreenUntilItsSwitchTurnsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockHelper.setSmartChargingEnabled(app, true);
        // Only create() is run here; onStartCommand comes through powerConnected.
        ServiceController<ChargingService> service = Robolectric.buildService(ChargingService.class).create();
        powerConnected(service.get());
        Intent intent = nextActivity(ChargingActivity.class);
        // NEW_TASK is needed because the start comes from a service, not from an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A device reports its RAM (Robolectric reports none) and its battery.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The screen shows the used share: (4000 - 1000) / 4000 = 75%.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Level 45 on a scale of 100 shows as 45%; being sticky, the broadcast can be read when
        // the activity starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ChargingActivity activity = Robolectric.buildActivity(ChargingActivity.class, intent).setup().get();
        // The main looper is idled so that work the activity posts while starting has filled in
        // the texts.
        ShadowLooper.idleMainLooper();
        assertEquals("45%", ((TextView) activity.findViewById(R.id.tv_electricity)).getText().toString());
        assertEquals("75%", ((TextView) activity.findViewById(R.id.tv_ram)).getText().toString());
        // The charging screen hides an app lock that is showing.
        assertFalse(nextService(LockScreenService.class, "show_lock_screen").getBooleanExtra("show_lock_screen", true));

        // The switch stores the setting at once, so the next power-connected starts no activity.
        activity.findViewById(R.id.sw_smart_charging).performClick();
        assertFalse(AppLockHelper.isSmartChargingEnabled(app));
        powerConnected(service.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
