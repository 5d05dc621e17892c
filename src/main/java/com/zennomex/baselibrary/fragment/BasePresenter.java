/*
 * The activity presenter, narrowed to views of type IBaseFragment.
 */
package com.zennomex.baselibrary.fragment;

public class BasePresenter<V extends IBaseFragment> extends com.zennomex.baselibrary.activity.BasePresenter<V> {
}
