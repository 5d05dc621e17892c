package com.zennomex.baselibrary.fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of a fragment screen: holds its view while attached and the calls it started.
 */
public class BasePresenter<V extends IBaseFragment> {

    protected V view;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        compositeDisposable.clear();
        view = null;
    }

    public V getView() {
        return view;
    }
}
