/*
 * Lock-screen page with a fingerprint icon and a status line that drives a FingerprintHelper so
 * the sensor listens only while the page is actually on screen. Attaching, visibility changes and
 * detaching all feed into the same start/stop logic. The helper reports back through the Callback
 * methods: success notifies the optional preview listener and then the required LockStateListener,
 * while failures and errors rewrite the status text.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.applock.R;

/**
 * Fingerprint unlock page of the screen lock; listens while it is shown.
 */
public class FingerprintView extends LinearLayout implements FingerprintHelper.Callback {

    public interface OnUnlockListener {
        void onPreviewUnlocked();
    }

    private final FingerprintHelper helper;
    /**
     * Required: onAuthSucceeded calls it without a null check.
     */
    private final LockStateListener unlockListener;
    private final TextView tip;
    private OnUnlockListener listener;

    public FingerprintView(Context context, LockStateListener unlockListener) {
        super(context);
        this.unlockListener = unlockListener;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(LockScreenUtils.defaultColor);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_fingetrprint_selector);
        addView(icon);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setText(R.string.fingerprint_tip_message);
        addView(tip);
        helper = new FingerprintHelper(context);
        helper.setCallback(this);
    }

    public void setRemoveToWindowListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    /**
     * isShown is true only when this view and all its ancestors are visible and attached, so a
     * hidden page stops the sensor and a shown page starts it. The isListening checks keep
     * repeated calls from starting or stopping twice.
     */
    private void listen() {
        if (isShown() && !helper.isListening()) {
            helper.startListening();
        } else if (!isShown() && helper.isListening()) {
            helper.stopListening();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listen();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        listen();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before the super call, so the sensor is released even if the view leaves the
        // window while still marked visible.
        if (helper.isListening()) {
            helper.stopListening();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAuthSucceeded() {
        // The preview listener runs before the unlock request is made.
        if (listener != null) {
            listener.onPreviewUnlocked();
        }
        unlockListener.onUnlockRequested();
    }

    @Override
    public void onAuthFailed(int code, String message) {
        // The helper's message is appended directly after the localized prefix, with no separator
        // added here.
        tip.setText(getContext().getString(R.string.fingerprint_fail) + message);
    }

    @Override
    public void onAuthError(int code, CharSequence text) {
        tip.setText(getContext().getString(R.string.fingerprint_error) + text);
    }

    /**
     * A change in listening state needs no UI update on this page.
     */
    @Override
    public void onStateChanged(boolean listening) {
    }
}
