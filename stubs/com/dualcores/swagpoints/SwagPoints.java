/*
 * Stand-in for the SwagPoints dial, which is not served: a view that draws a full circle track and
 * sweeps it clockwise from the top in proportion to its points out of 100.
 */
package com.dualcores.swagpoints;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SwagPoints extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int points;

    public SwagPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16f);
    }

    public void setPoints(int points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - 8f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.parseColor("#ea8f00"));
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90f,
                360f * Math.min(points, 100) / 100f, false, paint);
    }
}
