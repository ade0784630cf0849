/*
 * Shrinks its own window to one pixel in the top-left corner and listens on the local broadcast
 * manager for "finish_activity", finishing itself when it arrives. The receiver is registered in
 * onCreate and removed in onDestroy, so it lives exactly as long as the activity.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A transparent 1x1 px window on top while the lock shows; closed by local "finish_activity".
 */
public class OnePixActivity extends Activity {
    /**
     * The intent's contents are ignored; any broadcast that matches the registered filter closes
     * the activity.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("finish_activity"));
    }

    @Override
    protected void onDestroy() {
        // Removed from the same manager instance it was registered with, before super.onDestroy,
        // so no broadcast reaches a finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
