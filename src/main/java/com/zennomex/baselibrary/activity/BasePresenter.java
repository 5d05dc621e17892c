/*
 * Holds the attached view and an RxJava CompositeDisposable; detachView clears pending
 * subscriptions and drops the view reference.
 */
package com.zennomex.baselibrary.activity;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V extends IBaseActivity> {

    protected V view;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        compositeDisposable.clear();
        view = null;
    }
}
