/*
 * Shows a message group's stream, oldest message first, in one list shared with MsgListAdapter,
 * and sends typed text to the group. Pages come from MsgListPresenter: the newest page at start,
 * older ones when the list is scrolled to the top, and newer "down" pages after a menu reply. The
 * loading and hasOlder flags limit paging to one request at a time. The menu bar is built from the
 * presenter's menus. Clicks open detail or web pages, and long presses offer collect or delete.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.GroupMsgMenus;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.MsgProvider;
import com.zennomex.messages.R;
import com.zennomex.messages.adapter.MsgListAdapter;
import com.zennomex.messages.adapter.OnSubItemLongClickListener;
import com.zennomex.messages.presenter.MsgListPresenter;
import com.zennomex.webview.WebActivity;

import java.util.ArrayList;

/**
 * A message group's stream (MsgListAdapter); the header opens the channel detail and takes the
 * group info back from it.
 */
public class MsgListActivity extends BaseAppActivity<MsgListPresenter, IMsgListActivity> implements IMsgListActivity, OnSubItemLongClickListener {

    /**
     * Request code for the channel detail; onActivityResult acts only on results carrying it.
     */
    static final int REQUEST_DETAIL = 1;

    private MsgGroupInfo msgGroupInfo;
    /**
     * Oldest first and shared with the adapter: index 0 anchors the fetch of older pages, and the
     * last index anchors the "down" fetch and the read mark.
     */
    private final ArrayList<Message> messages = new ArrayList<>();
    private MsgListAdapter adapter;
    private RecyclerView rcvMsgList;
    private TextView tvTitle;
    private EditText etInput;
    /**
     * Starts true so the scroll listener cannot ask for older messages before the first page has
     * arrived; onMessages clears it on success and on failure alike.
     */
    private boolean loading = true;
    /**
     * False until the first page shows that more messages may exist.
     */
    private boolean hasOlder;

    public static void startActivity(Activity activity, MsgGroupInfo msgGroupInfo) {
        activity.startActivity(new Intent(activity, MsgListActivity.class).putExtra(ChannelDetailActivity.EXTRA_MSG_GROUP_INFO, msgGroupInfo));
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_msg_list;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected MsgListPresenter createPresenter() {
        return new MsgListPresenter();
    }

    @Override
    protected IMsgListActivity createView() {
        return this;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The extra must be present; its group id, name and tenant id are used throughout.
        msgGroupInfo = getIntent().getParcelableExtra(ChannelDetailActivity.EXTRA_MSG_GROUP_INFO);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(msgGroupInfo.getGroupName());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_right).setVisibility(android.view.View.VISIBLE);
        findViewById(R.id.iv_right).setOnClickListener(v -> ChannelDetailActivity.startActivityForResult(this, msgGroupInfo, REQUEST_DETAIL));
        etInput = findViewById(R.id.et_input);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            String text = etInput.getText().toString().trim();
            if (!StringUtils.isEmpty(text)) {
                getPresenter().sendTextMsg(msgGroupInfo.getGroupId(), text);
            }
        });
        adapter = new MsgListAdapter(this, messages, msgGroupInfo, msgGroupInfo.getTenantId());
        adapter.setOnLongItemClickListener(this);
        rcvMsgList = findViewById(R.id.rcv_msg_list);
        rcvMsgList.setLayoutManager(new LinearLayoutManager(this));
        rcvMsgList.setAdapter(adapter);
        rcvMsgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only at the top of the list. Setting loading
                // before the request makes a burst of scroll events send a single fetch.
                if (!loading && hasOlder && !recyclerView.canScrollVertically(-1)) {
                    loading = true;
                    getPresenter().getMessages(msgGroupInfo.getGroupId(), "up", messages.get(0).getMessageId());
                }
            }
        });
        // A null anchor with "up" asks for the newest page.
        getPresenter().getMessages(msgGroupInfo.getGroupId(), "up", null);
        getPresenter().getGroupMsgMenus(msgGroupInfo.getGroupId());
    }

    @Override
    public void onMessages(boolean isSuccess, ArrayList<Message> page, boolean older) {
        loading = false;
        if (!isSuccess) {
            Toast(Utils.getString(R.string.msg_network_error));
            return;
        }
        // Only an older page, or the first fill of an empty list, decides whether more exist. A
        // page as long as MsgListPresenter.PAGE is taken to mean more may exist, and a shorter
        // page ends paging. "down" pages do not change the flag once messages are shown.
        if (older || messages.isEmpty()) {
            hasOlder = page.size() == MsgListPresenter.PAGE;
        }
        if (older) {
            // After prepending a page of 20, the previously first message sits at index 20;
            // scrolling it to the top keeps the view from jumping.
            messages.addAll(0, page);
            adapter.notifyDataSetChanged();
            ((LinearLayoutManager) rcvMsgList.getLayoutManager()).scrollToPositionWithOffset(page.size(), 0);
            return;
        }
        // Initial and "down" pages are appended; the view then scrolls to the newest message, and
        // that message's id is reported as read.
        messages.addAll(page);
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            rcvMsgList.scrollToPosition(messages.size() - 1);
            getPresenter().setMessagesRead(messages.get(messages.size() - 1).getMessageId());
        }
    }

    @Override
    public void onMenus(GroupMsgMenus menus) {
        LinearLayout llMenu = findViewById(R.id.ll_menu);
        llMenu.removeAllViews();
        // Each menu becomes an item of width 0 and weight 1, so the items share the bar equally.
        for (GroupMsgMenus.Menu menu : menus.getMenus()) {
            TextView item = new TextView(this);
            item.setText(menu.getMenuName());
            item.setGravity(android.view.Gravity.CENTER);
            item.setOnClickListener(v -> {
                // A menu without a URL asks the channel for a reply, which comes back through
                // onMenuReply; a menu with a URL opens a web page instead.
                if (StringUtils.isEmpty(menu.getUrl())) {
                    getPresenter().getMenuMsg(msgGroupInfo.getGroupId(), menu.getMenuId());
                } else {
                    WebActivity.startActivity(this, menu.getUrl(), true, menu.getMenuName(), null, msgGroupInfo.getTenantId());
                }
            });
            llMenu.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        llMenu.setVisibility(menus.getMenus().isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** The channel answered a menu: the messages after the last shown one come in. */
    @Override
    public void onMenuReply(boolean isSuccess, String errorMessage) {
        if (!isSuccess) {
            Toast(errorMessage == null ? Utils.getString(R.string.msg_network_error) : errorMessage);
        } else {
            // The anchor is null when nothing is shown yet.
            getPresenter().getMessages(msgGroupInfo.getGroupId(), "down", messages.isEmpty() ? null : messages.get(messages.size() - 1).getMessageId());
        }
    }

    @Override
    public void onSent(boolean isSuccess, Message message, String errorMessage) {
        if (!isSuccess) {
            Toast(errorMessage == null ? Utils.getString(R.string.msg_network_error) : errorMessage);
            return;
        }
        // The input is cleared only on success, so failed text stays for a retry; the sent message
        // is appended locally instead of reloading the list.
        etInput.setText("");
        messages.add(message);
        adapter.notifyDataSetChanged();
        rcvMsgList.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onItemClick(int position) {
        Message m = messages.get(position);
        // For a UI type 4 message, the click on its first URL entry is reported, and the message
        // then also goes on to the detail branch below.
        if (m.getUIType() == 4 && m.getUrlMsgs() != null && !m.getUrlMsgs().isEmpty()) {
            getPresenter().clickUrlMsg(m.getUrlMsgs().get(0).getUrlMsgId());
        }
        // UI type 7 is handed to onMenuApplication with its submenu id and content; every other
        // type opens the channel message detail.
        if (m.getUIType() == 7) {
            onMenuApplication(m.getSubmenuId(), m.getContent());
        } else {
            new MsgProvider().goChannelMessageDetail(this, m, msgGroupInfo.getTenantId());
        }
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        // The apps provider is looked up through ARouter; without one there is no maintenance
        // info.
        IAppsProvider appsProvider = ARouter.getInstance().navigation(IAppsProvider.class);
        return appsProvider == null ? null : appsProvider.getMaintenanceInfoByMenuId(menuId);
    }

    /** One entry of a rich-text or URL card opens its own page. */
    @Override
    public void onChildClickListener(int position, int childPosition) {
        Message m = messages.get(position);
        String url, title;
        Boolean hide;
        // Anything other than type 4 is read as a rich-text card from getRtMsgs, and only type 4
        // entries report their click.
        if (m.getUIType() == 4) {
            Message.UrlMsg entry = m.getUrlMsgs().get(childPosition);
            getPresenter().clickUrlMsg(entry.getUrlMsgId());
            url = entry.getRedirectUrll();
            title = entry.getTitle();
            hide = entry.getHideNavigation();
        } else {
            Message.RichTextMsg entry = m.getRtMsgs().get(childPosition);
            url = entry.getRtMsgUrl();
            title = entry.getTitle();
            hide = entry.getHideNavigation();
        }
        // The navigation bar shows unless hide is Boolean true; a null hide counts as show.
        WebActivity.startActivity(this, url, hide == null || !hide, title, m, msgGroupInfo.getTenantId(), m.getSkeletonScreen());
    }

    @Override
    public void onItemLongClick(int position) {
        Message m = messages.get(position);
        // Item order matters: index 0 collects, and any other index deletes.
        new AlertDialog.Builder(this).setItems(new String[]{Utils.getString(R.string.msg_collect), Utils.getString(R.string.msg_delete)},
                (dialog, which) -> {
                    if (which == 0) {
                        getPresenter().collectMessage(m);
                    } else {
                        getPresenter().deleteGroupMessage(m);
                    }
                }).show();
    }

    @Override
    public void onChildLongClickListener(int position, int childPosition) {
        // A long press on an entry of a card acts on the whole message.
        onItemLongClick(position);
    }

    @Override
    public void onCollected(boolean isSuccess) {
        Toast(Utils.getString(isSuccess ? R.string.msg_collected : R.string.msg_network_error));
    }

    @Override
    public void onDeleted(boolean isSuccess, Message message) {
        if (isSuccess) {
            // List.remove(Object) drops the first element equal to the message; on failure the
            // list stays unchanged and no toast is shown.
            messages.remove(message);
            adapter.notifyDataSetChanged();
        }
    }

    /** The channel detail hands back the group, with its subscription as changed there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as the returned data carries a "groupinfo" extra;
        // then the stored group and the title are replaced.
        if (requestCode == REQUEST_DETAIL && data != null && data.getParcelableExtra("groupinfo") != null) {
            msgGroupInfo = data.getParcelableExtra("groupinfo");
            tvTitle.setText(msgGroupInfo.getGroupName());
        }
    }
}
