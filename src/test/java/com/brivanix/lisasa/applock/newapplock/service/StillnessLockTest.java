/*
 * Tests the still lock from screen-off to the next screen-on. The Config annotation has
 * Robolectric instrument LocationUpdateService and MotionDetector, so their clock reads follow
 * ShadowSystemClock.advanceBy. The test starts the detection service with the intent screen-off
 * produces, sends accelerometer samples at set times, then checks the static arming flag and the
 * stop request. The flag is static, so disarm clears it after each test.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.brivanix.lisasa.applock.newapplock.receiver.LockScreenStateReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.adapter.AppLockHelper;

import static com.brivanix.lisasa.applock.newapplock.Screens.nextService;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen off starts stillness detection; ten minutes without motion arm the still lock, which the
 * next screen-on shows. The detector and the service run on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.brivanix.lisasa.applock.newapplock.service.LocationUpdateService",
        "app.common.MotionDetector"})
public class StillnessLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private ShadowSensorManager sensors;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @After
    public void disarm() {
        LocationUpdateService.showStillLockScreen = false;
    }

    private void samples(float... x) {
        for (float v : x) {
            // Each sample varies only the x axis while z holds 9.8 for gravity, so a change in x
            // is the only motion the detector sees.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{v, 0f, 9.8f}).build());
        }
    }

    @Test
    public void tenStillMinutesAfterScreenOffShowTheStillLockOnScreenOn() {
        AppLockHelper.setScreenLockEnabled(app, true);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        shadowApp.clearStartedServices();
        new LockScreenStateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // With only the screen lock on, screen-off must start no detection.
        assertNull("only with \"Lock screen when still\" on", nextService(LocationUpdateService.class, null));
        AppLockHelper.setAutoLockWhenStationaryEnabled(app, true);
        new LockScreenStateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent start = nextService(LocationUpdateService.class, null);
        assertTrue(start.getBooleanExtra("start_shake", false));
        Robolectric.buildService(LocationUpdateService.class, start).create().startCommand(0, 1);

        // Traced timeline: the jump from 0 to 3 at minute 6 is motion; at minute 12 the samples 3
        // and 3.1 are still but only six minutes have passed; at minute 17 it has been eleven
        // still minutes, so the lock arms.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        samples(0f, 3f); // picked up and moved
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        samples(3f, 3.1f);
        assertFalse(LocationUpdateService.showStillLockScreen);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        samples(3f);
        assertTrue(LocationUpdateService.showStillLockScreen);
        // Once armed, detection is told to stop through a stop_shake start.
        assertTrue(nextService(LocationUpdateService.class, null).getBooleanExtra("stop_shake", false));

        shadowApp.clearStartedServices();
        new LockScreenStateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // Screen-on then starts LockScreenService with the lock shown and "shake" as its source.
        Intent lock = nextService(LockScreenService.class, "from_show_lock_screen");
        assertEquals("shake", lock.getStringExtra("from_show_lock_screen"));
        assertTrue(lock.getBooleanExtra("show_lock_screen", false));
    }
}
