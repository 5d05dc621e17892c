/*
 * Inflates the bar layout into itself and wires back and close to the host activity, found by
 * walking the context chain. Both buttons look the activity up at tap time through getActivity and
 * do nothing when none is found. setTitle and setCloseVisibility only change the two text views
 * held in fields.
 */
package com.zennomex.baselibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * Title bar: back (the host activity's onBackPressed), a centred title, and close (finishes the
 * activity; hidden until setCloseVisibility(true)).
 */
public class HeaderBar extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvClose;

    public HeaderBar(Context context) {
        this(context, null);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_widget_header_bar, this, true);
        tvTitle = findViewById(R.id.tv_header_title);
        tvClose = findViewById(R.id.tv_header_close);
        // Back goes through onBackPressed, so the activity's own back handling runs.
        findViewById(R.id.tv_header_back).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        // Close finishes the activity outright, skipping any back handling it overrides.
        tvClose.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden close button takes no room in the bar.
     */
    public void setCloseVisibility(boolean visible) {
        tvClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The activity this bar is in; views inflated by AppCompat may hold a wrapped context.
     */
    private Activity getActivity() {
        Context context = getContext();
        // Unwraps one layer per pass through getBaseContext until an Activity turns up; reaching a
        // base context that is not a ContextWrapper ends the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
