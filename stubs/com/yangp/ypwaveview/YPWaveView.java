/*
 * onDraw steps the wave every 4 pixels, a 25th of the height high; while animating it adds 0.2 to
 * the phase and redraws after 40 ms.
 */
package com.yangp.ypwaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the YPWaveView library: a view filled from the bottom to its progress (0 to 100),
 * whose top edge is a wave that moves between startAnimation() and stopAnimation().
 */
public class YPWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private int progress;
    private float phase;
    private boolean animating;

    public YPWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E7D32);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight();
        float level = height * (100 - progress) / 100f, amplitude = height / 25f;
        wave.reset();
        wave.moveTo(0, height);
        for (float x = 0; x <= width; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width + phase));
        }
        wave.lineTo(width, height);
        wave.close();
        canvas.drawPath(wave, paint);
        if (animating) {
            phase += 0.2f;
            postInvalidateDelayed(40);
        }
    }
}
