/*
 * Fetches either the followed channels or all channels and passes the list to the view on the main
 * thread. A failure is reported as false with a null list.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.activity.IChannelListActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelListPresenter extends BasePresenter<IChannelListActivity> {

    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    /** All channels of the user's organisations, or only the followed ones. */
    public void getChannels(boolean mine) {
        compositeDisposable.add((mine ? api.getSubscribedChannel("") : api.getAllChannel()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(channels -> {
                    if (view != null) {
                        // Any emitted list counts as success; the view check skips delivery when
                        // none is attached.
                        view.onChannels(true, channels);
                    }
                }, e -> {
                    if (view != null) {
                        view.onChannels(false, null);
                    }
                }));
    }
}
