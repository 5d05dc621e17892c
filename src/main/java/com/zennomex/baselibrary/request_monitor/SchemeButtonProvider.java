/*
 * Manages one tagged floating back button inside an activity's content FrameLayout.
 * setSchemeButton removes any tagged button already present. It adds a new one at margins from the
 * Hippius settings only when the "scheme_back_app" config is non-empty. Clicking the button hides
 * it and moves the activity's task to the background. setSchemaButtonVisible finds the button by
 * the same tag and does nothing when it is absent.
 */
package com.zennomex.baselibrary.request_monitor;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.StringUtils;

public class SchemeButtonProvider {
    private static final String TAG = "SchemaButtonProvider";
    private static final String TAG_SCHEMA_BUTTON = "TAG_SCHEMA_BUTTON";

    private FrameLayout mContentView;
    private Activity activity;

    public SchemeButtonProvider(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        this.activity = activity;
    }

    public void setSchemeButton() {
        // Removing first keeps at most one tagged button in the content view across repeated
        // calls.
        View schemaView = mContentView.findViewWithTag(TAG_SCHEMA_BUTTON);
        if (schemaView != null) {
            mContentView.removeView(schemaView);
        }
        // The position comes from the Hippius settings as left and top margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Hippius.getSchemeButtonx();
        layoutParams.topMargin = Hippius.getSchemeButtony();
        // The cast means the config value must be a String or null; any other type throws
        // ClassCastException.
        String schemaApp = (String) Hippius.getConfig("scheme_back_app");
        if (!StringUtils.isEmpty(schemaApp)) {
            // The config value only decides whether the button appears; the label passed here is a
            // fixed string.
            SchemeBackButton easyFloat = new SchemeBackButton(mContentView.getContext(), "示例应用");
            easyFloat.setTag(TAG_SCHEMA_BUTTON);
            mContentView.addView(easyFloat, layoutParams);
            easyFloat.setOnClickListener(v -> {
                try {
                    // Hiding happens before the move. Any exception from either step is answered
                    // with a short toast.
                    setSchemaButtonVisible(false);
                    activity.moveTaskToBack(true);
                } catch (Exception e) {
                    Toast.makeText(Hippius.getApplicationContext(), "无效的跳转", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setSchemaButtonVisible(boolean visible) {
        View schemaView = mContentView.findViewWithTag(TAG_SCHEMA_BUTTON);
        if (schemaView != null) {
            schemaView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
