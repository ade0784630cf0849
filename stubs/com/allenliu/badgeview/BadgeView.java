// Stands in for allenliu BadgeView: a filled dot that wraps its target in a FrameLayout and sits on it.
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class BadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gravity;
    private int widthDp = 8;
    private int heightDp = 8;

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BadgeView setWidthAndHeight(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    public BadgeView bind(View target) {
        unbind();
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.round(widthDp * density), Math.round(heightDp * density), gravity);
        ViewParent parent = target.getParent();
        if (parent instanceof Holder) {
            ((Holder) parent).addView(this, params);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            Holder holder = new Holder(getContext());
            holder.setId(target.getId());
            holder.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.addView(this, params);
            group.addView(holder, index, targetParams);
        } else {
            Log.w("BadgeView", "target has no parent: " + target);
        }
        return this;
    }

    public boolean unbind() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return false;
        }
        parent.removeView(this);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a circle filled with the background color is drawn, as wide as the shorter side;
        // unlike the library's BadgeView, no badge count or text is shown.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    private static class Holder extends FrameLayout {
        Holder(Context context) {
            super(context);
        }
    }
}
