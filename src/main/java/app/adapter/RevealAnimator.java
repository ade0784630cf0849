/*
 * Returns an animator that reveals or hides the view, but does not start it; the caller must start
 * it. From API 21 it is a real circular clip; below that it is an alpha fade, and the radii only
 * choose the direction.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal from API 21; below it a fade, in when the radius grows, out when it shrinks.
 */
public class RevealAnimator {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
        // A growing radius, for example 0 to 100, gives from = 0 and fades alpha 0 to 1. A
        // shrinking or equal radius, such as 100 to 100, gives from = 1 and fades 1 to 0.
        float from = startRadius < endRadius ? 0f : 1f;
        return ObjectAnimator.ofFloat(view, "alpha", from, 1f - from);
    }
}
