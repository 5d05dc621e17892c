/*
 * Builds a row of a small dot and a text in code, both sized from one 10dp value. isNewWortStatus
 * checks the active network and, when offline, writes the no-network text and shows the row.
 * setUpdateNum stores the count and writes the update text only when that check finds a
 * connection. startPoint runs one fade-out and fade-in of the dot.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * The update bar of the app centre: how many apps have an update; without a network it says so
 * instead (isNewWortStatus) and leads to the network settings. startPoint blinks its dot.
 */
public class SignalItem extends LinearLayout {

    private final View vPoint;
    private final TextView tvText;
    private int updateNum;

    public SignalItem(Context context) {
        this(context, null);
    }

    public SignalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        vPoint = new View(context);
        vPoint.setBackgroundResource(R.drawable.main_badge_bg);
        // The dot reuses the padding value as its size, so it is 10dp square; at density 2 that is
        // 20 px.
        addView(vPoint, new LayoutParams(padding, padding));
        tvText = new TextView(context);
        tvText.setId(R.id.tv_signal_text);
        tvText.setPadding(padding, 0, 0, 0);
        addView(tvText);
    }

    public boolean isNewWortStatus() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean offline = info == null || !info.isConnected();
        if (offline) {
            tvText.setText(R.string.base_network_unavailable);
            // Only the offline path touches visibility; when online this method sets neither text
            // nor visibility.
            setVisibility(VISIBLE);
        }
        return offline;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
        // The check runs on every call, so being offline replaces the count text with the
        // no-network text.
        if (!isNewWortStatus()) {
            tvText.setText(getContext().getString(R.string.base_apps_can_update, updateNum));
        }
    }


    public void startPoint() {
        // One blink of 600 ms in all: 300 ms down to 20% alpha, then 300 ms back to full; it does
        // not repeat.
        vPoint.animate().alpha(0.2f).setDuration(300).withEndAction(() -> vPoint.animate().alpha(1f).setDuration(300));
    }
}
