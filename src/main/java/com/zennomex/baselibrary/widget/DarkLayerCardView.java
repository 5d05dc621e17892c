package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A card holding a picture (the ad card of the app centre).
 */
public class DarkLayerCardView extends CardView {

    public DarkLayerCardView(Context context) {
        super(context);
    }

    public DarkLayerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
