package com.zennomex.baselibrary.fragment;

/**
 * The view side of a fragment screen.
 */
public interface IBaseFragment extends com.zennomex.baselibrary.activity.IBaseActivity {
}
