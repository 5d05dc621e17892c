/*
 * Runs one keyword across the tabs of MsgSearchPagerAdapter inside a ViewPager tied to a
 * TabLayout, with no presenter or view contract (both factories return null). search trims and
 * checks the keyword, stores it and passes it to the adapter. getKeyword and selectTab are public
 * so other code can read the last keyword and switch tabs by title.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.adapter.MsgSearchPagerAdapter;

/**
 * The message search: a keyword run in every tab of MsgSearchPagerAdapter (contacts, groups and
 * chat histories with the chat switched on; channels and their messages always). An empty keyword
 * is refused.
 */
public class MsgSearchActivity extends BaseActivity<BasePresenter<IBaseActivity>, IBaseActivity> {

    private MsgSearchPagerAdapter adapter;
    private ViewPager pager;
    private EditText etSearch;
    private String keyword = "";

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MsgSearchActivity.class));
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_search;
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
        adapter = new MsgSearchPagerAdapter(this, getSupportFragmentManager());
        pager = findViewById(R.id.vp_search);
        pager.setAdapter(adapter);
        // Setting the limit to the page count keeps every tab's page created and retained, rather
        // than only the neighbours of the current one.
        pager.setOffscreenPageLimit(adapter.getCount());
        ((TabLayout) findViewById(R.id.tl_search)).setupWithViewPager(pager);
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            // Returning true consumes every editor action, not only the search action.
            return true;
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void search() {
        String q = etSearch.getText().toString().trim();
        if (q.isEmpty()) {
            Toast(Utils.getString(R.string.msg_keyword_empty));
            return;
        }
        // Stored only once accepted, so a refused empty keyword leaves the previous one in place.
        keyword = q;
        adapter.search(q);
    }

    /** The keyword last searched, "" before any. */
    public String getKeyword() {
        return keyword;
    }

    /** Shows the tab of that title (the "more" of a section). */
    public void selectTab(String title) {
        int position = adapter.getPosition(title);
        // A title the adapter does not know gives a negative position and leaves the current tab
        // as it is.
        if (position >= 0) {
            pager.setCurrentItem(position);
        }
    }
}
