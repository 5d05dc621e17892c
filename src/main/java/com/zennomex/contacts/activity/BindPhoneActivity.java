/*
 * Hosts the phone-change screen: a header bar titled for changing the phone, and a container that
 * holds one ChangePhoneFragment, which does the work. The screen has no presenter or view contract
 * of its own.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.fragment.ChangePhoneFragment;

/**
 * Changes the user's phone with an SMS code sent to the new one (request code 8, the new phone
 * under "phone").
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * The outcome is delivered to the calling activity's onActivityResult, so the caller must
     * match this request code there.
     */
    public static void startActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 8);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(R.string.contact_change_phone));
        // The fragment is added only on first creation. After a recreate, the fragment manager
        // restores the existing fragment, and loading it again would stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, ChangePhoneFragment.newInstance());
        }
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_bind_phone;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter or view is created here; the fragment carries the logic.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
