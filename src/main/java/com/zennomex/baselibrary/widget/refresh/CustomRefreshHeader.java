/*
 * A text-only pull-to-refresh header for SmartRefreshLayout: a centred, padded TextView whose
 * message follows the layout's refresh state.
 */
package com.zennomex.baselibrary.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zennomex.baselibrary.R;

public class CustomRefreshHeader extends TextView implements RefreshHeader {

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.base_pull_to_refresh);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first of the theme colours is used, as the text colour; an empty array leaves
        // the colour unchanged.
        if (colors.length > 0) {
            setTextColor(colors[0]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            setText(R.string.base_refreshing);
        } else if (newState == RefreshState.ReleaseToRefresh) {
            setText(R.string.base_release_to_refresh);
        } else {
            // Every other state, including idle and pulling, shows the pull prompt, so the text
            // resets once a refresh ends.
            setText(R.string.base_pull_to_refresh);
        }
    }
}
