/*
 * Builds a vertically stacked, centered tile showing a fixed icon above a bold black caption, on a
 * shadow drawable background. Each constructor funnels into the three-argument one, which creates
 * and adds both children; setMainTitle is the only way to change the caption afterwards.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.Utils;

public class CustomClickView extends LinearLayout {
    private Context context;
    private ImageView imageView;
    private TextView tvMainTitle;

    public CustomClickView(Context context) {
        this(context, null);
    }

    public CustomClickView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The icon is square at the dp_25 dimension on both sides, while the 10 below is a raw
        // pixel margin, so the gap under the icon does not scale with screen density.
        MarginLayoutParams imageViewParams = new MarginLayoutParams(Utils.getDimen(R.dimen.dp_25), Utils.getDimen(R.dimen.dp_25));
        imageViewParams.bottomMargin = 10;
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_back_app);
        imageView.setLayoutParams(imageViewParams);

        tvMainTitle = new TextView(context);
        tvMainTitle.setTextColor(Utils.getColor(R.color.black));
        tvMainTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // The single-argument setTextSize reads 12 as scaled pixels (sp).
        tvMainTitle.setTextSize(12);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(imageView);
        addView(tvMainTitle);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setBackground(Utils.getDrawable(R.drawable.base_shadow2));
    }

    public void setMainTitle(String title) {
        tvMainTitle.setText(title);
    }

}
