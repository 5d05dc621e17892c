/*
 * Lists the user's collected messages as inflated rows in a plain LinearLayout. Each row has a
 * delete button, and when the content parses as a Message and a message provider is registered,
 * tapping the row opens the message detail. Loading starts in onBindView, and the presenter
 * answers through onCollections and onDeleted. onCollections rebuilds the rows, onDeleted trims
 * them, and both toggle the empty view. Each row is tagged with its collect-message id so that a
 * delete answer can find its row.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.dto.CollectionMessage;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.presenter.CollectionPresenter;

import java.util.ArrayList;

/**
 * "我的收藏": the messages the user collected, newest first as the server lists them.
 */
public class CollectionActivity extends BaseActivity<CollectionPresenter, ICollectionActivity> implements ICollectionActivity {

    private LinearLayout lytRows;
    private EmptyView emptyView;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CollectionActivity.class));
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(R.string.contact_collections));
        lytRows = findViewById(R.id.lyt_rows);
        emptyView = findViewById(R.id.empty_view);
        // The spinner stays until onCollections calls dismissLoading, whether the load succeeded
        // or not.
        showLoading();
        getPresenter().getCollections();
    }

    @Override
    public void onCollections(boolean isSuccess, ArrayList<CollectionMessage> collections) {
        dismissLoading();
        // Rows are cleared before success is checked, so a failed load leaves an empty list and
        // shows the empty view rather than stale rows.
        lytRows.removeAllViews();
        if (isSuccess) {
            for (CollectionMessage collection : collections) {
                addRow(collection);
            }
        }
        emptyView.setVisibility(lytRows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void addRow(CollectionMessage collection) {
        Message message = message(collection);
        View row = LayoutInflater.from(this).inflate(R.layout.contact_item_collection, lytRows, false);
        // The title falls back step by step: the message title, then the summary if the title is
        // empty, then the raw content when there is no message or both are empty. For example,
        // content that does not parse to a Message gives a null message, so the row shows the raw
        // content.
        String title = message == null ? null : !StringUtils.isEmpty(message.getTitle()) ? message.getTitle() : message.getSummary();
        ((TextView) row.findViewById(R.id.tv_title)).setText(StringUtils.isEmpty(title) ? collection.getContent() : title);
        ((TextView) row.findViewById(R.id.tv_desc)).setText(message == null ? "" : message.getGroupName());
        row.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            showLoading();
            // The row is not removed here; it goes only when onDeleted reports success for this
            // id.
            getPresenter().deleteCollection(collection.getCollectMessageId());
        });
        // The provider is looked up through ARouter and may be null; in that case the row gets no
        // tap action.
        IMessageProvider provider = ARouter.getInstance().navigation(IMessageProvider.class);
        if (message != null && provider != null) {
            row.setOnClickListener(v -> provider.goChannelMessageDetail(this, message, null));
        }
        // This tag is what onDeleted uses with findViewWithTag to locate the row by id.
        row.setTag(collection.getCollectMessageId());
        lytRows.addView(row);
    }

    /**
     * The collected message, kept as its JSON; null when the content is plain text.
     */
    private static Message message(CollectionMessage collection) {
        // Either kind of parse failure ends in null instead of an exception, so the row build goes
        // on with the content treated as text.
        try {
            return new Gson().fromJson(collection.getContent(), Message.class);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    @Override
    public void onDeleted(boolean isSuccess, String collectMessageId) {
        dismissLoading();
        if (!isSuccess) {
            Toast(getString(R.string.contact_delete_failed));
            return;
        }
        // If no row carries this tag, nothing is removed, and the empty view is still re-evaluated
        // below.
        View row = lytRows.findViewWithTag(collectMessageId);
        if (row != null) {
            lytRows.removeView(row);
        }
        emptyView.setVisibility(lytRows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_collection;
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @Override
    protected ICollectionActivity createView() {
        return this;
    }
}
