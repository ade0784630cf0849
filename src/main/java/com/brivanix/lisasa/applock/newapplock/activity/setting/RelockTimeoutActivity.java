/*
 * Maps the stored relock minutes to one of three radio buttons; on a new pick it stores the
 * matching minutes, sends LockScreenService the reset_relock_timeout extra and closes.
 */
package com.brivanix.lisasa.applock.newapplock.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.best.applock.R;

import app.adapter.AppLockHelper;

/**
 * Picks how long an unlocked app stays unlocked: every time (0), after screen lock or three
 * minutes (the R.integer values, in minutes).
 */
public class RelockTimeoutActivity extends LockActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relock_timeout);
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_relock_timeout);
        int minutes = AppLockHelper.getRelockMinutes(this);
        // Any stored value matching neither resource integer selects every time.
        group.check(minutes == getResources().getInteger(R.integer.after_screen_lock) ? R.id.rb_after_screen_lock
                : minutes == getResources().getInteger(R.integer.after_three_minutes) ? R.id.rb_after_three_minutes
                : R.id.rb_every_time);
        // Attached after the initial check so that opening the screen doesn't save and close it.
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, the every-time button included, stores 0.
        int minutes = checkedId == R.id.rb_after_screen_lock ? getResources().getInteger(R.integer.after_screen_lock)
                : checkedId == R.id.rb_after_three_minutes ? getResources().getInteger(R.integer.after_three_minutes)
                : 0;
        AppLockHelper.setRelockMinutes(this, minutes);
        // Drops the grace periods granted under the old setting.
        startService(new Intent(this, LockScreenService.class).putExtra("reset_relock_timeout", true));
        finish();
    }
}
