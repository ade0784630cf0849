/*
 * Shows one switch bound to AppLockHelper's lock cover mode and writes the mode back on every
 * toggle.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.best.applock.R;

import app.adapter.AppLockHelper;

/**
 * Turns the cover over locked apps on (1) or off (0).
 */
public class DisguiseActivity extends LockActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_switch);
        SwitchCompat switchView = (SwitchCompat) findViewById(R.id.sw);
        switchView.setText(R.string.switch_disguise);
        // Any nonzero mode shows as on, and a toggle stores only 1 or 0; setting the state before
        // the listener keeps this first check from writing back.
        switchView.setChecked(AppLockHelper.getLockCoverMode(this) != 0);
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLockHelper.setLockCoverMode(this, isChecked ? 1 : 0);
    }
}
