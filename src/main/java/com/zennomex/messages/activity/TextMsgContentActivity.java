/*
 * Shows one message passed as a parcelable extra on its own page. startActivity writes the message
 * and a tenant id into the intent under the keys below, and onBindView reads the message back. The
 * title falls back to the group name when the message title is empty, and the content falls back
 * to the summary when the content is empty.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.messages.R;

/**
 * A text message (UI type 2) on its own page: title, time and the whole content.
 */
public class TextMsgContentActivity extends BaseActivity<BasePresenter<IBaseActivity>, IBaseActivity> {

    /**
     * Both keys are shared by startActivity and onBindView, so they must stay the same on both
     * sides.
     */
    static final String EXTRA_MESSAGE = "extra_message";
    static final String EXTRA_TENANT_ID = "extra_tenant_id";

    public static void startActivity(Activity activity, Message message, String tenantId) {
        activity.startActivity(new Intent(activity, TextMsgContentActivity.class)
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_TENANT_ID, tenantId));
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_text_content;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected BasePresenter<IBaseActivity> createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The extra must be present; every field below is read from it.
        Message message = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.msg_text_detail);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_msg_title)).setText(StringUtils.isEmpty(message.getTitle()) ? message.getGroupName() : message.getTitle());
        ((TextView) findViewById(R.id.tv_msg_time)).setText(message.getCreationDate());
        ((TextView) findViewById(R.id.tv_msg_content)).setText(StringUtils.isEmpty(message.getContent()) ? message.getSummary() : message.getContent());
    }
}
