/*
 * Stand-in for the React Native engine's screen (route /reactnative/reactnativeactivity), not
 * rebuilt here: it shows what it was asked to run.
 */
package com.zennomex.engines;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/reactnative/reactnativeactivity")
public class ReactNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        text.setText("React Native\n" + getIntent().getStringExtra("js_bundle_file")
                + "\n" + getIntent().getStringExtra("start_component")
                + "\nmenuId: " + getIntent().getStringExtra("menuId")
                + "\nargs: " + getIntent().getStringExtra("args_extra"));
        setContentView(text);
    }
}
