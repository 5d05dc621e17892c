/*
 * Lists channels in a RecyclerView by flattening the presenter's category map into two
 * index-aligned lists, categories and rows, where a heading appears only on the first row of each
 * category. The "all" and "mine" tabs both go through show, which recolours the tabs, remembers
 * the mode and asks ChannelListPresenter for that set. Results come back through onChannels, which
 * rebuilds both lists and refreshes the adapter. An RxBus ChannelUpdateEvent subscription re-runs
 * show with the remembered mode, and onDestroy disposes it.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.rxbus.ChannelUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.presenter.ChannelListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channels of the user's organisations by category, all of them or only the followed ones; a
 * row opens the channel's detail. Reloads when a subscription changes.
 */
public class ChannelListActivity extends BaseActivity<ChannelListPresenter, IChannelListActivity> implements IChannelListActivity {

    /**
     * Entry i is the category key of rows.get(i); onChannels clears and fills both lists together,
     * so their sizes always match.
     */
    private final ArrayList<String> categories = new ArrayList<>();
    private final ArrayList<MsgGroupInfo> rows = new ArrayList<>();
    /**
     * The mode last shown, kept so a bus event reloads the same view the user is on.
     */
    private boolean mine;
    /**
     * Held only so onDestroy can dispose it.
     */
    private Disposable channelEvents;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ChannelListActivity.class));
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_channel_list;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected ChannelListPresenter createPresenter() {
        return new ChannelListPresenter();
    }

    @Override
    protected IChannelListActivity createView() {
        return this;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.msg_channels);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_all).setOnClickListener(v -> show(false));
        findViewById(R.id.tv_mine).setOnClickListener(v -> show(true));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item_channel, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindRow(holder.itemView, position);
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        RecyclerView list = findViewById(R.id.rcv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Registered after the adapter exists, because a reload ends in onChannels, which notifies
        // it; delivery on the main thread lets the reload touch views directly.
        channelEvents = RxBus.get().register(ChannelUpdateEvent.class, AndroidSchedulers.mainThread(), e -> show(mine));
        // The screen opens on the "all" view, with mine false.
        show(false);
    }

    /**
     * Every call fetches again, even when the tab tapped is the one already active; the active tab
     * takes the system colour and the other turns grey.
     */
    private void show(boolean mine) {
        this.mine = mine;
        ((TextView) findViewById(R.id.tv_all)).setTextColor(mine ? 0xFF333333 : Utils.getColor(R.color.global_system_color));
        ((TextView) findViewById(R.id.tv_mine)).setTextColor(mine ? Utils.getColor(R.color.global_system_color) : 0xFF333333);
        getPresenter().getChannels(mine);
    }

    private void bindRow(View row, int position) {
        MsgGroupInfo info = rows.get(position);
        TextView category = row.findViewById(R.id.tv_category);
        category.setText(categories.get(position));
        // A heading shows only where the category changes; for categories [A, A, B] it is visible
        // at 0 and 2 and gone at 1. This works because onChannels adds each category's rows one
        // after another.
        category.setVisibility(position == 0 || !categories.get(position).equals(categories.get(position - 1)) ? View.VISIBLE : View.GONE);
        ImageLoadUtils.loadImageWithOrgId((ImageView) row.findViewById(R.id.iv_icon), info.getGroupIconUrl(), "hipsmsg",
                info.getTenantId(), R.drawable.base_default_icon);
        ((TextView) row.findViewById(R.id.tv_name)).setText(info.getGroupName());
        ((TextView) row.findViewById(R.id.tv_description)).setText(info.getGroupDescription());
        ((TextView) row.findViewById(R.id.tv_subscribe)).setText(Boolean.TRUE.equals(info.getSubscribed()) ? Utils.getString(R.string.msg_subscribed) : "");
        // The click captures the info bound at this moment, so a recycled row opens the channel it
        // currently shows.
        row.setOnClickListener(v -> ChannelDetailActivity.startActivity(this, info));
    }

    @Override
    public void onChannels(boolean isSuccess, LinkedHashMap<String, ArrayList<MsgGroupInfo>> channels) {
        // On failure, both lists and the adapter are left alone, so the previous results stay on
        // screen.
        if (!isSuccess) {
            Toast(Utils.getString(R.string.msg_network_error));
            return;
        }
        categories.clear();
        rows.clear();
        // LinkedHashMap iteration keeps insertion order; for {A: [x, y], B: [z]} the result is
        // categories [A, A, B] and rows [x, y, z]. A category with an empty list adds no rows and
        // so shows no heading.
        for (Map.Entry<String, ArrayList<MsgGroupInfo>> e : channels.entrySet()) {
            for (MsgGroupInfo info : e.getValue()) {
                categories.add(e.getKey());
                rows.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty placeholder follows the rebuilt list, including after a reload that returns
        // nothing.
        findViewById(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Disposed before the base teardown, so the bus no longer calls show on a destroyed
        // activity.
        channelEvents.dispose();
        super.onDestroy();
    }
}
