/*
 * Same shape as LockActivity: mActivity holds this activity only after onCreate here has run, and
 * is null before.
 */
package com.brivanix.lisasa.applock.newapplock.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that AppLockApplication never locks when they start.
 */
public class UnlockActivity extends AppCompatActivity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }
}
