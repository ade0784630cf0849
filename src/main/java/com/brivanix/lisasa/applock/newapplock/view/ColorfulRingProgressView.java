/*
 * Draws a full translucent ring as the track and then the progress arc on top of it. Both are
 * drawn with one shared stroke paint that is reconfigured between the two draws.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with an arc of percent * 3.6 degrees in a green-to-blue gradient over a grey track.
 */
public class ColorfulRingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 8% of the shorter side, and the oval is inset by a full stroke width so
        // the ring stays inside the view. For example, a 200x200 view gets a 16px stroke and an
        // oval from 16 to 184.
        float stroke = Math.min(getWidth(), getHeight()) * 0.08f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStrokeWidth(stroke);
        // The shader must be cleared here. The previous frame left the gradient on the shared
        // paint, and a shader overrides the plain track colour.
        paint.setShader(null);
        paint.setColor(0x44ffffff);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), 0xff4caf50, 0xff2196f3, Shader.TileMode.CLAMP));
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise. For example, 25
        // percent sweeps 90 degrees and 100 percent closes the ring.
        canvas.drawArc(oval, -90, percent * 3.6f, false, paint);
    }
}
