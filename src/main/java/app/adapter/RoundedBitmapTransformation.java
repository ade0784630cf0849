/*
 * Provides a Glide BitmapTransformation that redraws the source into an ARGB_8888 bitmap of the
 * same size, painted only inside a rounded rectangle. The corner radius is given in dp and stored
 * in pixels. getId includes that radius so Glide keeps results for different radii apart.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedBitmapTransformation extends BitmapTransformation {

    public RoundedBitmapTransformation(Context context, int radius) {
        super(context);
        // Compute the radius in pixels.
        cornerRadius = radius * Resources.getSystem().getDisplayMetrics().density;

    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundBitmap(bitmapPool, bitmap);
    }

    /**
     * Field initializers run before the constructor body, so the assignment made there is not
     * overwritten by this 0.
     */
    private float cornerRadius = 0;

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {

        if (source == null) {
            return null;
        }
        // Reuse a bitmap from the pool when one is available.
        Bitmap rounded = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (rounded == null) {
            rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint();
        // CLAMP with a rectangle the same size as the source maps pixels one to one, with no
        // stretching.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // Only pixels inside the rounded rectangle are painted, so the corners outside the arcs
        // get no source pixels.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), cornerRadius, cornerRadius, paint);
        return rounded;
    }

    @Override
    public String getId() {
        // The radius is rounded, so 15.6 and 16.4 both produce the id suffix "16".
        return this.getClass().getName() + Math.round(cornerRadius);
    }
}
