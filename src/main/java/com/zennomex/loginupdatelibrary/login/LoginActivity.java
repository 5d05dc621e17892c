package com.zennomex.loginupdatelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.activity.ILoginActivity;
import com.zennomex.loginupdatelibrary.R;

/**
 * 登录页: the account login first; the phone-code login on top of it.
 */
public class LoginActivity extends BaseActivity implements ILoginActivity {

    @Override
    protected Object setLayout() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        View codeLogin = findViewById(R.id.tv_code_login);
        codeLogin.setOnClickListener(v -> start(LoginAMCodeFragment.newInstance()));
        // The entry shows on the account login only.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> codeLogin.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() > 1 ? View.GONE : View.VISIBLE));
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, LoginEnterAuthingFragment.newInstance());
        }
    }

    /**
     * Results of pages that the login pages started from this activity (the sign-in flows) go on
     * to the page shown; those a fragment started itself reach it already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if ((requestCode >> 16) == 0 && page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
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
