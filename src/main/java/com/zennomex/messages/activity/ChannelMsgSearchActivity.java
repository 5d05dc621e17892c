/*
 * Searches one channel's messages. The channel's MsgGroupInfo arrives as an intent extra under
 * ChannelDetailActivity's key. A search sends the channel's group id and the trimmed keyword to
 * ChannelMsgSearchPresenter. onMessages turns each returned message into a
 * SearchResultAdapter.Row, made of its description, creation date and an action that opens the
 * message detail.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.MsgProvider;
import com.zennomex.messages.R;
import com.zennomex.messages.adapter.MsgGroupAdapter;
import com.zennomex.messages.adapter.SearchResultAdapter;
import com.zennomex.messages.presenter.ChannelMsgSearchPresenter;

import java.util.ArrayList;

/**
 * Searches one channel's messages by keyword; a result opens the message. An empty keyword is
 * refused.
 */
public class ChannelMsgSearchActivity extends BaseActivity<ChannelMsgSearchPresenter, IChannelMsgSearchActivity>
        implements IChannelMsgSearchActivity {

    private MsgGroupInfo msgGroupInfo;
    /**
     * The same list instance is given to the adapter, so clearing and refilling it here, followed
     * by notifyDataSetChanged, is how results reach the screen.
     */
    private final ArrayList<SearchResultAdapter.Row> rows = new ArrayList<>();
    private SearchResultAdapter adapter;

    public static void startActivity(Activity activity, MsgGroupInfo msgGroupInfo) {
        activity.startActivity(new Intent(activity, ChannelMsgSearchActivity.class).putExtra(ChannelDetailActivity.EXTRA_MSG_GROUP_INFO, msgGroupInfo));
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_channel_msg_search;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected ChannelMsgSearchPresenter createPresenter() {
        return new ChannelMsgSearchPresenter();
    }

    @Override
    protected IChannelMsgSearchActivity createView() {
        return this;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The extra must be present; the search and every result's click action read the group id
        // and tenant id from it.
        msgGroupInfo = getIntent().getParcelableExtra(ChannelDetailActivity.EXTRA_MSG_GROUP_INFO);
        adapter = new SearchResultAdapter(rows);
        RecyclerView list = findViewById(R.id.rcv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> {
            // Trimming makes a keyword of only spaces count as empty, so it is refused.
            String keyword = ((EditText) findViewById(R.id.et_search)).getText().toString().trim();
            if (keyword.isEmpty()) {
                Toast(Utils.getString(R.string.msg_keyword_empty));
            } else {
                getPresenter().queryHistoryMessage(msgGroupInfo.getGroupId(), keyword);
            }
        });
    }

    @Override
    public void onMessages(boolean isSuccess, ArrayList<Message> messages) {
        // A failure keeps the previous results visible.
        if (!isSuccess) {
            Toast(Utils.getString(R.string.msg_network_error));
            return;
        }
        rows.clear();
        for (Message m : messages) {
            // Each row's action captures its own message and uses the channel's tenant id when
            // opening the detail.
            rows.add(new SearchResultAdapter.Row(null, MsgGroupAdapter.describe(m), m.getCreationDate(),
                    () -> new MsgProvider().goChannelMessageDetail(this, m, msgGroupInfo.getTenantId()), null));
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
