/*
 * Floating button built on AbstractDragFloatActionButton that inflates base_widget_custom_click
 * and shows an app name as its title. renderView binds the title and container views. The appName
 * constructor then sizes the container from the stored font scale and sets the text.
 */
package com.zennomex.baselibrary.request_monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.Utils;

public class SchemeBackButton extends AbstractDragFloatActionButton {

    private TextView tvTitle;
    private RelativeLayout rlFloatView;

    public SchemeBackButton(Context context, String appName) {
        super(context);
        float fontScale = SPConfig.getFloat("fontSizeScale", 1f);
        int width, height;
        // Any scale above 1, e.g. 1.2, selects dp_105 by dp_35; a scale of exactly 1 or less
        // selects dp_98 by dp_28.
        if (fontScale > 1) {
            width = Utils.getDimen(R.dimen.dp_105);
            height = Utils.getDimen(R.dimen.dp_35);
        } else {
            width = Utils.getDimen(R.dimen.dp_98);
            height = Utils.getDimen(R.dimen.dp_28);
        }
        // This requires renderView to have set rlFloatView and tvTitle by the time the super
        // constructor returns.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlFloatView.getLayoutParams();
        p.width = width;
        p.height = height;
        rlFloatView.setLayoutParams(p);
        tvTitle.setText(appName);
    }

    /**
     * These constructors set neither the title nor the custom size.
     */
    public SchemeBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SchemeBackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_widget_custom_click;
    }

    @Override
    public void renderView(View view) {
        tvTitle = view.findViewById(R.id.tv_main_title);
        rlFloatView = view.findViewById(R.id.rl_float_view);
    }
}
