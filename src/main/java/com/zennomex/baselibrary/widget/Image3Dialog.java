/*
 * Builder collects a picture, a title and a text; build then inflates the layout, fills the three
 * views and makes the one button dismiss the dialog. The constructor is private, so build is the
 * only way to get a dialog. Nothing is checked: an unset picture passes 0 to setImageResource, and
 * unset strings go to setText as null.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * A notice with a picture, a title and a text, closed by its one button (the maintenance notice).
 */
public class Image3Dialog extends Dialog {

    private Image3Dialog(Context context) {
        super(context);
    }

    public static class Builder {
        private int mainImgRes;
        private String mainTitle;
        private String content;

        public Builder setMainImgRes(int mainImgRes) {
            this.mainImgRes = mainImgRes;
            return this;
        }

        public Builder setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can be
         * built again after changes.
         */
        public Dialog build(Context context) {
            Image3Dialog dialog = new Image3Dialog(context);
            View view = View.inflate(context, R.layout.base_dialog_image3, null);
            ((ImageView) view.findViewById(R.id.iv_main_image)).setImageResource(mainImgRes);
            ((TextView) view.findViewById(R.id.tv_main_title)).setText(mainTitle);
            ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(content);
            // The lambda captures the dialog made above, so the button closes exactly the one this
            // call returns.
            view.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            return dialog;
        }
    }
}
