/*
 * Runs one search per tab kind and hands the rows to an ISearchView. search subscribes to find on
 * the io scheduler and delivers on the main thread. It calls onResults with the kind and query
 * that produced the rows, or with a null list on failure. find picks the service call for the kind
 * and maps each answer to a List<?>, so rows of different types travel through the one callback.
 */
package com.zennomex.messages.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.dto.PageSearch;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.fragment.ISearchView;
import com.zennomex.messages.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The searches of the search tabs: contacts (the contacts employee search), chat groups, chat
 * histories, followed channels by name, and channel messages.
 */
public class SearchPresenter extends BasePresenter<ISearchView> {

    public enum Kind { CONTACT, GROUP, IM, CHANNEL, MESSAGE }

    /**
     * Page size for the group, chat-history and message searches, each of which asks starting at
     * 0.
     */
    public static final int SIZE = 20;
    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    public void search(Kind kind, String query) {
        compositeDisposable.add(find(kind, query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    if (view != null) {
                        view.onResults(kind, query, found);
                    }
                }, e -> {
                    if (view != null) {
                        view.onResults(kind, query, null);
                    }
                }));
    }

    private Observable<List<?>> find(Kind kind, String query) {
        switch (kind) {
            case CONTACT:
                // Contacts come from the contacts module's ApiService. The rows are the raw JSON
                // objects of the answer's employees array, and an answer without that key yields
                // an empty list rather than an error.
                return RetrofitClient.getInstance().getService(com.zennomex.contacts.net.ApiService.class).searchEmployees(query, "")
                        .map(answer -> {
                            List<JsonObject> rows = new ArrayList<>();
                            if (answer.has("employees")) {
                                for (JsonElement e : answer.getAsJsonArray("employees")) {
                                    rows.add(e.getAsJsonObject());
                                }
                            }
                            return rows;
                        });
            case GROUP:
                // map(list -> list) only widens the typed list to List<?>, so every branch returns
                // the same Observable type.
                return api.searchGroup(query, 0, SIZE).map(list -> list);
            case IM:
                return api.searchMsg(query, 0, SIZE).map(list -> list);
            case CHANNEL:
                // Channels arrive grouped by category. The groups are flattened into one list in
                // the map's iteration order.
                return api.getSubscribedChannel(query).map(byCategory -> {
                    List<MsgGroupInfo> rows = new ArrayList<>();
                    byCategory.values().forEach(rows::addAll);
                    return rows;
                });
            default:
                // default covers MESSAGE, the only kind without its own case.
                return api.queryHistoryMessage(new PageSearch(null, query, 0, SIZE)).map(list -> list);
        }
    }
}
