/*
 * Builds a PIN or pattern input inside a container and runs a two-step entry: the first accepted
 * entry is remembered and the second must match it. A match stores the secret and the keypad type
 * through AppLockHelper and hands off to QuestionActivity. A mismatch drops the first entry and
 * starts over. The switch text toggles between the two input kinds, and every toggle resets the
 * pending entry.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.lisasa.applock.newapplock.activity.QuestionActivity;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.view.LockNumberView;
import com.brivanix.lisasa.applock.newapplock.view.LockPatternView;
import com.best.applock.R;

import app.adapter.AppLockHelper;
import app.adapter.PasswordInput;
import app.adapter.PasswordValidator;

/**
 * First run: a PIN (4 digits) or a pattern is entered twice and stored as the lock screens compare
 * it, then the security question follows.
 */
public class StartUpActivity extends UnlockActivity implements PasswordValidator, View.OnClickListener {
    private static final int PIN_LENGTH = 4;
    private TextView mTvTitle;
    private LinearLayout mContainer;
    private TextView mTvSwitch;
    private PasswordInput mInput;
    /**
     * 0 for PIN, 1 for pattern; onClick flips it with 1 - mType, so only these two values are
     * expected.
     */
    private int mType;
    /**
     * The entry awaiting confirmation; null while the first entry is still to be made.
     */
    private String mFirstEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mTvSwitch = (TextView) findViewById(R.id.tv_switch);
        mTvSwitch.setOnClickListener(this);
        // With no extra the value falls back to 0, the PIN keypad.
        showKeypad(getIntent().getIntExtra("default_keypad_type", 0));
    }

    @Override
    public void onClick(View v) {
        showKeypad(1 - mType);
    }

    /**
     * type 0 shows the PIN keypad, 1 the pattern.
     */
    private void showKeypad(int type) {
        // Resetting mFirstEntry here means that switching keypads midway forgets a half-finished
        // entry, so a PIN can never be confirmed with a pattern.
        mType = type;
        mFirstEntry = null;
        mContainer.removeAllViews();
        if (type == 1) {
            LockPatternView patternView = new LockPatternView(this);
            patternView.setNormalColorResourceId(R.color.normalGestureColor);
            patternView.setHightlightColorResourceId(R.color.normalGestureColor);
            mInput = patternView;
            mTvSwitch.setText(R.string.switch_to_pin_lock);
        } else {
            LockNumberView numberView = new LockNumberView(this);
            numberView.setPasswordIndicatorBackgroundResource(R.drawable.number_password_indicator);
            mInput = numberView;
            mTvSwitch.setText(R.string.switch_to_pattern_lock);
        }
        mInput.setOnValidatePasswordListener(this);
        mContainer.addView((View) mInput);
        mTvTitle.setText(R.string.startup_new_lock);
    }

    @Override
    public void onValidatePassword(String entry) {
        // PIN entries shorter than four digits are ignored without feedback, so "123" neither
        // counts as the first entry nor fails the confirmation; patterns get no length check here.
        if (mType == 0 && entry.length() < PIN_LENGTH) {
            return;
        }
        if (mFirstEntry == null) {
            mFirstEntry = entry;
            // Cleared so the same input view can take the confirmation entry.
            mInput.clear();
            mTvTitle.setText(R.string.startup_confirm_lock);
        } else if (mFirstEntry.equals(entry)) {
            if (mType == 1) {
                AppLockHelper.setPatternPassword(this, entry);
            } else {
                AppLockHelper.setPinPassword(this, entry);
            }
            // Stored after the secret, to record which of the two inputs produced it.
            AppLockHelper.setKeypadType(this, mType);
            onLockSet();
        } else {
            mFirstEntry = null;
            mInput.showWrongPassword();
            mTvTitle.setText(R.string.startup_new_lock);
        }
    }

    protected void onLockSet() {
        Intent intent = new Intent(this, QuestionActivity.class);
        // QuestionActivity clears lockPending on this extra, so the new lock does not cover it.
        intent.putExtra("from_start_up_activity", true);
        startActivity(intent);
        finish();
    }
}
