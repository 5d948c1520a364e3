/*
 * Small working replacement for the loading indicator library (com.wang.avi), which no registry
 * serves: a ring of dots that turns while the view is shown.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF6A1B9A);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            paint.setAlpha(255 * ((i + step) % DOTS + 1) / DOTS);
            canvas.drawCircle(cx + (float) Math.cos(angle) * radius * 0.7f, cy + (float) Math.sin(angle) * radius * 0.7f, radius * 0.15f, paint);
        }
        if (getVisibility() == VISIBLE) {
            step++;
            postInvalidateDelayed(100);
        }
    }
}
