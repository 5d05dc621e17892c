/*
 * Stand-in for the cloud runtime's screen (route /runtime/adapter_act), not rebuilt here: it
 * shows what it was asked to run.
 */
package com.zennomex.engines;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.bean.Application;

@Route(path = "/runtime/adapter_act")
public class CloudAdapterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = getIntent().getParcelableExtra("application");
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        text.setText("Cloud\n" + (application == null ? "" : application.getMenuName())
                + "\n" + getIntent().getStringExtra("path")
                + "\n" + getIntent().getStringExtra("config_path"));
        setContentView(text);
    }
}
