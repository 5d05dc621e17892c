/*
 * Shows a captcha picture loaded from the server next to a text field for its code. Each show
 * clears the field and loads a new captcha, and tapping the picture loads another. Every load
 * replaces the stored uuid, so the code handed to the listener on OK is paired with the picture
 * last shown. The dialog stays open after OK.
 */
package com.zennomex.baselibrary.widget.imagecode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 图形验证码: shows a captcha picture from the server and answers the typed code with its uuid.
 * Tapping the picture loads a new one.
 */
public class ImageCodeDialog extends Dialog {

    public interface OnClickListener {
        void onData(String verifyCode, String uuid);
    }

    private OnClickListener onClickListener;
    private ImageView ivCode;
    private EditText edtCode;
    /**
     * Null until the first load succeeds.
     */
    private String uuid;

    public static ImageCodeDialog newInstance(Context context, int type) {
        return new ImageCodeDialog(context);
    }

    private ImageCodeDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_image_code);
        ivCode = findViewById(R.id.iv_code);
        edtCode = findViewById(R.id.edt_code);
        ivCode.setOnClickListener(v -> loadCaptcha());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // An empty field only shows a hint toast; a typed code reaches the listener only when
            // one is set.
            if (edtCode.length() == 0) {
                Toast.makeText(getContext(), R.string.base_input_image_code, Toast.LENGTH_SHORT).show();
            } else if (onClickListener != null) {
                onClickListener.onData(edtCode.getText().toString(), uuid);
            }
        });
    }

    @Override
    public void show() {
        // super.show() comes first so that onCreate has bound edtCode and ivCode.
        super.show();
        edtCode.setText("");
        loadCaptcha();
    }

    private void loadCaptcha() {
        // A failed load only shows a toast and leaves the previous picture and uuid in place.
        RetrofitClient.getInstance().getService(ApiService.class).getImageCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(captcha -> {
                    uuid = captcha.getUuid();
                    ivCode.setImageBitmap(Utils.decodeBase64Image(captcha.getImage()));
                }, throwable -> Toast.makeText(getContext(), R.string.base_network_error, Toast.LENGTH_SHORT).show());
    }
}
