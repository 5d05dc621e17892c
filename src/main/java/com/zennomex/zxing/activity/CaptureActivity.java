/*
 * Lets the user pick a picture through the system content picker and decodes a barcode from it
 * with ZXing. onCreate wires the album view to openAlbum, which starts the picker under
 * REQUEST_ALBUM. onActivityResult passes the returned URI to decode. A null result shows a toast
 * and keeps the screen open, while any text is returned to the caller before the activity
 * finishes.
 */
package com.zennomex.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zennomex.hippius.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scan screen: reads the QR code in a picture taken from the album (the camera preview is not
 * rebuilt) and answers RESULT_OK with its text in the extra "result".
 */
@Route(path = "/zxing/capture")
public class CaptureActivity extends Activity {

    /**
     * Request code that onActivityResult checks so it only acts on the picker it started.
     */
    private static final int REQUEST_ALBUM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_activity_capture);
        // Clicking this view is the only path into the pick-and-decode flow shown here.
        findViewById(R.id.tv_capture_album).setOnClickListener(v -> openAlbum());
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly when the user cancels, when the request is someone else's, or when no
        // URI came back, so the screen stays open.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // decode returns null for three cases: an unreadable stream, bytes that are not a bitmap,
        // or no code found in the picture.
        String text = decode(data.getData());
        if (text == null) {
            Toast.makeText(this, R.string.zxing_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller reads the decoded text under the extra "result". The activity finishes only
        // on success, so after a failure the user can pick another picture.
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    private String decode(Uri uri) {
        Bitmap bitmap;
        // try-with-resources closes the stream. Any exception while opening or reading it is
        // reported as null, the same as "no code".
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // One ARGB int per pixel in row-major order, with the stride equal to the width. A
        // 1000×800 picture takes 800,000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time searching for better accuracy.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // HybridBinarizer turns luminance into black and white using local thresholds.
            // MultiFormatReader then tries its supported formats, not only QR.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
