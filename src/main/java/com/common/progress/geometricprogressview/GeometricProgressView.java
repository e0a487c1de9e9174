/*
 * Custom view that draws a ring of FIGURES figures around its centre and animates by lighting one
 * at a time. onSizeChanged rebuilds the figure paths for the current size. onDraw paints them,
 * moves the highlight on and posts the next redraw, so the animation is driven only by its own
 * invalidation loop.
 */
package com.common.progress.geometricprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanretro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Indeterminate progress: a ring of figures around the centre, one of them highlighted in turn.
 */
public class GeometricProgressView extends View {

    private static final int FIGURES = 6;
    /**
     * Delay between frames; with 6 figures the highlight goes round once every 720 ms.
     */
    private static final int FRAME_MS = 120;
    /**
     * Alpha, out of 255, of unlit figures.
     */
    private static final int ALPHA_DIM = 70;

    private final TYPE type = TYPE.KITE;
    private final List<Figure> figures = new ArrayList<>();
    private int highlighted;

    public GeometricProgressView(Context context) {
        super(context);
    }

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paths built for the old size are dropped first.
        figures.clear();
        float cx = w / 2f;
        float cy = h / 2f;
        // Half the shorter side, less 10%, keeps the tips inside the view; a 200x100 view gives
        // radius 45.
        float radius = Math.min(w, h) / 2f * 0.9f;
        double step = 2 * Math.PI / FIGURES;
        // With 6 figures a step is 60 degrees and the gap 3.6 degrees at each edge, leaving 7.2
        // degrees between neighbours.
        double gap = step * 0.06;
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (int i = 0; i < FIGURES; i++) {
            double from = i * step + gap;
            double to = (i + 1) * step - gap;
            Path path = new Path();
            if (type == TYPE.TRIANGLE) {
                path.moveTo(cx, cy);
                path.lineTo(x(cx, radius, from), y(cy, radius, from));
                path.lineTo(x(cx, radius, to), y(cy, radius, to));
            } else {
                // Kite: inner tip, two side corners, outer tip on the middle of the sector.
                double mid = (from + to) / 2;
                // Side corners sit at 60% of the radius and the inner tip at 10%, so the figures
                // leave a hole at the centre.
                float side = radius * 0.6f;
                path.moveTo(x(cx, radius * 0.1f, mid), y(cy, radius * 0.1f, mid));
                path.lineTo(x(cx, side, from), y(cy, side, from));
                path.lineTo(x(cx, radius, mid), y(cy, radius, mid));
                path.lineTo(x(cx, side, to), y(cy, side, to));
            }
            path.close();
            figures.add(new Figure(path, color, ALPHA_DIM));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty until the first onSizeChanged; returning here also posts no next frame.
        if (figures.isEmpty()) {
            return;
        }
        for (int i = 0; i < figures.size(); i++) {
            figures.get(i).setAlpha(i == highlighted ? 255 : ALPHA_DIM);
            figures.get(i).draw(canvas);
        }
        highlighted = (highlighted + 1) % figures.size();
        // Drawing stops by itself while the view is hidden, since onDraw is not called then.
        postInvalidateDelayed(FRAME_MS);
    }

    /**
     * Angle 0 points right; because screen y grows downward, larger angles run clockwise.
     */
    private static float x(float cx, float r, double angle) {
        return (float) (cx + r * Math.cos(angle));
    }

    private static float y(float cy, float r, double angle) {
        return (float) (cy + r * Math.sin(angle));
    }
}
