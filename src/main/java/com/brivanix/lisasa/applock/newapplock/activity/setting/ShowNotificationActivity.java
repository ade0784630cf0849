/*
 * Shows one switch bound to the stored notification-toolbar flag and, on each toggle, writes the
 * flag through AppLockHelper and then tells MessageHelper, so the stored value and the message
 * agree.
 */
package com.brivanix.lisasa.applock.newapplock.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.best.applock.R;

import app.adapter.AppLockHelper;
import app.adapter.MessageHelper;

/**
 * Turns the notification toolbar on or off; the service shows or hides it at once.
 */
public class ShowNotificationActivity extends LockActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_switch);
        SwitchCompat switchView = (SwitchCompat) findViewById(R.id.sw);
        switchView.setText(R.string.switch_notification_toolbar);
        // The stored state is applied before the listener is attached, so loading it does not fire
        // onCheckedChanged and write it back.
        switchView.setChecked(AppLockHelper.isNotificationToolbarEnabled(this));
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored first: the service acts on the broadcast only when the stored flag agrees.
        AppLockHelper.setNotificationToolbarEnabled(this, isChecked);
        MessageHelper.setToolbarEnabled(this, isChecked);
    }
}
