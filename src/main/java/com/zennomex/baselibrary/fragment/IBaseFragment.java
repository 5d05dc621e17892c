/*
 * The fragment-side view contract, with no members beyond IBaseActivity's.
 */
package com.zennomex.baselibrary.fragment;

public interface IBaseFragment extends com.zennomex.baselibrary.activity.IBaseActivity {
}
