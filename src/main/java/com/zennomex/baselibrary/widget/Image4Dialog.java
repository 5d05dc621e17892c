/*
 * Builder holds every value until build, which inflates the layout and fills picture, title, tip,
 * content, cancel and OK in turn. Each button passes the dialog and a button code to its listener
 * if one is set and otherwise dismisses. The second set of setters with different casing forward
 * to the same fields, so either spelling may be used and the last call wins.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennomex.baselibrary.R;

/**
 * A question with a picture, a title, an optional important tip and a text, answered by OK or
 * cancel. Without a cancel text there is no cancel button and the dialog can't be dismissed
 * otherwise (a forced update). A picture or colour of 0 leaves it out or keeps the default.
 */
public class Image4Dialog extends Dialog {

    private Image4Dialog(Context context) {
        super(context);
    }

    public static class Builder {
        private int mainImage;
        private String title;
        private String importTip;
        private String content;
        private String cancelText;
        private String okText;
        /**
         * Colour resource ids, not colour values: build resolves them through
         * ContextCompat.getColor, and 0 means keep the layout's colour.
         */
        private int cancelTextColor;
        private int okTextColor;
        private DialogInterface.OnClickListener onCancelListener;
        /**
         * When set, a listener replaces the default dismiss, so it must dismiss the dialog itself
         * if the dialog should close.
         */
        private DialogInterface.OnClickListener onOKListener;

        public Builder setMainImage(int mainImage) {
            this.mainImage = mainImage;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImportTip(String importTip) {
            this.importTip = importTip;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelTextColor(int colorRes) {
            this.cancelTextColor = colorRes;
            return this;
        }

        public Builder setOkTextColor(int colorRes) {
            this.okTextColor = colorRes;
            return this;
        }

        public Builder setOKText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnClickListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setOnOKListener(DialogInterface.OnClickListener listener) {
            this.onOKListener = listener;
            return this;
        }

        /**
         * Writes the same field as setOKText; whichever of the two is called last decides the
         * text.
         */
        public Builder setOkText(String okText) {
            return setOKText(okText);
        }

        public Builder setOnCancelClickListener(DialogInterface.OnClickListener listener) {
            return setOnCancelListener(listener);
        }

        public Builder setOnOkClickListener(DialogInterface.OnClickListener listener) {
            return setOnOKListener(listener);
        }

        public Dialog build(Context context) {
            Image4Dialog dialog = new Image4Dialog(context);
            View view = View.inflate(context, R.layout.base_dialog_image4, null);
            ImageView image = view.findViewById(R.id.iv_main_image);
            image.setImageResource(mainImage);
            // 0 is the unset value, so a builder without setMainImage shows no picture.
            image.setVisibility(mainImage == 0 ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_main_title)).setText(title);
            TextView tvTip = view.findViewById(R.id.tv_import_tip);
            tvTip.setText(importTip);
            // Only null hides the tip; an empty string still shows an empty tip view.
            tvTip.setVisibility(importTip == null ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(content);
            TextView tvCancel = view.findViewById(R.id.tv_dialog_cancel);
            tvCancel.setText(cancelText);
            // The same null test later decides whether the dialog is cancelable, so hiding cancel
            // also blocks back and outside taps.
            tvCancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
            if (cancelTextColor != 0) {
                tvCancel.setTextColor(ContextCompat.getColor(context, cancelTextColor));
            }
            // With a listener set, a tap only calls it with BUTTON_NEGATIVE; the dialog stays open
            // unless the listener dismisses it.
            tvCancel.setOnClickListener(v -> {
                if (onCancelListener != null) {
                    onCancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
            });
            TextView tvOk = view.findViewById(R.id.tv_dialog_ok);
            // OK is always visible; with a null okText it shows no text.
            tvOk.setText(okText);
            if (okTextColor != 0) {
                tvOk.setTextColor(ContextCompat.getColor(context, okTextColor));
            }
            tvOk.setOnClickListener(v -> {
                if (onOKListener != null) {
                    onOKListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            // With cancelText null the user can leave only through OK, whose default action is
            // dismiss.
            dialog.setCancelable(cancelText != null);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
