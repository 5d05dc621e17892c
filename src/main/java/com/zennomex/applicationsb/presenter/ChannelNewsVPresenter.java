package com.zennomex.applicationsb.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.applicationsb.net.AppApiService;
import com.zennomex.applicationsb.widget.IChannelNewsView;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.net.RetrofitClient;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the latest channel messages of an organisation for the news card: the last message of
 * each of the user's channel groups there, newest first (at most five). Always answers, unless
 * the card is gone.
 */
public class ChannelNewsVPresenter {

    private static final int MAX = 5;
    private final IChannelNewsView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean destroy;

    public ChannelNewsVPresenter(IChannelNewsView view) {
        this.view = view;
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
        if (destroy) {
            disposables.clear();
        }
    }

    public void getLatestChannelMessage(String id) {
        destroy = false;
        disposables.add(RetrofitClient.getInstance().getService(AppApiService.class).getMessageGroups()
                .map(tenants -> latest(tenants, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    if (!destroy) {
                        view.onChannelLatestNews(true, messages, messages.isEmpty() ? null : messages.get(0).getGroupId(),
                                messages.isEmpty() ? null : messages.get(0).getGroupName());
                    }
                }, throwable -> {
                    if (!destroy) {
                        view.onChannelLatestNews(false, null, null, null);
                    }
                }));
    }

    static ArrayList<Message> latest(JsonArray tenants, String tenantId) {
        Gson gson = new Gson();
        ArrayList<Message> messages = new ArrayList<>();
        for (JsonElement t : tenants) {
            JsonObject tenant = t.getAsJsonObject();
            if (!tenant.has("tenantId") || !tenant.get("tenantId").getAsString().equals(tenantId) || !tenant.has("groups")) {
                continue;
            }
            for (JsonElement g : tenant.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                if (!group.has("lastMessage")) {
                    continue;
                }
                for (JsonElement m : group.getAsJsonArray("lastMessage")) {
                    Message message = gson.fromJson(m, Message.class);
                    if (message.getGroupId() == null) {
                        message.setGroupId(group.get("groupId").getAsString());
                    }
                    if (message.getGroupName() == null) {
                        message.setGroupName(group.get("groupName").getAsString());
                    }
                    messages.add(message);
                }
            }
        }
        messages.sort((a, b) -> String.valueOf(b.getCreationDate()).compareTo(String.valueOf(a.getCreationDate())));
        return new ArrayList<>(messages.subList(0, Math.min(MAX, messages.size())));
    }
}
