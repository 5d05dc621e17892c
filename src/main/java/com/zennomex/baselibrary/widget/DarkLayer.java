package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A translucent dark cover that dims a light page in dark mode.
 */
public class DarkLayer extends View {

    public DarkLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#99000000"));
    }
}
