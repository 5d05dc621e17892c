/*
 * Builds the messages tab list in two stages. The groups of every tenant are fetched and
 * flattened, then the disabled ids and the revoked ids are fetched together; the disabled groups
 * are dropped and the rest sorted before the result reaches the view on the main thread.
 * Clean-unread and scan-login are single requests that report a success flag.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.fragment.IMessageFragment;
import com.zennomex.messages.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MessageFragPresenter extends BasePresenter<IMessageFragment> {

    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * The groups of every tenant, without the disabled ones, pinned first and then by their latest
     * message, newest first; with the ids of revoked messages.
     */
    public void getMessageGroups() {
        // Made per call and filled inside the zip; it is handed to the view on success and on
        // failure, when it may be empty.
        Set<String> revoked = new HashSet<>();
        // The second stage starts from the first answer; every group id is collected so the
        // disabled query covers them all.
        compositeDisposable.add(api.getMessageGroups().flatMap(tenants -> {
            ArrayList<MsgGroupInfo> groups = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            for (TenantMsgGroup tenant : tenants) {
                for (MsgGroupInfo group : tenant.getGroups()) {
                    groups.add(group);
                    ids.add(group.getGroupId());
                }
            }
            // zip waits for both answers; if either request fails, the whole chain errors and the
            // view gets a failure.
            return Observable.zip(api.queryDisableGroup(ids), api.getRevertList(), (disabled, reverted) -> {
                ArrayList<MsgGroupInfo> shown = new ArrayList<>();
                for (MsgGroupInfo group : groups) {
                    if (!disabled.contains(group.getGroupId())) {
                        shown.add(group);
                    }
                }
                revoked.addAll(reverted);
                Collections.sort(shown, (a, b) -> {
                    boolean topA = ChannelDetailActPresenter.isTop(a.getGroupId()), topB = ChannelDetailActPresenter.isTop(b.getGroupId());
                    // Pinned groups come before unpinned ones; within each, dates are compared as
                    // strings in reverse, so "" (no messages) sorts last. For fixed-width
                    // "yyyy-MM-dd HH:mm:ss" dates, string order is time order.
                    return topA != topB ? (topA ? -1 : 1) : lastDate(b).compareTo(lastDate(a));
                });
                return shown;
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(groups -> {
            if (view != null) {
                view.onMessageGroups(true, groups, revoked);
            }
        }, e -> {
            if (view != null) {
                view.onMessageGroups(false, null, revoked);
            }
        }));
    }

    private static String lastDate(MsgGroupInfo group) {
        ArrayList<com.zennomex.baselibrary.bean.Message> last = group.getLastMessage();
        // The last element is taken as the latest, as in the group adapter; no messages gives "".
        return last == null || last.isEmpty() || last.get(0).getCreationDate() == null ? "" : last.get(last.size() - 1).getCreationDate();
    }

    public void cleanUnreadMessage() {
        compositeDisposable.add(api.cleanUnreadMessage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (view != null) {
                        // Success needs an HTTP success, a body, and a body not flagged as failed.
                        view.onCleanUnread(response.isSuccessful() && response.body() != null && !response.body().isFailed());
                    }
                }, e -> {
                    if (view != null) {
                        view.onCleanUnread(false);
                    }
                }));
    }

    public void scanLogin(String qrCodeId, String type) {
        compositeDisposable.add(api.scanLogin(qrCodeId, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view != null) {
                        // The server's message is passed on either way; the fragment shows it only
                        // on failure.
                        view.onScanLogin(!result.isFailed(), result.getMessage());
                    }
                }, e -> {
                    if (view != null) {
                        view.onScanLogin(false, null);
                    }
                }));
    }
}
