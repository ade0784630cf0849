/*
 * Opens ChargingActivity as a new task when asked with show_charging and the smart-charging
 * setting is on. LockScreenStateReceiver sends that request on power-connected, and on screen-on
 * while charging.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brivanix.lisasa.applock.newapplock.activity.unlock.ChargingActivity;

import app.adapter.AppLockHelper;

public class ChargingService extends Service {
    private Intent mIntent = null;
    private IntentFilter screenFilter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIntent = new Intent(this, ChargingActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.SCREEN_ON");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restarts itself when destroyed
        startService(new Intent(this, ChargingService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a START_STICKY restart, a missing extra or the setting being off each
        // skip the activity, so only an explicit request opens it.
        if (intent != null && intent.getBooleanExtra("show_charging", false) && AppLockHelper.isSmartChargingEnabled(this)) {
            Intent chargingIntent = new Intent(this, ChargingActivity.class);
            chargingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chargingIntent);
        }
        return START_STICKY;
    }
}
