/*
 * A FrameLayout subclass with only the context-and-attributes constructor, so it is created from a
 * layout and cannot be built with a context alone.
 */
package com.brivanix.lisasa.applock.newapplock.circularreveal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of a view revealed by RevealAnimator; a plain FrameLayout.
 */
public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
