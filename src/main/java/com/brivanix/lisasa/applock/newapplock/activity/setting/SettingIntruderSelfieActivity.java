/*
 * Shows one switch for AppLockHelper's intruder selfie setting and saves each toggle at once.
 */
package com.brivanix.lisasa.applock.newapplock.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.best.applock.R;

import app.adapter.AppLockHelper;

/**
 * Turns the intruder photo on wrong unlock attempts on or off.
 */
public class SettingIntruderSelfieActivity extends LockActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_switch);
        SwitchCompat switchView = (SwitchCompat) findViewById(R.id.sw);
        switchView.setText(R.string.switch_intruder_selfie);
        switchView.setChecked(AppLockHelper.isIntruderSelfieEnabled(this));
        // Listening starts after the stored state is set, so opening the screen never writes the
        // setting back.
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on every change, so the setting follows the switch without a confirm step.
        AppLockHelper.setIntruderSelfieEnabled(this, isChecked);
    }
}
