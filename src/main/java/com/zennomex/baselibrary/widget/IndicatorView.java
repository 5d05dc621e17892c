/*
 * Draws rounded bars centred in the view, all sized from one unit of 4dp. setNum sets the count
 * and hides the view for fewer than two pages; setUpWithViewPager follows the selected page and
 * redraws. The pager listener never changes num, so the owner must call setNum itself with the
 * page count.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under a pager: one per page, the current one long and dark; nothing for one page.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit;
    private int num;
    private int current;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels; bar height, gaps, corner radius and the current bar's width of three
        // units all derive from it.
        unit = 4 * getResources().getDisplayMetrics().density;
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
    }

    public void setNum(int num) {
        this.num = num;
        // Keeps current inside 0..num-1 after the count shrinks; current 4 with setNum(3) resets
        // to 0.
        if (current >= num) {
            current = 0;
        }
        setVisibility(num > 1 ? VISIBLE : GONE);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // For 3 pages and a unit of 8 px this gives 3*8*2+8*2 = 64 px, so drawing starts at
        // (getWidth()-64)/2.
        float width = num * unit * 2 + unit * 2;
        float x = (getWidth() - width) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < num; i++) {
            paint.setColor(i == current ? Color.parseColor("#2F7CF6") : Color.parseColor("#D8D8D8"));
            float w = i == current ? unit * 3 : unit;
            canvas.drawRoundRect(x, y - unit / 2, x + w, y + unit / 2, unit / 2, unit / 2, paint);
            // Steps past the bar and one unit of gap, so the long current bar pushes every later
            // bar two extra units right.
            x += w + unit;
        }
    }
}
