/*
 * Stacks a picture above a line of text, centred, to fill a space where there is nothing to show;
 * both children are built in code in the three-argument constructor, which the other two
 * constructors reach through this(...), and the text always stays the default string.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

public class EmptyView extends LinearLayout {

    private final ImageView ivSrc;
    private final TextView tvText;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ivSrc = new ImageView(context);
        ivSrc.setImageResource(R.drawable.base_no_search_result_style1);
        addView(ivSrc);
        tvText = new TextView(context);
        tvText.setText(R.string.base_empty_text);
        tvText.setGravity(Gravity.CENTER);
        addView(tvText);
    }

    /**
     * Swaps only the picture; the id goes straight to setImageResource and the text is left as it
     * is.
     */
    public void setSrc(int drawableRes) {
        ivSrc.setImageResource(drawableRes);
    }
}
