/*
 * Decodes the source picture once in onCreate and shows it. On the OK tap it cuts the centred
 * square, scales it down to MAX_SIZE when larger, and saves it. A picture that cannot be decoded
 * ends the activity at once with a toast and no result set.
 */
package com.zennomex.baselibrary.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture (the file "image_path_original", else the Uri "image_uri") to the square in its
 * middle, at most 480 px, and writes it as JPEG to "image_path_after_crop"; RESULT_OK then.
 */
public class ClipPictureActivity extends Activity {

    private static final int MAX_SIZE = 480;
    /**
     * Decoded once in onCreate; clip relies on it being non-null, which the early finish
     * guarantees.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_clip_picture);
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(R.string.contact_clip));
        picture = decode();
        if (picture == null) {
            Toast.makeText(this, R.string.base_picture_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_picture)).setImageBitmap(picture);
        findViewById(R.id.tv_ok).setOnClickListener(v -> clip());
    }

    private Bitmap decode() {
        String path = getIntent().getStringExtra("image_path_original");
        // The file path wins when it names an existing file; only otherwise is the Uri tried.
        if (!StringUtils.isEmpty(path) && new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        Uri uri = getIntent().getParcelableExtra("image_uri");
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // openInputStream may return null, and decodeStream returns null on undecodable data;
            // both lead to the toast and finish in onCreate.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void clip() {
        // For a 1200x800 picture, side is 800 and the offsets are (200, 0); since 800 > 480, the
        // square is then scaled to 480x480.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        File out = new File(getIntent().getStringExtra("image_path_after_crop"));
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            // Writes JPEG at quality 90, replacing any file already at that path.
            square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            // On a write failure the activity stays open with no result, so the user can tap OK
            // again.
            Toast.makeText(this, R.string.base_picture_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
