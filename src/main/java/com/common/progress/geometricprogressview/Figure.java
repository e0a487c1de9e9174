/*
 * Fills a stored Path with an anti-aliased paint on a Canvas; the paint's colour and alpha can be
 * changed between draw calls.
 */
package com.common.progress.geometricprogressview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class Figure
{
    private Paint mPaint;
    private Path mPath;

    Figure(Path path, int color, int alpha)
    {
        super();
        this.mPath = path;
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(color);
        // Alpha is set after the colour because Paint.setColor also replaces the alpha.
        this.mPaint.setAlpha(alpha);
        this.mPaint.setStrokeWidth(0.0f);
    }

    void setColor(int color)
    {
        this.mPaint.setColor(color);
    }

    void setAlpha(int alpha)
    {
        this.mPaint.setAlpha(alpha);
    }

    void draw(Canvas canvas)
    {
        canvas.drawPath(this.mPath, this.mPaint);
    }
}
