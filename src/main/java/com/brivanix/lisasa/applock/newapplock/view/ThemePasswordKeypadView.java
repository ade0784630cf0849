/*
 * Extends the PIN keypad with theme images for the digit keys, the delete key and the indicators.
 * Key images follow the digit each key stands for, so they move with the digits when the keypad is
 * shuffled.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.content.Context;

import java.util.List;

import app.adapter.ServiceTaskHelper;

/**
 * PIN keypad of a downloaded theme: the theme's key, delete and indicator images.
 */
public class ThemePasswordKeypadView extends LockNumberView {
    private List<ServiceTaskHelper.DrawablePair> numberImages;

    public ThemePasswordKeypadView(Context context) {
        super(context);
    }

    public void setDeleteImage(ServiceTaskHelper.DrawablePair pair) {
        // The text label is cleared so only the image shows. The pressed state shows the selected
        // image of the pair.
        deleteKey.setText("");
        deleteKey.setBackgroundDrawable(states(android.R.attr.state_pressed, pair.getSelected(), pair.getNormal()));
    }

    /**
     * One indicator per pair; an empty list keeps the default indicators.
     */
    public void setPasswordImages(List<ServiceTaskHelper.DrawablePair> images) {
        if (images.isEmpty()) {
            return;
        }
        // Indicators are recreated, one per pair, which replaces the default four.
        addIndicators(images.size());
        for (int i = 0; i < images.size(); i++) {
            // The state_selected state is used because updateIndicators marks the filled
            // indicators with setSelected.
            indicators.getChildAt(i).setBackgroundDrawable(
                    states(android.R.attr.state_selected, images.get(i).getSelected(), images.get(i).getNormal()));
        }
    }

    /**
     * Key images by digit, 0 to 9.
     */
    public void setNumberImages(List<ServiceTaskHelper.DrawablePair> images) {
        // The list is indexed by digit value, not by key position. Applying it redraws the keys at
        // once.
        numberImages = images;
        showKeys();
    }

    @Override
    protected void showKeys() {
        // When the superclass constructor calls this method, numberImages is still null, so the
        // keys get text labels. A list with fewer than ten images also falls back to text.
        if (numberImages == null || numberImages.size() < 10) {
            super.showKeys();
            return;
        }
        for (int i = 0; i < keys.size(); i++) {
            // The image is picked by the key's current digit. For example, a key that now stands
            // for 7 gets numberImages.get(7).
            ServiceTaskHelper.DrawablePair pair = numberImages.get(digits.get(i));
            keys.get(i).setText("");
            keys.get(i).setBackgroundDrawable(states(android.R.attr.state_pressed, pair.getSelected(), pair.getNormal()));
        }
    }
}
