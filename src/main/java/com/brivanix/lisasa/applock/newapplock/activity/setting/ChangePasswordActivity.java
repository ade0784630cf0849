/*
 * Reuses StartUpActivity's PIN or pattern setup with its switch hidden; when the new lock is set
 * it sends local change_password and setting_theme broadcasts, answers RESULT_OK and closes.
 */
package com.brivanix.lisasa.applock.newapplock.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.StartUpActivity;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;
import com.best.applock.R;

import app.adapter.LockScreenUtils;

/**
 * Sets a new PIN or pattern (extra default_keypad_type), from Settings or from a lock screen's
 * forgotten-password answer (extra from_lock_screen).
 */
public class ChangePasswordActivity extends StartUpActivity {
    /**
     * True when the intent carries the lock-screen key at all; its value is not read.
     */
    private boolean mFromLockScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_switch).setVisibility(View.GONE);
        mFromLockScreen = getIntent().hasExtra(LockScreenView.fromLockScreenKey);
        if (mFromLockScreen) {
            // The lock overlay would cover this screen.
            LockScreenUtils.hideLockScreenByService(this);
        }
    }

    @Override
    protected void onStart() {
        // Outside activity.unlock the service would lock this screen over the app being unlocked.
        if (mFromLockScreen) {
            ((AppLockApplication) getApplication()).lockPending = false;
        }
        // Clearing lockPending before super.onStart matters: super.onStart is where the
        // application's activity lifecycle callbacks hear of the start.
        super.onStart();
    }

    @Override
    protected void onLockSet() {
        // Both are local broadcasts, heard only by receivers registered with LocalBroadcastManager
        // in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("change_password"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("setting_theme"));
        setResult(RESULT_OK);
        finish();
    }
}
