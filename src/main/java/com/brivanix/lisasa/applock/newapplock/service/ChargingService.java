package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brivanix.lisasa.applock.newapplock.activity.unlock.ChargingActivity;

import app.adapter.AppLockHelper;

/**
 * Opens ChargingActivity when asked with show_charging and the charging screen is enabled.
 */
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
        mIntent.setFlags(268435456);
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
    public int onStartCommand(Intent intent, int i, int i1) {
        // After a sticky restart the intent is null, so nothing is shown. The preference is
        // checked here, so callers need not check it.
        if (intent != null && intent.getBooleanExtra("show_charging", false) && AppLockHelper.isSmartChargingEnabled(this)) {
            Intent intent1 = new Intent(this, ChargingActivity.class);
            intent1.setFlags(268435456);
            startActivity(intent1);
        }
        return 1;
    }
}
