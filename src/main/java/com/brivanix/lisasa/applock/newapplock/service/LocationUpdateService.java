/*
 * Does one of two jobs, chosen by boolean extras on each start: with request it stores a country
 * code and refreshes the pushed theme list, and with start_shake or stop_shake it attaches to or
 * detaches from a MotionDetector. Motion callbacks stamp lastMotionTime. A still callback after
 * more than 10 minutes without motion stops detection and sets showStillLockScreen, which
 * LockScreenStateReceiver reads on the next screen-on or unlock. The static helpers are how the
 * receiver drives it.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.litesuits.common.assist.Check;

import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.common.MotionDetector;
import app.adapter.Analytics;
import app.adapter.PushThemeManager;

import java.util.Locale;

public class LocationUpdateService extends Service implements MotionDetector.Listener {
    /**
     * Written by onMotion and reset by startShakeDetection, so stillness is measured from
     * whichever came later, the last motion or the start of detection.
     */
    public static long lastMotionTime = 0L;
    // Set once the device has been still for 10 minutes after the screen went off
    public static boolean showStillLockScreen = false;
    /**
     * Created once per service instance; the listener is attached and the detector started only on
     * a start_shake request.
     */
    private MotionDetector motionDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        motionDetector = new MotionDetector(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        motionDetector.stop();
        motionDetector.removeListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("request", false)) {
            // Only IN, BR, EG and PK are kept; everything else falls back to IN
            String country = Locale.getDefault().getCountry();
            if (!Check.isEmpty(country)) {
                if (!country.equals("IN") && !country.equals("BR") && !country.equals("EG") && !country.equals("PK")) {
                    country = "IN";
                }
            } else {
                country = "IN";
            }
            try {
                // A failed cache write is printed and ignored, and the event log and theme update
                // still run.
                CacheManager.getInstance(this).put("location_country_key", country);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventTracker.getInstance(this).logEvent("\u5b9a\u4f4d", country);
            PushThemeManager.getInstance(this).updateThemeList(this);
        } else if (intent != null && intent.getBooleanExtra("start_shake", false)) {
            motionDetector.addListener(this);
            try {
                motionDetector.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent != null && intent.getBooleanExtra("stop_shake", false)) {
            motionDetector.stop();
            motionDetector.removeListener(this);
        }
        return START_STICKY;
    }

    @Override
    public void onMotion() {
        lastMotionTime = System.currentTimeMillis();
    }

    @Override
    public void onStill() {
        // Example: detection starts at 0 ms and the last motion is at 120000; a still callback at
        // 700000 is 580000 past it, under 600000, so nothing happens, while one at 730000 passes
        // and triggers.
        if (System.currentTimeMillis() - lastMotionTime > 600000L) {
            // Stopping goes through startService with stop_shake, so it is handled in
            // onStartCommand like any other request.
            stopShakeDetection(this);
            showStillLockScreen = true;
            EventTracker.getInstance(this).logEvent("\u9759\u6b62\u9501\u5c4f\u9875\u9762", "\u663e\u793a");
            Analytics.getInstance(this).logEvent("\u9759\u6b62\u9501\u5c4f\u9875\u9762", "\u663e\u793a");
        }
    }

    public static void startShakeDetection(Context context) {
        // The timestamp is reset before the start request, so an old lastMotionTime cannot make
        // the device count as still right away.
        lastMotionTime = System.currentTimeMillis();
        Intent intent = new Intent(context, LocationUpdateService.class);
        intent.putExtra("start_shake", true);
        context.startService(intent);
    }

    public static void stopShakeDetection(Context context) {
        Intent intent = new Intent(context, LocationUpdateService.class);
        intent.putExtra("stop_shake", true);
        context.startService(intent);
    }
}
