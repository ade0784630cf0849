/*
 * Extends DefaultItemAnimator but overrides only additions: a new row starts one width to the left
 * and slides into place with the given interpolator. Removes, moves and changes keep the default
 * behaviour. setDuration sets all four durations at once.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Item animator whose added rows slide in from the left with the given interpolator.
 */
public class OvershootItemAnimator extends DefaultItemAnimator {
    private final Interpolator interpolator;

    public OvershootItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(long duration) {
        setAddDuration(duration);
        setRemoveDuration(duration);
        setMoveDuration(duration);
        setChangeDuration(duration);
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Starts at minus the view's width; for example, a 300 px row begins fully off the left
        // edge at -300 and ends at 0.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.getWidth(), 0);
        slide.setDuration(getAddDuration());
        slide.setInterpolator(interpolator);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // dispatchAddStarting and dispatchAddFinished tell RecyclerView the add has begun
                // and ended; without the finish call the animator would never report itself idle.
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchAddFinished(holder);
            }
        });
        slide.start();
        // Returning false tells RecyclerView that no runPendingAnimations pass is needed, since
        // the animation has already started here.
        return false;
    }
}
