/*
 * Runs a slider captcha in a plain dialog. show() resets the seek bar and asks the server for a
 * picture, a puzzle piece and the piece's height, and the seek bar's progress moves the piece
 * sideways across the picture. On release, the progress as a decimal string and the uuid of the
 * last loaded captcha go to the registered listener; without a listener the release is ignored.
 * Views are bound in onCreate, so they exist only once the dialog has been shown.
 */
package com.zennomex.baselibrary.widget.dragimagecode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 滑动验证码: the user slides the piece into the gap of the server's picture; letting go answers
 * the piece's left edge (in picture pixels) with the captcha's uuid.
 */
public class DragImageCodeDialog extends Dialog {

    public interface OnSlideFinishListener {
        void onData(String verifyCode, String uuid);
    }

    private OnSlideFinishListener onSlideFinishListener;
    private ImageView ivBackground;
    private ImageView ivPiece;
    private SeekBar sbSlide;
    /**
     * Set by each successful captcha load. It is null until the first load arrives, and it is sent
     * with the answer as it is.
     */
    private String uuid;

    public static DragImageCodeDialog newInstance(Context context) {
        return new DragImageCodeDialog(context);
    }

    private DragImageCodeDialog(Context context) {
        super(context);
    }

    public void setOnSlideFinishListener(OnSlideFinishListener onSlideFinishListener) {
        this.onSlideFinishListener = onSlideFinishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_drag_image_code);
        ivBackground = findViewById(R.id.iv_background);
        ivPiece = findViewById(R.id.iv_piece);
        sbSlide = findViewById(R.id.sb_slide);
        // The picture is shown 1dp to 1px, so a progress step is one picture pixel.
        float density = getContext().getResources().getDisplayMetrics().density;
        sbSlide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in picture pixels and is scaled to screen pixels here: 50 at density
                // 2 moves the piece 100 px.
                ivPiece.setTranslationX(progress * density);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSlideFinishListener != null) {
                    onSlideFinishListener.onData(String.valueOf(seekBar.getProgress()), uuid);
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which binds sbSlide before it is reset
        // below.
        super.show();
        // When the progress actually changes, resetting fires onProgressChanged, which moves the
        // piece back to the left edge.
        sbSlide.setProgress(0);
        RetrofitClient.getInstance().getService(ApiService.class).getSliderCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(captcha -> {
                    uuid = captcha.getUuid();
                    ivBackground.setImageBitmap(Utils.decodeBase64Image(captcha.getImage()));
                    ivPiece.setImageBitmap(Utils.decodeBase64Image(captcha.getPiece()));
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivPiece.getLayoutParams();
                    // The server's piece height is in picture pixels and is converted to px the
                    // same way as the slide offset.
                    params.topMargin = (int) (captcha.getPieceY() * getContext().getResources().getDisplayMetrics().density);
                    ivPiece.setLayoutParams(params);
                }, throwable -> Toast.makeText(getContext(), R.string.base_network_error, Toast.LENGTH_SHORT).show());
    }
}
