/*
 * Keeps the groups list and hands the same list object to the adapter. refresh asks the presenter,
 * and onMessageGroups replaces the contents, the revoked ids, the empty view and the unread total.
 * Three bus subscriptions, added in onBindView and cleared in onDestroyView, each trigger a
 * refresh; the chat event also shows the connection state. The clear-unread request reports back
 * and refreshes. The popup menu either opens group creation or starts a scan, and the scan's
 * result is parsed into a login request.
 */
package com.zennomex.messages.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.rxbus.ChannelUpdateEvent;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.im.model.IMMessageUpdateEvent;
import com.zennomex.messages.MsgProvider;
import com.zennomex.messages.R;
import com.zennomex.messages.activity.ChannelListActivity;
import com.zennomex.messages.activity.MsgListActivity;
import com.zennomex.messages.activity.MsgSearchActivity;
import com.zennomex.messages.adapter.MsgGroupAdapter;
import com.zennomex.messages.presenter.MessageFragPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Set;

/**
 * The messages tab: the user's message groups with their unread counts. Refreshes when messages,
 * channels or the chat connection change.
 */
public class MessageFragment extends BaseFragment<MessageFragPresenter, IMessageFragment> implements IMessageFragment {

    /**
     * Used both to launch the scanner and to recognise its result in onActivityResult.
     */
    static final int REQUEST_SCAN = 10003;

    RecyclerView rcvMsgList;
    EmptyView emptyView;
    RelativeLayout rltCleanUnread;
    TextView tvUnreadNum;
    ImageView ivChannel;
    ImageView ivMore;

    private final ArrayList<MsgGroupInfo> groups = new ArrayList<>();
    private MsgGroupAdapter adapter;
    /**
     * Holds the bus subscriptions so they end together with the view.
     */
    private final CompositeDisposable events = new CompositeDisposable();

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_message;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected MessageFragPresenter createPresenter() {
        return new MessageFragPresenter();
    }

    @Override
    protected IMessageFragment createView() {
        return this;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        adapter = new MsgGroupAdapter(groups, group -> MsgListActivity.startActivity(getActivity(), group));
        rcvMsgList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvMsgList.setAdapter(adapter);
        events.add(RxBus.get().registerSticky(MessageUpdateEvent.class, AndroidSchedulers.mainThread(), e -> refresh()));
        events.add(RxBus.get().register(ChannelUpdateEvent.class, AndroidSchedulers.mainThread(), e -> refresh()));
        events.add(RxBus.get().registerSticky(IMMessageUpdateEvent.class, AndroidSchedulers.mainThread(), e -> {
            showIMState(e.isConnectedNtf());
            refresh();
        }));
        // Loads once at once, without waiting for a bus event.
        refresh();
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscriptions but leaves the composite reusable, so a recreated view
        // can add new ones in onBindView.
        events.clear();
        super.onDestroyView();
    }

    /** The IM's connection state, under the search box. */
    private void showIMState(boolean connected) {
        // After the view is destroyed getView is null, and the label is not touched.
        TextView tvIMState = getView() == null ? null : getView().findViewById(R.id.tv_im_state);
        if (tvIMState != null) {
            tvIMState.setVisibility(View.VISIBLE);
            tvIMState.setText(connected ? R.string.im_connected : R.string.im_disconnected);
        }
    }

    public void refresh() {
        // Skipped while no presenter is attached.
        if (getPresenter() != null) {
            getPresenter().getMessageGroups();
        }
    }

    @Override
    public void onMessageGroups(boolean isSuccess, ArrayList<MsgGroupInfo> list, Set<String> revoked) {
        // the tab loads in the background (the user may be on another tab): a failure keeps the
        // rows it has, or shows the empty view, without a toast
        if (!isSuccess) {
            emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        // Refills in place so the adapter keeps pointing at the same list.
        groups.clear();
        groups.addAll(list);
        // Set before the notify so the rebound rows see the new ids.
        adapter.setRevoked(revoked);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        // Example: unread counts 3 and 4 give 7; a total of 0 hides the clean-unread bar.
        int unread = 0;
        for (MsgGroupInfo group : groups) {
            unread += group.getUnreadCount();
        }
        rltCleanUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        tvUnreadNum.setText(getString(R.string.msg_unread_num, unread));
    }

    void cleanUnreadMessage() {
        getPresenter().cleanUnreadMessage();
    }

    @Override
    public void onCleanUnread(boolean isSuccess) {
        if (!isSuccess) {
            Toast(Utils.getString(R.string.msg_network_error));
        }
        // Refreshes even after a failure so the counts follow the server.
        refresh();
    }

    void onChannelClick(View view) {
        ChannelListActivity.startActivity(getActivity());
    }

    void onMsgSearch(View view) {
        MsgSearchActivity.startActivity(getActivity());
    }

    void onMoreClick(View view) {
        PopupMenu menu = new PopupMenu(getContext(), ivMore);
        // Item ids 1 and 2; any id other than 1 is handled as the scan.
        menu.getMenu().add(0, 1, 0, R.string.msg_create_group);
        menu.getMenu().add(0, 2, 1, R.string.msg_scan);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                new MsgProvider().goCreateGroupPage(getActivity(), new ArrayList<>());
            } else {
                // When the host is a home activity, it is told to pass the scan result back to
                // this fragment; the scanner opens either way.
                if (getActivity() instanceof IBaseHomeActivity) {
                    ((IBaseHomeActivity) getActivity()).requestResult(REQUEST_SCAN, this);
                }
                ARouter.getInstance().build("/zxing/capture").navigation(getActivity(), REQUEST_SCAN);
            }
            return true;
        });
        menu.show();
    }

    /** A scanned login code: a link carrying qrCodeId (and type), or the bare id. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("result") != null) {
            String result = data.getStringExtra("result");
            Uri uri = Uri.parse(result);
            // A hierarchical URI with qrCodeId=abc and no type gives id abc and type "web". Text
            // that is not hierarchical, or has no qrCodeId, is sent whole with type "web".
            boolean link = uri.isHierarchical() && uri.getQueryParameter("qrCodeId") != null;
            String type = link && uri.getQueryParameter("type") != null ? uri.getQueryParameter("type") : "web";
            getPresenter().scanLogin(link ? uri.getQueryParameter("qrCodeId") : result, type);
        }
    }

    @Override
    public void onScanLogin(boolean isSuccess, String message) {
        // On failure the server's message is shown, or the network error text when there is none.
        Toast(isSuccess ? Utils.getString(R.string.msg_scan_login_ok) : message == null ? Utils.getString(R.string.msg_network_error) : message);
    }
}
