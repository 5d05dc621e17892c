/*
 * Draws a rounded track and a white knob and keeps one opened flag. With no listener a tap flips
 * the flag directly; with a listener the tap only reports the wanted direction and the flag stays
 * until setOpened is called. onMeasure asks for 48x28dp and onDraw sizes everything from the real
 * height.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap only asks the listener (toggleToOn when off, toggleToOff when on); the
 * switch itself changes only through setOpened, so the owner decides whether the change happens.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Set on super so the switch logic sits in the view's single click listener; a later
        // setOnClickListener call would replace it.
        super.setOnClickListener(v -> {
            if (listener == null) {
                // Without a listener the switch toggles itself, so off becomes on at once.
                setOpened(!opened);
            } else if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    /**
     * Sets the state without calling the listener, so calling it from inside toggleToOn or
     * toggleToOff causes no further callback.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 48x28dp wish unless the parent's spec limits it; at density 2 that
        // asks for 96x56 px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles and the knob centre sits r in
        // from the left or right edge.
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? Color.parseColor("#2F7BF6") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // Knob radius is r minus 3 px, leaving a 3 px ring of track; h 56 gives r 28 and a 25 px
        // knob at x 28 or w-28.
        canvas.drawCircle(opened ? w - r : r, r, r - 3, paint);
    }
}
