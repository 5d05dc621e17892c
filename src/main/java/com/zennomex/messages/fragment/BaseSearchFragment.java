/*
 * Each subclass names its kinds and may cap the rows per section. search stores the query, clears
 * the results and asks the presenter once per kind. onResults keeps only answers for the current
 * query, and show rebuilds every row from the stored results in kinds() order, cutting each
 * section at limit(). The adapter is made in onBindView and must exist before search or onResults
 * runs, since show notifies it.
 */
package com.zennomex.messages.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.bean.GroupSearch;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.MsgSearch;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.MsgProvider;
import com.zennomex.messages.R;
import com.zennomex.messages.activity.MsgListActivity;
import com.zennomex.messages.activity.MsgSearchActivity;
import com.zennomex.messages.adapter.MsgGroupAdapter;
import com.zennomex.messages.adapter.SearchResultAdapter;
import com.zennomex.messages.presenter.SearchPresenter;
import com.zennomex.messages.presenter.SearchPresenter.Kind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A search tab: runs its kinds of search for a query and lists what each found, by section; a
 * row opens what it shows. A tab made after the screen's search runs the screen's query.
 */
public abstract class BaseSearchFragment extends BaseFragment<SearchPresenter, ISearchView> implements ISearchFragment, ISearchView {

    /**
     * Shared with the adapter by reference; show clears and refills it.
     */
    private final ArrayList<SearchResultAdapter.Row> rows = new ArrayList<>();
    /**
     * A kind is a key here only once it has answered, which the empty check in show relies on.
     */
    private final Map<Kind, List<?>> results = new LinkedHashMap<>();
    private SearchResultAdapter adapter;
    /**
     * Answers carrying any other query are dropped.
     */
    private String query = "";

    /** The searches this tab runs, in the order it lists them. */
    protected abstract Kind[] kinds();

    /** Rows shown per section, 0 for all; the rest behind "more". */
    protected int limit() {
        return 0;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_search;
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected ISearchView createView() {
        return this;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        adapter = new SearchResultAdapter(rows);
        RecyclerView list = getView().findViewById(R.id.rcv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // A tab created after the user has already searched runs the keyword the activity holds.
        if (getActivity() instanceof MsgSearchActivity && !StringUtils.isEmpty(((MsgSearchActivity) getActivity()).getKeyword())) {
            search(((MsgSearchActivity) getActivity()).getKeyword());
        }
    }

    @Override
    public void search(String query) {
        this.query = query;
        // Cleared before the requests go out so old rows disappear at once; with no kind answered,
        // the empty view stays hidden.
        results.clear();
        show();
        for (Kind kind : kinds()) {
            getPresenter().search(kind, query);
        }
    }

    @Override
    public void onResults(Kind kind, String query, List<?> found) {
        // An answer for an older query is dropped. A null (failed) answer leaves its kind absent,
        // so the empty view cannot show while that kind is missing.
        if (query.equals(this.query) && found != null) {
            results.put(kind, found);
            show();
        }
    }

    private void show() {
        rows.clear();
        for (Kind kind : kinds()) {
            List<?> found = results.get(kind);
            // With limit 3 and 5 found, n is 3; with limit 0, all 5 are shown.
            int n = found == null ? 0 : limit() == 0 ? found.size() : Math.min(limit(), found.size());
            for (int i = 0; i < n; i++) {
                // Only the last shown row of a cut section gets the "more" link: with 5 found and
                // n 3, that is the row at i = 2. With limit 0 no row is cut.
                boolean cut = i == n - 1 && n < found.size();
                rows.add(row(kind, found.get(i), i == 0 ? section(kind) : null, cut ? () -> more(kind) : null));
            }
        }
        adapter.notifyDataSetChanged();
        // Shown only when there are no rows and every kind has answered.
        getView().findViewById(R.id.tv_empty).setVisibility(rows.isEmpty() && results.size() == kinds().length ? View.VISIBLE : View.GONE);
    }

    private static String section(Kind kind) {
        // Indexed by kind.ordinal(), so this order has to follow the declaration order of Kind.
        int[] titles = {R.string.base_contact, R.string.base_group, R.string.base_conversation_history, R.string.base_ent_channel,
                R.string.msg_channel_messages};
        return Utils.getString(titles[kind.ordinal()]);
    }

    private void more(Kind kind) {
        // Message results open the tab labelled with the channel title; other kinds open the tab
        // named like their own section. The cast assumes the host is MsgSearchActivity.
        String tab = kind == Kind.MESSAGE ? Utils.getString(R.string.base_ent_channel) : section(kind);
        ((MsgSearchActivity) getActivity()).selectTab(tab);
    }

    /**
     * Casts each result to its kind's bean type, so the presenter must deliver those types for
     * each kind.
     */
    private SearchResultAdapter.Row row(Kind kind, Object o, String section, Runnable more) {
        MsgProvider provider = new MsgProvider();
        switch (kind) {
            case CONTACT:
                JsonObject e = (JsonObject) o;
                // Every field goes through str, so missing values show and pass on as "" rather
                // than null.
                return new SearchResultAdapter.Row(section, str(e, "name"), str(e, "tenantName") + " " + str(e, "position"),
                        () -> ARouter.getInstance().build("/contact/employeedetail").withString("tenantId", str(e, "tenantId"))
                                .withString("employeeId", str(e, "employeeId")).withString("employeeNum", str(e, "employeeNum"))
                                .withString("userId", str(e, "userId")).navigation(getActivity()), more);
            case GROUP:
                GroupSearch g = (GroupSearch) o;
                return new SearchResultAdapter.Row(section, g.getGroupName(), getString(R.string.msg_members, g.getMemberCount()),
                        () -> provider.startConversation(getActivity(), g.getGroupId(), g.getGroupName(), 2, null), more);
            case IM:
                MsgSearch m = (MsgSearch) o;
                // More than one match shows the formatted record count; a single match shows its
                // content.
                return new SearchResultAdapter.Row(section, m.getTitle(), m.getCount() > 1 ? getString(R.string.msg_records, m.getCount()) : m.getContent(),
                        () -> provider.startConversation(getActivity(), m.getTargetId(), m.getTitle(), m.getType(), null), more);
            case CHANNEL:
                MsgGroupInfo c = (MsgGroupInfo) o;
                return new SearchResultAdapter.Row(section, c.getGroupName(), c.getGroupDescription(),
                        () -> MsgListActivity.startActivity(getActivity(), c), more);
            default:
                Message msg = (Message) o;
                // The summary joins the group name and the creation date as stored.
                return new SearchResultAdapter.Row(section, MsgGroupAdapter.describe(msg), msg.getGroupName() + " " + msg.getCreationDate(),
                        () -> provider.goChannelMessageDetail(getActivity(), msg, msg.getTenantId()), more);
        }
    }

    private static String str(JsonObject o, String key) {
        // A missing key or a JSON null both give "".
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
