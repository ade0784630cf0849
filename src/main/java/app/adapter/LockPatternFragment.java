/*
 * Shows the lock pattern screen as a fragment whose whole view is one LockPatternView created in
 * code. newInstance stores the settings flag in the arguments, onCreate reads it back, and
 * onCreateView uses it to pick colors before it attaches listeners and the fixed size. Only the
 * start of a pattern is passed to the ActionListener. showWrongAnimation and resetPattern act on
 * the view, so onCreateView must have run first.
 */
package app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.lisasa.applock.newapplock.view.LockPatternView;
import com.best.applock.R;

import java.util.List;

/**
 * Hosts a 280dp square LockPatternView. When the activity implements PasswordValidator, it also
 * receives the view's password validation results.
 */
public class LockPatternFragment extends Fragment {
    private LockPatternView patternView;
    private boolean fromSettings = false;
    private ActionListener listener;
    private int normalColorResId;
    private int highlightColorResId;

    public static LockPatternFragment newInstance(boolean fromSettings) {
        LockPatternFragment fragment = new LockPatternFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle under "from", so the flag is still there when the system
        // recreates the fragment.
        bundle.putBoolean("from", fromSettings);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Without arguments, as when the fragment is built with its plain constructor, the
            // flag stays false.
            fromSettings = getArguments().getBoolean("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity());
        // Order matters: the settings flag first sets both colors to the primary color, then any
        // nonzero resource id overrides it, and zero means no override.
        if (fromSettings) {
            patternView.setNormalColorResourceId(R.color.colorPrimary);
            patternView.setHightlightColorResourceId(R.color.colorPrimary);
        }
        if (normalColorResId != 0) {
            patternView.setNormalColorResourceId(normalColorResId);
        }
        if (highlightColorResId != 0) {
            patternView.setHightlightColorResourceId(highlightColorResId);
        }
        FragmentActivity activity = getActivity();
        // Checked each time the view is built, so the validator is whichever activity the fragment
        // is attached to at that time.
        if (activity instanceof PasswordValidator) {
            patternView.setOnValidatePasswordListener((PasswordValidator) activity);
        }
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // The listener is read only when a pattern starts, so setListener may be called
                // before or after the view exists; with none set, the event is dropped.
                if (listener != null) {
                    listener.onPatternStarted();
                }
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> list) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> list) {

            }

            @Override
            public void onPatternCleared() {
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 280dp is turned into pixels for the current density and the fraction is cut off; for
        // example 280 × 2.625 gives 735 pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        patternView.setLayoutParams(params);
        return patternView;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Input is disabled while the shake runs; when it ends the view is enabled again and the
     * pattern cleared. The wrong display mode is set at once, before the animation has played.
     */
    public void showWrongAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        patternView.startAnimation(animation);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    public void resetPattern() {
        patternView.clearPattern();
    }


}
