/*
 * Paints a faint, tilted grid of the signed-in user's login name over the scroll view's content.
 * Each draw reads the name again through getWaterText(), lets NestedScrollView draw first and then
 * writes the text on top. The grid is placed around the current scroll offset, so the watermark
 * covers whatever part of the content is visible.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;

/**
 * A NestedScrollView that draws a faint watermark over its content: the signed-in user's name.
 * {@link #tenantId} is the tenant whose data the screen shows (set before it inflates the view).
 */
public class WaterNestedScrollView extends NestedScrollView {

    public static String tenantId;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterNestedScrollView(Context context) {
        this(context, null);
    }

    public WaterNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.argb(24, 0, 0, 0));
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // ViewGroups skip their own drawing by default; clearing the flag lets the overridden
        // draw() run.
        setWillNotDraw(false);
    }

    public static String getWaterText() {
        Object info = Hippius.getConfig("user_info");
        String name = info instanceof UserInfo ? ((UserInfo) info).getLoginName() : null;
        // A missing config entry, an object of another type or a null name all give "", which
        // turns the watermark off in draw().
        return name == null ? "" : name;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        String text = getWaterText();
        if (text.isEmpty()) {
            return;
        }
        // At 14sp and a scaled density of 3 the text is 42 px high, so rows and columns sit 42 × 8
        // = 336 px apart.
        float step = paint.getTextSize() * 8;
        canvas.save();
        canvas.rotate(-20, getScrollX() + getWidth() / 2f, getScrollY() + getHeight() / 2f);
        for (float y = getScrollY() - getHeight(); y < getScrollY() + 2 * getHeight(); y += step) {
            for (float x = -getWidth(); x < 2 * getWidth(); x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }
}
