/*
 * Builds a vertical column of a fingerprint icon, a hint line and two tappable texts, each tagged
 * with its mode number. onClick reads that tag back and hands it to the listener registered
 * through setOnSwitchModelListener. Until a listener is set, taps are dropped.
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
 * Fingerprint prompt shown in place of the keypad, with actions to switch to PIN (0) or pattern (1).
 */
public class FingerprintSwitchView extends LinearLayout implements View.OnClickListener {

    public interface OnSwitchModelListener {
        void onSwitchModel(int type);
    }

    private OnSwitchModelListener listener;

    public FingerprintSwitchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_fingetrprint_selector);
        addView(icon);
        // The hint is tagged 0 as well, but it gets no click listener, so its tag is never read.
        addText(R.string.fingerprint_tip_message, 0);
        addText(R.string.switch_to_pin_lock, 0).setOnClickListener(this);
        addText(R.string.switch_to_pattern_lock, 1).setOnClickListener(this);
    }

    private TextView addText(int textResId, int type) {
        TextView text = new TextView(getContext());
        text.setText(textResId);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setTag(type);
        // Converts 12 dp to pixels; on a screen with density 2.0 the padding is 24 px on every
        // side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        addView(text);
        return text;
    }

    public void setOnSwitchModelListener(OnSwitchModelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast relies on addText having tagged every clickable text with an Integer.
            listener.onSwitchModel((Integer) v.getTag());
        }
    }
}
