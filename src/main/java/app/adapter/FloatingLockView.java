/*
 * Full-screen dark cover with a white box that names the locked app in an app-stopped message and
 * offers an OK link. Long-pressing the box hides only this cover and exposes the lock beneath. OK
 * and the Back key both hide the cover and launch the home screen. setLockPackageName must be
 * called to fill in the app label before the cover is shown.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.applock.R;

/**
 * Disguise cover over the lock screen: a fake "has stopped" box. A long press on it reveals the
 * lock; OK or Back goes home.
 */
public class FloatingLockView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private final TextView message;

    public FloatingLockView(Context context) {
        super(context);
        setBackgroundColor(0xff202020);
        // 24 dp in pixels; it serves as the box padding and, multiplied by 12, as the box width
        // (288 dp).
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding);
        // The long-press listener is on the box only, so pressing the dark area around it does
        // nothing.
        box.setOnLongClickListener(this);
        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        box.addView(message);
        TextView ok = new TextView(context);
        ok.setText(R.string.ok);
        ok.setTextColor(Color.BLUE);
        // Only left and top padding, which separate the OK link from the message above it.
        ok.setPadding(padding, padding, 0, 0);
        ok.setOnClickListener(this);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okParams.gravity = Gravity.END;
        box.addView(ok, okParams);
        addView(box, new LayoutParams(padding * 12, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLockPackageName(String packageName) {
        message.setText(getContext().getString(R.string.cover_app_stopped,
                AppInfoHelper.getAppLabel(getContext(), packageName)));
    }

    @Override
    public boolean onLongClick(View v) {
        setVisibility(GONE);
        return true;
    }

    @Override
    public void onClick(View v) {
        goHome();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Back is intercepted; all other keys are dispatched normally.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        // Back is consumed on both down and up, but home is launched only once, on the up event.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            goHome();
        }
        return true;
    }

    private void goHome() {
        setVisibility(GONE);
        // FLAG_ACTIVITY_NEW_TASK is required when the context used to start the activity is not an
        // Activity.
        getContext().startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
