/*
 * Draws a grey full ring and a blue arc that starts at twelve o'clock and sweeps with the
 * progress, with the percentage or a pause mark centred inside. setProgress() and setPause() store
 * their value and invalidate, so onDraw repaints from the fields.
 */
package com.zennomex.baselibrary.widget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a ring with the percentage; getPause() is true while it runs (a tap
 * pauses it) and false once paused (a tap continues).
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Treated as a percentage: 360° / 100 = 3.6° per point.
     */
    private int progress;
    private boolean pause = true;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean getPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the thick ring inside the view's bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#D8D8D8"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#2F7CF6"));
        // A progress of 25 sweeps 90°, from the top (-90°) to three o'clock.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // While pause is true the percentage is drawn, otherwise "||". Dropping the baseline a
        // third of the text size below the centre puts the glyphs roughly mid-height.
        canvas.drawText(pause ? progress + "%" : "||", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
