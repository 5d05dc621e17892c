/*
 * Wraps NestedScrollView with a finger flag set on dispatch and a frameLayout switch that turns
 * off its own touch handling. dispatchTouchEvent updates the flag on every event before normal
 * dispatch. With frameLayout true, interception and touch handling return false without calling
 * super, so touches go to the children and this view never drags.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that tells whether a finger is on it and can be held still (setFrameLayout:
 * one card fills it and scrolls by itself).
 */
public class MyNestedScrollView extends NestedScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(MyNestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private boolean fingerOnScreen;
    private boolean frameLayout;

    public MyNestedScrollView(Context context) {
        this(context, null);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        // The cast picks the superclass overload; the callback passes this view instead of the
        // framework's v, and the listener is captured at call time.
        super.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
                listener.onScrollChange(this, x, y, oldX, oldY));
    }

    public boolean isFingerOnScreen() {
        return fingerOnScreen;
    }

    public void setFrameLayout(boolean frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // True from DOWN through MOVE, false on UP or CANCEL; set before super, so
        // isFingerOnScreen reads the state of the event being dispatched.
        fingerOnScreen = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: with frameLayout set, super is not called at all.
        return !frameLayout && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !frameLayout && super.onTouchEvent(ev);
    }
}
