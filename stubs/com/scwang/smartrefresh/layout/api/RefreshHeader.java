/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader: a view shown above the content while
 * pulling, told the pull's state.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    void setPrimaryColors(int... colors);

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
