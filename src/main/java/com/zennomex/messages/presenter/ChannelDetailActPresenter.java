/*
 * Detail, subscription, do-not-disturb and URL clicks go through ApiService; each answer reaches
 * the view on the main thread only while one is attached. Pinned group ids are kept in SPConfig as
 * one comma-joined string under a key that ends in the user id. The static isTop lets the group
 * adapter and the group sort read pins without an instance.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.activity.IChannelDetailActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Channel detail: the detail, subscription and do-not-disturb from the server; pin-to-top has no
 * endpoint and is kept on the device, per user.
 */
public class ChannelDetailActPresenter extends BasePresenter<IChannelDetailActivity> {

    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * The key carries the user id, so each user has a separate pin list.
     */
    private static String topKey() {
        return "sp_msg_top_groups" + SPConfig.getString("sp_userid", "");
    }

    private static List<String> topGroups() {
        String stored = SPConfig.getString(topKey(), "");
        // An empty string gives an empty list; a fresh ArrayList is made because Arrays.asList has
        // a fixed size and setToTop adds and removes.
        return stored.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split(",")));
    }

    public static boolean isTop(String groupId) {
        // Reads preferences on every call; this runs on each row bind and each sort comparison.
        return topGroups().contains(groupId);
    }

    public boolean isToTop(MsgGroupInfo info) {
        return isTop(info.getGroupId());
    }

    public boolean isDnd(MsgGroupInfo info) {
        return info.isDnd();
    }

    /** flag 1 pins the group, 0 unpins it. */
    public void setToTop(MsgGroupInfo info, int flag) {
        List<String> top = topGroups();
        // Removing first keeps ids unique, and re-pinning moves the id to the end; any flag other
        // than 1 unpins.
        top.remove(info.getGroupId());
        if (flag == 1) {
            top.add(info.getGroupId());
        }
        SPConfig.putString(topKey(), String.join(",", top));
    }

    public void getGroupInfoDetail(String groupId) {
        compositeDisposable.add(api.queryMessageGroupDetail(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> {
                    if (view != null) {
                        // A detail is counted as found only when it carries a group id.
                        view.onMsgGroupInfoAccept(detail.getGroupId() != null, detail);
                    }
                }, e -> {
                    if (view != null) {
                        view.onMsgGroupInfoAccept(false, null);
                    }
                }));
    }

    public void setChannelSubscribe(String groupId) {
        compositeDisposable.add(api.setChannelSubscribe(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (view != null) {
                        view.onChannelSubscribe(!response.isFailed(), response.getMessage());
                    }
                }, e -> {
                    if (view != null) {
                        view.onChannelSubscribe(false, null);
                    }
                }));
    }

    public void setDnd(MsgGroupInfo info, boolean dnd) {
        compositeDisposable.add(api.setGroupDnd(new MsgGroupDnd(info.getGroupId(), dnd)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    if (view != null) {
                        // The stored flag follows the server's answer, not the requested value; an
                        // answer without a group id is passed on as null.
                        info.setDnd(result.isDnd());
                        view.onMsgGroupDnd(result.getGroupId() == null ? null : result);
                    }
                }, e -> {
                    if (view != null) {
                        view.onMsgGroupDnd(null);
                    }
                }));
    }

    /** Tells the server a URL entry was opened; the answer is not needed. */
    public void clickUrlMsg(String urlMsgId) {
        // No main-thread hop, since the view is not touched; errors are ignored.
        compositeDisposable.add(api.clickUrlMsg(urlMsgId).subscribeOn(Schedulers.io()).subscribe(r -> { }, e -> { }));
    }
}
