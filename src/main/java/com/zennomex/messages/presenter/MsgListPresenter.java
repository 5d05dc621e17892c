/*
 * Loads and changes one group's message stream for an IMsgListActivity view. Each request runs on
 * the io scheduler, and each subscription is added to the inherited compositeDisposable. Except
 * for clickUrlMsg, results come back on the Android main thread through a view callback:
 * onMessages, onMenus, onMenuReply, onSent, onCollected or onDeleted. Every callback checks view
 * for null first, so a reply that arrives after the view has gone is dropped. Most failures reach
 * the view as a false flag with null data. Errors from the read mark, the menus and URL clicks are
 * swallowed.
 */
package com.zennomex.messages.presenter;

import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.UserMessage;
import com.zennomex.baselibrary.dto.CollectionMessageRequest;
import com.zennomex.baselibrary.dto.MenuClickMsg;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.messages.activity.IMsgListActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A group's message stream: pages around a base message, read marks, menus, sending, collecting
 * and deleting.
 */
public class MsgListPresenter extends BasePresenter<IMsgListActivity> {

    /**
     * Page size sent with every getMessageList call.
     */
    public static final int PAGE = 10;
    /**
     * Fetched once per presenter from the shared RetrofitClient.
     */
    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    /** The latest page (baseId null), or the page before ("up") or after ("down") baseId. */
    public void getMessages(String groupId, String direction, String baseId) {
        // older is true only when paging up from a known message. It is passed unchanged to
        // onMessages on both success and failure. With a null baseId, an empty id and false go to
        // the service, and older stays false even for "up".
        boolean older = "up".equals(direction) && baseId != null;
        // zip pairs one emission of the page with one of the revoked-id list, so both requests
        // must succeed. If either fails, the error branch runs and onMessages gets false.
        compositeDisposable.add(Observable.zip(api.getMessageList(direction, PAGE, groupId, baseId == null ? "" : baseId, baseId != null),
                api.getRevertList(), (list, revoked) -> {
                    ArrayList<Message> shown = new ArrayList<>();
                    for (Message m : list) {
                        // Revoked messages are dropped, so a page can hold fewer than PAGE rows:
                        // 10 returned with 2 revoked gives 8.
                        if (!revoked.contains(m.getMessageId())) {
                            shown.add(m);
                        }
                    }
                    return shown;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                    if (view != null) {
                        view.onMessages(true, list, older);
                    }
                }, e -> {
                    if (view != null) {
                        view.onMessages(false, null, older);
                    }
                }));
    }

    /** Marks the message and those before it read; the messages tab then recounts. */
    public void setMessagesRead(String messageId) {
        // On success a sticky MessageUpdateEvent is posted, so a subscriber that registers later
        // still receives it. A failure posts nothing.
        compositeDisposable.add(api.setMessagesRead(messageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> RxBus.get().postSticky(new MessageUpdateEvent()), e -> { }));
    }

    public void getGroupMsgMenus(String groupId) {
        compositeDisposable.add(api.getGroupMsgMenus(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(menus -> {
                    // A reply without a menu list never reaches the view.
                    if (view != null && menus.getMenus() != null) {
                        view.onMenus(menus);
                    }
                }, e -> { }));
    }

    public void getMenuMsg(String groupId, String menuId) {
        compositeDisposable.add(api.getMenuMsg(new MenuClickMsg(groupId, menuId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                    if (view != null) {
                        // The reply's own failed flag decides success, and its message is passed
                        // on either way. A transport error gives false and null.
                        view.onMenuReply(!r.isFailed(), r.getMessage());
                    }
                }, e -> {
                    if (view != null) {
                        view.onMenuReply(false, null);
                    }
                }));
    }

    public void sendTextMsg(String groupId, String text) {
        compositeDisposable.add(api.sendTextMsg(new UserMessage(groupId, text)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(m -> {
                    if (view != null) {
                        // Success is judged by the returned message having an id, not by the HTTP
                        // call alone. The returned object and its getMessage() text are passed
                        // either way.
                        view.onSent(m.getMessageId() != null, m, m.getMessage());
                    }
                }, e -> {
                    if (view != null) {
                        view.onSent(false, null, null);
                    }
                }));
    }

    public void collectMessage(Message m) {
        // The request carries the whole message serialized by Gson, next to its id, group and UI
        // type (as a string), wrapped in a one-element list.
        ArrayList<CollectionMessageRequest> body = new ArrayList<>(Collections.singletonList(
                new CollectionMessageRequest(m.getMessageId(), m.getGroupId(), String.valueOf(m.getUIType()), new Gson().toJson(m))));
        compositeDisposable.add(api.collectMessage(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    if (view != null) {
                        view.onCollected(r.isSuccessful());
                    }
                }, e -> {
                    if (view != null) {
                        view.onCollected(false);
                    }
                }));
    }

    public void deleteGroupMessage(Message m) {
        compositeDisposable.add(api.deleteGroupMessage(m.getMessageId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                    if (view != null) {
                        // The original message m, not the reply, goes back on both paths, so the
                        // view gets the row the result concerns.
                        view.onDeleted(r.isSuccessful(), m);
                    }
                }, e -> {
                    if (view != null) {
                        view.onDeleted(false, m);
                    }
                }));
    }

    public void clickUrlMsg(String urlMsgId) {
        // Fire-and-forget: there is no main-thread hop and no view callback, and both the result
        // and the error are discarded.
        compositeDisposable.add(api.clickUrlMsg(urlMsgId).subscribeOn(Schedulers.io()).subscribe(r -> { }, e -> { }));
    }
}
