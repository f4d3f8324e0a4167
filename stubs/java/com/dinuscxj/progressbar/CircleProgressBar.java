// Stand-in for com.dinuscxj:circleprogressbar (not on Maven Central): a ProgressBar drawn as a
// ring that fills clockwise from the top.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3F8EFC);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0;
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, sweep, false, paint);
    }
}
