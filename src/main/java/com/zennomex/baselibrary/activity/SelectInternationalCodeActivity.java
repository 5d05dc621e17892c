/*
 * Lists the region entries from a string array resource and, on a tap, returns the code of the
 * picked entry as the result and finishes.
 */
package com.zennomex.baselibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennomex.baselibrary.R;

/**
 * 选择国际区号: answers the picked code, such as "+86", under INTERNATIONAL_CODE.
 */
public class SelectInternationalCodeActivity extends BaseActivity {

    public static final String INTERNATIONAL_CODE = "international_code";

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_select_international_code;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Each entry reads "<region> <code>".
        String[] regions = getResources().getStringArray(R.array.base_international_codes);
        ListView listView = findViewById(R.id.lv_codes);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, regions));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String region = regions[position];
            // Takes the text after the last space, so "<region> +86" gives "+86". An entry with no
            // space gives index -1 + 1 = 0 and is returned whole.
            setResult(RESULT_OK, new Intent().putExtra(INTERNATIONAL_CODE, region.substring(region.lastIndexOf(' ') + 1)));
            finish();
        });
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
