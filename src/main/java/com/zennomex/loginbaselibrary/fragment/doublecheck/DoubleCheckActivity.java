/*
 * Hosts the bind-phone page for a login the server held back. The token of that login arrives as
 * an extra and is handed to the page. When the page reports the bind as done, home opens. The bind
 * presenter has already stored the completed login before it tells the page.
 */
package com.zennomex.loginbaselibrary.fragment.doublecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.activity.ILoginActivity;
import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.loginbaselibrary.R;

/**
 * The check a login must pass before it completes: binding a phone to the account.
 */
public class DoubleCheckActivity extends BaseActivity implements ILoginActivity {

    /**
     * Passes the held-back login's token under the page's own extra key, so the page reads it back
     * with the same key.
     */
    public static void startActivity(Context context, String accessToken) {
        Intent intent = new Intent(context, DoubleCheckActivity.class);
        intent.putExtra(BindPhoneFragment.EXTRA_ACCESS_TOKEN, accessToken);
        context.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.login_activity_double_check;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Loads the page only on first creation. After a restore the fragment manager brings the
        // page back itself, and loading it again would stack a second page.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container,
                    BindPhoneFragment.newInstance(getIntent().getStringExtra(BindPhoneFragment.EXTRA_ACCESS_TOKEN)));
        }
    }

    /**
     * The phone is bound and the login it held back is stored: the login ends.
     */
    public void onDoubleCheckSuccess() {
        LoginManager.goHome(this);
    }

    /**
     * The activity has no presenter or view of its own; the hosted page does the work.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
