/*
 * Gives ViewPager pages an overlay effect. In LEFT_OVERLAY mode the page left of the current one
 * is raised to draw on top, while the page on its right slides in more slowly underneath;
 * RIGHT_OVERLAY mirrors this. transformPage clears each page's translation, picks a side from the
 * sign of position, and then either shifts the page with applyOverlayTranslation or raises it with
 * bringToFrontIfNeeded. setMode must be called before paging starts, because the switch reads mode
 * on every call.
 */
package app.adapter;

import android.animation.FloatEvaluator;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.brivanix.lisasa.applock.newapplock.view.iamgeviewpager.Mode;

public class ImagePagerTransformer implements ViewPager.PageTransformer{

    private Interpolator mInterpolator;
    /**
     * Width in pixels that the sliding page is kept short of a full page width. A value of zero or
     * less means it is derived from outsetFraction on first use.
     */
    private int outset;
    private Mode mode;
    private float outsetFraction;
    private FloatEvaluator floatEvaluator;

    public ImagePagerTransformer() {
        mInterpolator = new LinearInterpolator();
        outsetFraction = 0.5f;
        floatEvaluator = new FloatEvaluator();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setOutset(int outset) {
        this.outset = outset;
    }

    public void setOutsetFraction(float outsetFraction) {
        this.outsetFraction = outsetFraction;
    }

    @Override
    public void transformPage(View page, float position) {
        // Clears the offset from earlier frames, so a page that reaches position 0 or switches to
        // the raising branch does not stay shifted.
        page.setTranslationX(0f); // Reset translation.
        if (position != 0) {
            switch (mode) {
                case LEFT_OVERLAY:
                    if (position > 0)
                        applyOverlayTranslation(page, position);
                    else if (position < 0)
                        bringToFrontIfNeeded(page);
                    break;
                case RIGHT_OVERLAY:
                    if (position < 0)
                        applyOverlayTranslation(page, position);
                    else if (position > 0)
                        bringToFrontIfNeeded(page);
                    break;
            }
        }
    }

    private void bringToFrontIfNeeded(View page) {
        ViewGroup parent = (ViewGroup) page.getParent();
        // The last child is drawn on top, so a page already in that slot is left alone instead of
        // being reordered on every frame.
        if (parent.indexOfChild(page) != parent.getChildCount() - 1) {
            page.bringToFront();
            // On API 19 and below, the new child order also needs a layout request and a parent
            // invalidate before it shows on screen.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                page.requestLayout();
                parent.invalidate();
            }
        }
    }

    private void applyOverlayTranslation(View page, float position) {
        float translation;
        int width = page.getWidth();

        if (outset <= 0) {
            // The derived value is stored back into outset, so later calls reuse the first
            // measured page width. For example, 0.5 × 1000 px gives 500.
            outset = (int) (outsetFraction * page.getWidth());
        }

        // The negative side mirrors the positive side, so the interpolator always receives a value
        // from 0 to 1.
        if (position < 0) {
            float factor = mInterpolator.getInterpolation(Math.abs(position));
            translation = -floatEvaluator.evaluate(factor, 0, width - outset);
        } else {
            float factor = mInterpolator.getInterpolation(position);
            translation = floatEvaluator.evaluate(factor, 0, width - outset);
        }

        // Subtracting width × position cancels the pager's own scroll, leaving only the
        // interpolated shift. Example: width 1000, outset 500, position 0.4 with a linear
        // interpolator gives 200 − 400 = −200, so the page sits 200 px to the right instead of
        // 400.
        page.setTranslationX(translation
                + -page.getWidth() * position);
    }



}
