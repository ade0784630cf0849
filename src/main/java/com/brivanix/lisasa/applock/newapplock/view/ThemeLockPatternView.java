/*
 * Extends the pattern view with theme images for dots and a theme line colour and width. Each dot
 * falls back to the base circle when its image for the current state is missing.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Pattern input of a downloaded theme: the theme's dot images and line colour and width.
 */
public class ThemeLockPatternView extends LockPatternView {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        // This colour also highlights the selected dots when no selected image is set. In Wrong
        // mode, red still replaces it.
        highlightColor = color;
        invalidate();
    }

    /**
     * Line width in dp.
     */
    public void setPathSize(float size) {
        // The size is converted from dp to pixels. For example, 4 at density 3 gives a 12px line.
        pathWidth = size * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void drawCell(Canvas canvas, float x, float y, float radius, boolean selected) {
        Drawable drawable = selected ? selectedDrawable : normalDrawable;
        // The fallback is chosen per state, so a theme with only a normal image draws base circles
        // for the selected dots.
        if (drawable == null) {
            super.drawCell(canvas, x, y, radius, selected);
            return;
        }
        // The image fills a square of twice the base radius around the dot centre. The paint
        // colour does not apply to it.
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
