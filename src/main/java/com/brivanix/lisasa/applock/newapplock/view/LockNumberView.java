/*
 * Builds the keypad in code: a row of indicator views above a four-by-three grid of keys. The
 * lists keys and digits are parallel, so keys.get(i) is labelled and acts as digits.get(i). Each
 * digit press appends to entry, updates the selected indicators and hands the whole entry so far
 * to the validator. In random mode the digits are reshuffled when random mode is turned on and
 * after every clear, so the keys move while their positions stay fixed.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.NumberKeypadInput;
import app.adapter.PasswordValidator;

/**
 * PIN keypad: entry indicators over ten digit keys and a delete key; reports the entry after
 * every digit.
 */
public class LockNumberView extends LinearLayout implements NumberKeypadInput, View.OnClickListener {
    protected final LinearLayout indicators;
    /**
     * Holds the ten digit keys in grid order. The delete key and the spacer are not in this list.
     */
    protected final List<TextView> keys = new ArrayList<>();
    /**
     * Holds the digit each key in keys currently stands for, at the same index. Only arrange
     * reorders it.
     */
    protected final List<Integer> digits = new ArrayList<>();
    protected TextView deleteKey;
    /**
     * Holds the digits typed so far. It is shortened by the delete key and emptied by clear.
     */
    private final StringBuilder entry = new StringBuilder();
    private PasswordValidator validator;
    private boolean tactile;
    private boolean random;

    public LockNumberView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        indicators = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(16);
        addView(indicators, params);
        addIndicators(4);
        LinearLayout row = null;
        // Lays out twelve cells, three per row. Cell 9 is an empty spacer at bottom left, cell 11
        // is the delete key, and the other ten cells are digit keys.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            // The plain View stays in place only for cell 9, so the bottom row keeps its three
            // columns.
            View key = new View(context);
            if (i != 9) {
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(Color.WHITE);
                button.setTextSize(i == 11 ? 14 : 28);
                button.setBackgroundDrawable(states(android.R.attr.state_pressed, oval(0x66ffffff), oval(0)));
                button.setOnClickListener(this);
                if (i == 11) {
                    deleteKey = button;
                    button.setText(R.string.keypad_delete);
                } else {
                    keys.add(button);
                    // The digit is derived from the list size just after the add, which runs 1 to
                    // 10. Sizes 1 to 9 give digits 1 to 9, and the tenth key (cell 10, bottom
                    // middle) gets 10 % 10 = 0.
                    digits.add(keys.size() % 10);
                }
                key = button;
            }
            LayoutParams keyParams = new LayoutParams(dp(64), dp(64));
            keyParams.setMargins(dp(8), dp(8), dp(8), dp(8));
            row.addView(key, keyParams);
        }
        // Runs showKeys here, inside the constructor. A subclass override therefore runs before
        // that subclass's own fields are assigned.
        showKeys();
    }

    public void setPasswordIndicatorBackgroundResource(int drawableResId) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setBackgroundResource(drawableResId);
        }
    }

    protected void addIndicators(int count) {
        // Existing indicators are discarded, so any background set earlier through
        // setPasswordIndicatorBackgroundResource must be applied again.
        indicators.removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(dp(16), dp(16));
            params.setMargins(dp(8), 0, dp(8), 0);
            indicators.addView(new View(getContext()), params);
        }
    }

    /**
     * Labels each digit key with the digit it stands for.
     */
    protected void showKeys() {
        for (int i = 0; i < keys.size(); i++) {
            keys.get(i).setText(String.valueOf(digits.get(i)));
        }
    }

    @Override
    public void onClick(View v) {
        if (tactile) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (v == deleteKey) {
            // Pressing delete with an empty entry changes nothing but still refreshes the
            // indicators.
            if (entry.length() > 0) {
                entry.setLength(entry.length() - 1);
            }
            updateIndicators();
            return;
        }
        // The pressed view's index in keys picks its current digit. After a shuffle, the same grid
        // position can therefore append a different digit.
        entry.append(digits.get(keys.indexOf(v)));
        updateIndicators();
        // The validator is called after every digit with the full entry, for example "1", then
        // "12", then "123". Nothing here caps the entry at the indicator count.
        if (validator != null) {
            validator.onValidatePassword(entry.toString());
        }
    }

    private void updateIndicators() {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            // Indicator i is selected while i < entry length. With four indicators and entry "12",
            // the first two are selected.
            indicators.getChildAt(i).setSelected(i < entry.length());
        }
    }

    private void arrange() {
        for (int i = 0; i < digits.size(); i++) {
            // Resets the digits to the standard order 1 to 9, then 0 before any shuffle. Each
            // shuffle starts from the same order, and turning random off restores the normal
            // layout.
            digits.set(i, (i + 1) % 10);
        }
        if (random) {
            Collections.shuffle(digits);
        }
        showKeys();
    }

    @Override
    public void setOnValidatePasswordListener(PasswordValidator listener) {
        validator = listener;
    }

    @Override
    public void clear() {
        entry.setLength(0);
        // In random mode, every clear, including the one done by showWrongPassword, produces a
        // fresh key layout.
        if (random) {
            arrange();
        }
        updateIndicators();
    }

    @Override
    public void showWrongPassword() {
        clear();
        // The indicator row shakes with shrinking pixel offsets from 24 down to 8 and back to 0
        // over 400 ms. The entry has already been emptied by the clear.
        ObjectAnimator.ofFloat(indicators, "translationX", 0, 24, -24, 16, -16, 8, -8, 0)
                .setDuration(400).start();
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactile = enabled;
    }

    @Override
    public void setRandomKeyboard(boolean enabled) {
        random = enabled;
        // arrange runs even when random is switched off, so a shuffled layout goes back to the
        // standard order.
        arrange();
    }

    protected int dp(int value) {
        // The cast truncates. For example, 16dp at density 2.75 gives 44, and 1dp at density 0.75
        // gives 0.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    protected static StateListDrawable states(int state, Drawable on, Drawable off) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it must be added last or the given state would never show.
        drawable.addState(new int[]{state}, on);
        drawable.addState(new int[0], off);
        return drawable;
    }

    /**
     * A fill of 0 gives a transparent circle. Only the 1dp white outline shows until the key is
     * pressed.
     */
    private Drawable oval(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fill);
        drawable.setStroke(dp(1), Color.WHITE);
        return drawable;
    }
}
