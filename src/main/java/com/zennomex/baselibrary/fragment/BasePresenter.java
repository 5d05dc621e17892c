package com.zennomex.baselibrary.fragment;

/**
 * Presenter of a fragment screen: holds its view while attached and the calls it started.
 */
public class BasePresenter<V extends IBaseFragment> extends com.zennomex.baselibrary.activity.BasePresenter<V> {
}
