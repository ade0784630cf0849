/*
 * Floating button placed directly in the window manager as its own small, non-focusable window
 * that the user can drag anywhere. Touch handling tells a drag from a tap: once the finger moves
 * past the touch slop, the window follows the finger and the pending click and long press are
 * cancelled. Otherwise normal view handling fires onClick or onLongClick, which post a
 * HelpToggleEvent on the EventBus. show and dismiss add and remove the window, reset returns it to
 * the left edge a third of the way down, and animateIn and animateOut fade and scale it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.best.applock.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Draggable Instagram button in its own small window: a tap opens the downloader, a long press
 * shows the help overlay.
 */
public class FloatingTouchIcon extends ImageView implements View.OnClickListener, View.OnLongClickListener {
    private final WindowManager windowManager;
    /**
     * One params object is shared by show, reset and dragging, so the window position is always
     * params.x and params.y.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT);
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;

    public FloatingTouchIcon(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(R.drawable.ic_instagram_download);
        setOnClickListener(this);
        setOnLongClickListener(this);
        // TOP|LEFT makes x and y offsets from the screen's top-left corner, matching the raw touch
        // coordinates used while dragging.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        reset();
    }

    public void show() {
        // Adding a view that is already in a window throws; any failure here is only logged, so
        // calling show twice does not crash.
        try {
            windowManager.addView(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            // Removing a view that is not attached throws; the exception is only logged, so
            // dismiss can be called when the icon is not shown.
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back to the start position on the left edge, any running animation dropped.
     */
    public void reset() {
        clearAnimation();
        params.x = 0;
        // For example, on a screen 1920 px tall the icon starts at y = 640.
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
        // updateViewLayout works only once the view is in a window; before show, the new position
        // is kept in params and used when the view is added.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }

    public void animateIn() {
        setVisibility(VISIBLE);
        // Going from 0 to 1 fades the icon in and grows it from nothing about its centre over 200
        // ms.
        startAnimation(animation(0, 1));
    }

    public void animateOut() {
        Animation out = animation(1, 0);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility turns GONE only after the animation ends, so the shrinking stays
                // visible.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);
    }

    private Animation animation(float from, float to) {
        // true makes the child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(200L);
        set.addAnimation(new AlphaAnimation(from, to));
        set.addAnimation(new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        return set;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dx and dy are computed before the switch; on ACTION_DOWN they use the previous down
        // point and are not used.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a touch slop of 16 px, a move of 10 px right and 10 px down
                // (about 14.1 px) stays a tap, while 12 by 12 (about 17 px) starts a drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // Cancelling the pending long press and the pressed state keeps a drag from
                    // also opening the help.
                    cancelLongPress();
                    setPressed(false);
                }
                if (dragging) {
                    // The position is the start position plus total finger travel since down, not
                    // a sum of small steps, so truncation errors do not build up.
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Consuming the up event of a drag stops super from treating it as a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // (false, false) requests the downloader rather than the help.
        EventBus.getDefault().post(new HelpToggleEvent(false, false));
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so no click follows on release.
        EventBus.getDefault().post(new HelpToggleEvent(true, false));
        return true;
    }
}
