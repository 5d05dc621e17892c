/*
 * Runs one page of a keyword search over a channel's history and hands the messages to the view on
 * the main thread. A failure is reported as false with null.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.dto.PageSearch;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.activity.IChannelMsgSearchActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelMsgSearchPresenter extends BasePresenter<IChannelMsgSearchActivity> {

    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    /** The channel's messages holding the keyword, newest first. */
    public void queryHistoryMessage(String groupId, String keyword) {
        // Only the first page (0) is fetched, with the page size SearchPresenter uses, so matches
        // beyond that page are not loaded.
        compositeDisposable.add(api.queryHistoryMessage(new PageSearch(groupId, keyword, 0, SearchPresenter.SIZE))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                    if (view != null) {
                        view.onMessages(true, list);
                    }
                }, e -> {
                    if (view != null) {
                        view.onMessages(false, null);
                    }
                }));
    }
}
