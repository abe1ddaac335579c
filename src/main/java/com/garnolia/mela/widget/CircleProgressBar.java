/*
 * Draws a progress ring with a centred caption. update() clamps the sweep to 0–360 degrees, stores
 * the caption and asks for a redraw. onDraw then strokes an arc clockwise from the top, inset so
 * the stroke stays inside the view. Both paints are sized in dp when the view is built.
 */
package com.garnolia.mela.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by update(progress), progress in degrees (0-360), with
 * a text in the middle.
 */
public class CircleProgressBar extends View {
    /**
     * Used only as a stroke, so drawArc paints an outline and not a filled wedge.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final RectF bounds = new RectF();
    /**
     * Sweep angle in degrees, always kept within 0..360 by update().
     */
    private int progress;
    private String text = "";

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: the stroke is 3dp and the caption 12dp, so on a density of 2 they
        // are 6px and 24px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void update(int progress, String text) {
        // Clamps the input, so 400 draws a full ring (360) and -5 draws nothing (0).
        this.progress = Math.max(0, Math.min(360, progress));
        // A null caption becomes "", so drawText never receives null.
        this.text = text == null ? "" : text;
        // The new values show only on the next onDraw, which invalidate() schedules.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc path, so half of it would be clipped at the edge;
        // insetting by half the width, 3px for a 6px stroke, keeps the whole ring inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees (12 o'clock) and sweeps progress degrees clockwise without joining
        // to the centre.
        canvas.drawArc(bounds, -90, progress, false, ringPaint);
        // Centres the text vertically: ascent is negative and descent positive, so with ascent -11
        // and descent 3 the baseline is height/2 + 4.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
