/*
 * Inflates a single switch as the whole fragment view, refreshes its state from AppLockHelper on
 * every resume, and writes each toggle straight back.
 */
package com.brivanix.lisasa.applock.newapplock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.best.applock.R;

import app.adapter.AppLockHelper;

/**
 * Turns fingerprint unlocking on or off, the same setting as in SettingActivity.
 */
public class FingerprintFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private SwitchCompat mSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwitch = (SwitchCompat) inflater.inflate(R.layout.layout_switch, container, false);
        mSwitch.setText(R.string.fingerprint);
        // The listener is attached before onResume sets the state, so the setChecked there fires
        // onCheckedChanged whenever the value changes and writes the value just read back to
        // storage.
        mSwitch.setOnCheckedChangeListener(this);
        return mSwitch;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read, as SettingActivity may have changed it.
        mSwitch.setChecked(AppLockHelper.isFingerprintUnlockEnabled(getContext()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Takes the context from the switch itself, not from the fragment.
        AppLockHelper.setFingerprintUnlockEnabled(buttonView.getContext(), isChecked);
    }
}
