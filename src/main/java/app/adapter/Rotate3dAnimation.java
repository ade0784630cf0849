/*
 * Animates a 3D flip of a view. Each frame interpolates an angle, rotates a Camera about Y or X,
 * and moves it along Z by a depth that grows or shrinks with time. The camera is created in
 * initialize, so applyTransformation relies on the framework calling initialize first. The
 * resulting matrix is adjusted for screen density and turned about (centerX, centerY).
 */
package app.adapter;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    /**
     * Screen density read in both constructors; it divides the perspective terms so apparent depth
     * is similar across screens.
     */
    float density = 1.0f;
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;

    /**
     * Stays true with the seven-argument constructor, giving a Y-axis rotation.
     */
    private boolean rotateAroundY = true;

    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees,
                             float centerX, float centerY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        density = context.getResources().getDisplayMetrics().density;
    }

    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees,
                             float centerX, float centerY, float depth, boolean reverse, boolean rotateAroundY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        this.rotateAroundY = rotateAroundY;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore bracket the translate and rotate so camera changes do not pile up from
        // frame to frame.
        camera.save();
        // With reverse the view recedes as time runs, from 0 to full depth; otherwise it starts at
        // full depth and comes forward to 0. With depth 300 at time 0.25: reverse gives 75,
        // otherwise 225.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        if (rotateAroundY) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // scale the perspective terms by screen density
        float[] values = new float[9];
        matrix.getValues(values);
        // Entries 6 and 7 are the perspective row of the 3x3 matrix; dividing by a density of 3.0
        // makes the perspective three times weaker.
        values[6] /= density;
        values[7] /= density;
        matrix.setValues(values);
        // preTranslate moves the centre to the origin before the rotation and postTranslate moves
        // it back, so the view turns about (centerX, centerY) instead of its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
