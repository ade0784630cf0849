/*
 * Full-screen help overlay that adds itself directly to the WindowManager instead of an activity
 * layout. Tapping the content or pressing back does one of two things. In normal mode it posts a
 * HelpToggleEvent on the default EventBus. In preview mode it runs the exit animation and removes
 * itself from the window. showInWindow attaches the view and hideFromWindow detaches it; animateIn
 * and animateOut only animate the scroll area inside it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.best.applock.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen help overlay shown in its own window.
 */
public class TouchHelpOverlayView extends FrameLayout {


    private WindowManager windowManager;
    private ScrollView helpScroll;
    private ImageView background1;
    private ImageView background2;
    /**
     * Chooses between posting the event and dismissing the overlay itself. It defaults to false.
     */
    private boolean preview = false;
    private  LinearLayout contentLayout;

    public TouchHelpOverlayView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View.inflate(context, R.layout.floatinig_instagram_view_help_layout, this);
        helpScroll = (ScrollView) findViewById(R.id.sv_help);
        background1 = (ImageView) findViewById(R.id.iv_bg1);
        background2 = (ImageView) findViewById(R.id.iv_bg2);
        background1.setImageResource(R.drawable.ic_touch_help_bg1);
        background2.setImageResource(R.drawable.ic_touch_help_bg2);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside preview, the overlay does not close itself; it posts an event on the
                // default EventBus.
                if (!preview) {
                    EventBus.getDefault().post(new HelpToggleEvent(true, true));
                } else {
                    animateOut();
                    hideFromWindow();
                }
            }
        });
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void animateIn() {
        // Made visible first because animateOut leaves the view GONE.
        setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        // Scales from the centre of the scroll area, with pivots at half its own width and height.
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(200L);
        set.addAnimation(fade);
        set.addAnimation(scale);
        helpScroll.startAnimation(set);
    }

    public void animateOut() {
        // Set visible so the exit animation renders even if the view was already GONE. The
        // listener hides the view again when the animation ends.
        setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(200L);
        set.addAnimation(fade);
        set.addAnimation(scale);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        helpScroll.startAnimation(set);
    }

    public void showInWindow() {
        // TYPE_TOAST window covering the whole screen. The layout flags let it extend past normal
        // screen limits, and the TRANSPARENT format keeps uncovered areas see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_TOAST);
        params.x = 0;
        params.y = 0;
        // Overlay covers entire screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.TRANSPARENT;

        // Any exception from addView is printed instead of being thrown to the caller.
        try {
            windowManager.addView(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFromWindow() {
        try {
            // Removes the view at once. An exception, for example from a view that is not
            // attached, is printed and ignored.
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Back is handled on key-up only, so one press acts once. Back key-down falls to the else
        // branch, while key-up is consumed and never reaches the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (preview) {
                animateOut();
                hideFromWindow();
            } else {
                EventBus.getDefault().post(new HelpToggleEvent(true, true));
            }
            invalidate();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

}
