/*
 * Fills the largest circle that fits, centred in the view, with one paint whose colour starts at a
 * fixed opaque default.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round dot (read/unread mark) in the colour set.
 */
public class PointView2 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointView2(Context context) {
        this(context, null);
    }

    public PointView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFF5222D);
    }

    public void setPointColor(int color) {
        paint.setColor(color);
        // Takes an ARGB value, not a resource id, and redraws at once.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so a 20x12 px view gets a 6 px circle centred at (10, 6).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
