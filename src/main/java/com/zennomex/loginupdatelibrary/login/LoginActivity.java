package com.zennomex.loginupdatelibrary.login;

import android.os.Bundle;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.activity.ILoginActivity;
import com.zennomex.loginupdatelibrary.R;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements ILoginActivity {

    @Override
    protected Object setLayout() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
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
