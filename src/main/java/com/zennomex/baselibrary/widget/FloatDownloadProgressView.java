/*
 * Inflates its layout into a padded white vertical card and keeps one paused flag that the toggle
 * button flips. On each tap the flag flips first, then the button is relabelled, and only then is
 * the listener called with the matching callback. setProgress writes the bar and the percent label
 * together so the two stay in step, and it never touches the paused flag.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * A card over the screen with the download of one sub-app: what downloads, the progress and a
 * pause/continue button.
 */
public class FloatDownloadProgressView extends LinearLayout {

    public interface ClickListener {
        void onStartClick(View v);

        void onPauseClick(View v);
    }

    private final TextView tvTip;
    private final ProgressBar progressBar;
    private final TextView tvPercent;
    private final TextView tvToggle;
    private ClickListener clickListener;
    /**
     * Starts false, so the first tap pauses: the button then reads continue and onPauseClick
     * fires.
     */
    private boolean paused;

    public FloatDownloadProgressView(Context context) {
        this(context, null);
    }

    public FloatDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12dp converted to pixels; at density 3 this gives 36 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.base_widget_float_download, this);
        tvTip = findViewById(R.id.tv_download_tip);
        progressBar = findViewById(R.id.pb_download);
        tvPercent = findViewById(R.id.tv_download_percent);
        tvToggle = findViewById(R.id.tv_download_toggle);
        // The flag and the label change even with no listener set, so the button can show paused
        // while nothing has acted on it.
        tvToggle.setOnClickListener(v -> {
            paused = !paused;
            tvToggle.setText(paused ? R.string.base_continue : R.string.base_pause);
            if (clickListener != null) {
                if (paused) {
                    clickListener.onPauseClick(v);
                } else {
                    clickListener.onStartClick(v);
                }
            }
        });
    }

    /**
     * The same number goes to both views; 45 sets the bar to 45 and the label to "45%", and the
     * label shows the raw number even where the bar limits it to its range.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        tvPercent.setText(progress + "%");
    }

    public void setTvTip(String tip) {
        tvTip.setText(tip);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
