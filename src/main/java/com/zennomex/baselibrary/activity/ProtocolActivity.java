/*
 * Shows either the user agreement or the privacy policy as static text, chosen by the type extra
 * that startActivity puts in the intent. It needs no presenter, so both factory methods return
 * null.
 */
package com.zennomex.baselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.HeaderBar;

public class ProtocolActivity extends BaseActivity {

    public static final int TYPE_USER_AGREEMENT = 2;
    public static final int TYPE_PRIVACY_POLICY = 3;

    public static void startActivity(Context context, int type) {
        context.startActivity(new Intent(context, ProtocolActivity.class).putExtra("type", type));
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_protocol;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // A missing extra defaults to the privacy policy, while any value other than 3 (not just
        // 2) shows the user agreement.
        boolean privacy = getIntent().getIntExtra("type", TYPE_PRIVACY_POLICY) == TYPE_PRIVACY_POLICY;
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(privacy ? R.string.base_privacy_policy : R.string.base_user_agreement));
        ((TextView) findViewById(R.id.tv_content)).setText(privacy ? R.string.base_privacy_policy_content : R.string.base_user_agreement_content);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
