/*
 * A presenter-less fragment that only shows the base_fragment_error layout and has no setup of its
 * own.
 */
package com.zennomex.baselibrary.fragment;

import android.os.Bundle;

import com.zennomex.baselibrary.R;

public class ErrorFragment extends BaseFragment {

    public static ErrorFragment newInstance() {
        return new ErrorFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_fragment_error;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
    }
}
