/*
 * getLatestChannelMessage combines the message groups and the withdrawn ids with zip, so it waits
 * for both requests. If either fails, the error path runs. latest filters, orders and trims off
 * the main thread, and the result is delivered on the main thread. The destroy flag is cleared by
 * every request and set by setDestroy(true), which also disposes pending requests. While the flag
 * is set, the view gets no callback.
 */
package com.zennomex.applicationsb.presenter;

import com.zennomex.applicationsb.widget.IChannelNewsView;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.net.ApiService;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the latest channel messages of an organisation for the news card: the last message of
 * each of the user's channel groups there, withdrawn ones left out, newest first (at most five).
 * Always answers, unless the card is gone.
 */
public class ChannelNewsVPresenter {

    /**
     * Upper bound on the number of messages returned by latest.
     */
    private static final int MAX = 5;
    private final IChannelNewsView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Checked in both subscribe callbacks, so a card marked destroyed hears nothing even if a
     * result is already queued.
     */
    private boolean destroy;

    public ChannelNewsVPresenter(IChannelNewsView view) {
        this.view = view;
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
        if (destroy) {
            // clear disposes the running requests but keeps the container usable, so a later
            // getLatestChannelMessage can add to it again.
            disposables.clear();
        }
    }

    public void getLatestChannelMessage(String id) {
        // Reset so that a card reused after setDestroy(true) gets answers again.
        destroy = false;
        ApiService api = RetrofitClient.getInstance().getService(ApiService.class);
        disposables.add(Observable.zip(api.getMessageGroups(), api.getRevertList(), (tenants, revoked) -> latest(tenants, revoked, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    if (!destroy) {
                        // The group id and name come from the first, newest message. Both are null
                        // when the list is empty.
                        view.onChannelLatestNews(true, messages, messages.isEmpty() ? null : messages.get(0).getGroupId(),
                                messages.isEmpty() ? null : messages.get(0).getGroupName());
                    }
                }, throwable -> {
                    if (!destroy) {
                        // A failure reports ok = false with a null list, group id and group name.
                        view.onChannelLatestNews(false, null, null, null);
                    }
                }));
    }

    /**
     * Package-private and static. It reads only its arguments and mutates the messages it
     * collects.
     */
    static ArrayList<Message> latest(ArrayList<TenantMsgGroup> tenants, ArrayList<String> revoked, String tenantId) {
        ArrayList<Message> messages = new ArrayList<>();
        for (TenantMsgGroup tenant : tenants) {
            // Skips tenants with a null id, another id or no groups. If tenantId is null, equals
            // never matches, so the result is empty.
            if (tenant.getTenantId() == null || !tenant.getTenantId().equals(tenantId) || tenant.getGroups() == null) {
                continue;
            }
            for (MsgGroupInfo group : tenant.getGroups()) {
                if (group.getLastMessage() == null) {
                    continue;
                }
                for (Message message : group.getLastMessage()) {
                    // Withdrawn ids are matched with contains, which scans the whole list once for
                    // each message.
                    if (revoked.contains(message.getMessageId())) {
                        continue;
                    }
                    // Missing group id and name are copied from the enclosing group onto the
                    // message objects themselves.
                    if (message.getGroupId() == null) {
                        message.setGroupId(group.getGroupId());
                    }
                    if (message.getGroupName() == null) {
                        message.setGroupName(group.getGroupName());
                    }
                    messages.add(message);
                }
            }
        }
        // Creation dates are compared as strings with b before a, so the greatest string comes
        // first. A null date becomes the text "null".
        messages.sort((a, b) -> String.valueOf(b.getCreationDate()).compareTo(String.valueOf(a.getCreationDate())));
        // With 8 messages this keeps the first 5, and with 3 it keeps all 3. The copy detaches the
        // result from the sorted list behind subList.
        return new ArrayList<>(messages.subList(0, Math.min(MAX, messages.size())));
    }
}
