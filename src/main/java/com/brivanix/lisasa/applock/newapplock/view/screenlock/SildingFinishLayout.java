/*
 * Lets children handle touches until the finger moves rightward past the touch slop, mostly
 * horizontally. From then on, the layout takes the gesture and shifts its content right by
 * scrolling to negative X. On release, an animation returns the content to 0 or carries it a full
 * width off screen. The listener is told only when the off-screen animation ends.
 */
package com.brivanix.lisasa.applock.newapplock.view.screenlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Swipe-to-close container: the content follows a rightward drag and, released past half the
 * width, slides out and reports the finish.
 */
public class SildingFinishLayout extends RelativeLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    /**
     * This is the system's scaled touch slop, in pixels, that a drag must exceed before the layout
     * takes the gesture.
     */
    private final int touchSlop;
    private OnSildingFinishListener listener;
    private float downX;
    private float downY;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Screen coordinates are used because scrolling this layout would shift view-relative
            // X under the finger.
            downX = event.getRawX();
            downY = event.getRawY();
        }
        float dx = event.getRawX() - downX;
        // Only a move can be taken over, and only when it goes right past the slop and more
        // sideways than vertically. For example, with a slop of 24, a move of dx 30 and dy 10 is
        // taken, dx 30 and dy 40 is not, and any leftward move never is.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && dx > touchSlop && dx > Math.abs(event.getRawY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A negative scroll shifts the content right. The max with 0 keeps a drag back
                // past the start from moving the content left.
                scrollTo(-(int) Math.max(0, event.getRawX() - downX), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The layout finishes when the content has moved more than half its width. For
                // example, with width 1080, a scrollX of -600 gives 600 > 540, so it finishes.
                final boolean finish = -getScrollX() > getWidth() / 2;
                // The animator drives setScrollX from the current offset to either the full width
                // off screen or back to 0.
                ObjectAnimator scroll = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), finish ? -getWidth() : 0);
                scroll.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener fires only after a finishing animation. The layout then
                        // stays scrolled off screen.
                        if (finish && listener != null) {
                            listener.onSildingFinish();
                        }
                    }
                });
                scroll.setDuration(250).start();
                break;
        }
        // Returning true keeps the following moves and the release coming to this layout.
        return true;
    }
}
