/*
 * Sets the lock screen layout after UnlockActivity's own onCreate has run; any other behaviour is
 * inherited from that base class.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.os.Bundle;

import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.best.applock.R;

public class LockScreenActivity extends UnlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
    }
}
