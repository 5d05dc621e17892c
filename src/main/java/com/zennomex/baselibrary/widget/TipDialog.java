package com.zennomex.baselibrary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * A question with a cancel and an OK button, built by {@link Builder}. A button without text is
 * hidden; a button without a listener just closes the dialog.
 */
public class TipDialog extends Dialog {

    private TipDialog(Activity activity, Builder b) {
        super(activity);
        setContentView(R.layout.base_dialog_tip);
        setText(R.id.tv_tip_title, b.title, null);
        setText(R.id.tv_tip_content, b.content, null);
        setText(R.id.tv_tip_cancel, b.cancelText, b.onCancel != null ? b.onCancel : (d, w) -> d.dismiss());
        setText(R.id.tv_tip_ok, b.okText, b.onOk != null ? b.onOk : (d, w) -> d.dismiss());
    }

    private void setText(int id, String text, DialogInterface.OnClickListener listener) {
        TextView tv = findViewById(id);
        tv.setText(text);
        tv.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        if (listener != null) {
            int which = id == R.id.tv_tip_ok ? BUTTON_POSITIVE : BUTTON_NEGATIVE;
            tv.setOnClickListener(v -> listener.onClick(this, which));
        }
    }

    public static class Builder {
        private String title;
        private String content;
        private String cancelText;
        private String okText;
        private DialogInterface.OnClickListener onCancel;
        private DialogInterface.OnClickListener onOk;

        public Builder setTitle(String title) {
            this.title = title;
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

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setOnCancelClickListener(DialogInterface.OnClickListener listener) {
            this.onCancel = listener;
            return this;
        }

        public Builder setOnOkClickListener(DialogInterface.OnClickListener listener) {
            this.onOk = listener;
            return this;
        }

        public TipDialog build(Activity activity) {
            return new TipDialog(activity, this);
        }
    }
}
