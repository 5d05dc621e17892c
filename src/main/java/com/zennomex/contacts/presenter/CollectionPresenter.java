/*
 * Fetches and deletes collected messages with the messages module's ApiService, running each call
 * on the io thread and reporting on the main thread. Both methods tell the view only while it is
 * attached, and every failure reports false without a message.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.ICollectionActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's collected messages, through the messages module's endpoints.
 */
public class CollectionPresenter extends BasePresenter<ICollectionActivity> {

    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    public void getCollections() {
        // The fixed arguments are sent as they stand; a failure gives the view null instead of a
        // list.
        compositeDisposable.add(api.getCollections("", 0, 100, "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (view != null) {
                        view.onCollections(true, list);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onCollections(false, null);
                    }
                }));
    }

    public void deleteCollection(String collectMessageId) {
        compositeDisposable.add(api.deleteCollectMsg(collectMessageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (view != null) {
                        // Success is Retrofit's isSuccessful, true for an HTTP 2xx status; the id
                        // goes back to the view in every outcome.
                        view.onDeleted(response.isSuccessful(), collectMessageId);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onDeleted(false, collectMessageId);
                    }
                }));
    }
}
