/*
 * Lets a floating view be moved by dragging, by changing its margins inside the parent.
 * ACTION_DOWN records the raw touch point and the current left and top margins. Each ACTION_MOVE
 * measures the distance from that point. Once the distance in either axis exceeds the touch slop,
 * the view follows the finger, clamped inside the parent. On ACTION_UP, a drag saves the final
 * margins through Hippius; a touch that never passed the slop is treated as a click. The layout
 * params must be MarginLayoutParams.
 */
package com.zennomex.baselibrary.request_monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennomex.baselibrary.config.Hippius;

/**
 * A floating button that can be dragged inside its parent; a touch that doesn't move is a click.
 * Subclasses give the layout, which is inflated into the button and handed to renderView while
 * the button is constructed. The place it is dragged to is kept for the next screens.
 */
public abstract class AbstractDragFloatActionButton extends RelativeLayout {

    /**
     * The distance in pixels a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The margins at ACTION_DOWN. Each move adds the total finger offset to these, not to the
     * current margins.
     */
    private int downLeft;
    private int downTop;
    private boolean dragging;

    public AbstractDragFloatActionButton(Context context) {
        this(context, null);
    }

    public AbstractDragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutId and renderView run here, during super construction, before any subclass field
     * initialisers. They must not rely on subclass fields.
     */
    public AbstractDragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        renderView(view);
    }

    public abstract int getLayoutId();

    public abstract void renderView(View view);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Throws ClassCastException if the parent gives layout params without margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay fixed while the view moves. View-local coordinates
                // would shift with each step.
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = params.leftMargin;
                downTop = params.topMargin;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once set, the flag stays true for the rest of the gesture. With a slop of 16, dx
                // = 10 does not drag yet; dx = 20 starts the drag. Coming back within 16 keeps
                // dragging.
                dragging = dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (dragging) {
                    View parent = (View) getParent();
                    // For example, with downLeft 50 and dx 30 the margin becomes 80. With parent
                    // width 400 and view width 100 the maximum is 300, so dx 300 (giving 350) is
                    // held at 300.
                    params.leftMargin = clamp(downLeft + (int) dx, parent.getWidth() - getWidth());
                    params.topMargin = clamp(downTop + (int) dy, parent.getHeight() - getHeight());
                    setLayoutParams(params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Saves the spot where the drag ended, so later screens can place the button
                    // there.
                    Hippius.setSchemeButtonPosition(params.leftMargin, params.topMargin);
                } else {
                    performClick();
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, go to the default handling, so a cancelled
                // drag is not saved.
                return super.onTouchEvent(event);
        }
    }

    private static int clamp(int value, int max) {
        // If the view is larger than its parent, max is negative and the margin is pinned at 0.
        return Math.max(0, Math.min(value, Math.max(max, 0)));
    }
}
