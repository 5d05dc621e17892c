/*
 * Lets the user pick device images and returns resized JPEG copies. onCreate reads the intent
 * limits and loads the image list once. The grid adapter shows each entry and toggles it in
 * selected, whose order sets both the badge numbers and the output order. done decodes each picked
 * image at full size, shrinks it with scaled, writes it to the cache folder and returns the paths.
 * The first failure ends the whole pick.
 */
package com.zennomex.imagepicker;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The device's images (MediaStore) in a grid; the user ticks up to MAX_IMAGES of them. "完成"
 * writes each one as a JPEG copy (QUALITY) scaled to fit WIDTH x HEIGHT (0 x 0: original size)
 * and answers MULTIPLEFILENAMES (file:// paths), or ERRORMESSAGE when an image can't be read.
 */
public class MultiImageChooserActivity extends AppCompatActivity {

    /**
     * Extra keys: the first four are read from the caller's intent, and the last two are written
     * to the result.
     */
    public static final String MAX_IMAGES = "MAX_IMAGES";
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";
    public static final String QUALITY = "QUALITY";
    public static final String MULTIPLEFILENAMES = "MULTIPLEFILENAMES";
    public static final String ERRORMESSAGE = "ERRORMESSAGE";

    /**
     * images holds every content URI, newest first, filled once. selected holds the ticked ones in
     * tap order.
     */
    private final ArrayList<Uri> images = new ArrayList<>();
    private final ArrayList<Uri> selected = new ArrayList<>();
    private int maxImages;
    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_multi_chooser);
        maxImages = getIntent().getIntExtra(MAX_IMAGES, 20);
        tvDone = findViewById(R.id.tv_picker_done);
        findViewById(R.id.tv_picker_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        tvDone.setOnClickListener(v -> done());
        loadImages();
        findViewById(R.id.tv_picker_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rv = findViewById(R.id.rv_picker_images);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(new ImageAdapter());
        updateDone();
    }

    private void loadImages() {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the _ID column is read. Each row becomes a content URI by appending its id to the
        // collection URI, with the newest DATE_ADDED first.
        try (Cursor c = getContentResolver().query(base, new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                images.add(ContentUris.withAppendedId(base, c.getLong(0)));
            }
        } catch (RuntimeException e) {
            // no media store on this device
        }
    }

    private void updateDone() {
        // Shows the picked count against the limit. The button stays disabled while nothing is
        // picked, so done never runs with an empty selection.
        tvDone.setText(getString(R.string.imagepicker_done, selected.size(), maxImages));
        tvDone.setEnabled(!selected.isEmpty());
    }

    private void toggle(Uri uri) {
        // Tapping a ticked image unticks it. A new tick beyond maxImages only shows a toast and
        // changes nothing.
        if (selected.remove(uri)) {
            updateDone();
        } else if (selected.size() >= maxImages) {
            Toast.makeText(this, getString(R.string.imagepicker_max, maxImages), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(uri);
            updateDone();
        }
    }

    private void done() {
        int width = getIntent().getIntExtra(WIDTH, 0);
        int height = getIntent().getIntExtra(HEIGHT, 0);
        int quality = getIntent().getIntExtra(QUALITY, 100);
        ArrayList<String> files = new ArrayList<>();
        File dir = new File(getCacheDir(), "imagepicker");
        dir.mkdirs();
        try {
            for (Uri uri : selected) {
                Bitmap bitmap = scaled(decode(uri, 1), width, height);
                // The time plus the index within this pick keeps names apart; two files in the
                // same millisecond become picked_<ms>_0.jpg and picked_<ms>_1.jpg.
                File out = new File(dir, "picked_" + System.currentTimeMillis() + "_" + files.size() + ".jpg");
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                }
                files.add(Uri.fromFile(out).toString());
            }
        } catch (Exception e) {
            // Any decode or write error abandons the pick. Files already written are not returned,
            // and the caller gets RESULT_CANCELED with the message.
            setResult(RESULT_CANCELED, new Intent().putExtra(ERRORMESSAGE, "图片读取失败: " + e.getMessage()));
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(MULTIPLEFILENAMES, files));
        finish();
    }

    /**
     * sample is BitmapFactory's inSampleSize: 1 decodes at full size for output, and 4 gives a
     * quarter of each side for thumbnails.
     */
    private Bitmap decode(Uri uri, int sample) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream gives null for data it cannot decode. Throwing sends that case down the
            // same failure path as a read error.
            if (bitmap == null) {
                throw new IllegalStateException(String.valueOf(uri));
            }
            return bitmap;
        }
    }

    /**
     * Shrinks the image to fit inside the box, keeping the aspect ratio, and never enlarges it; a
     * side of 0 or less sets no limit. For example, 1600x1200 with width 800 and height 0 gives sw
     * 0.5 and sh MAX_VALUE, so scale is 0.5 and the result is 800x600. A 400x300 image with the
     * same box gets scale 1 and is returned as is.
     */
    static Bitmap scaled(Bitmap bitmap, int width, int height) {
        if (width <= 0 && height <= 0) {
            return bitmap;
        }
        float sw = width > 0 ? (float) width / bitmap.getWidth() : Float.MAX_VALUE;
        float sh = height > 0 ? (float) height / bitmap.getHeight() : Float.MAX_VALUE;
        float scale = Math.min(1f, Math.min(sw, sh));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_item_image, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Uri uri = images.get(position);
            ImageView iv = holder.itemView.findViewById(R.id.iv_picker_image);
            try {
                iv.setImageBitmap(decode(uri, 4));
            } catch (Exception e) {
                iv.setImageDrawable(null);
            }
            TextView check = holder.itemView.findViewById(R.id.tv_picker_check);
            // The badge shows the 1-based place in selected, so the second image ticked shows 2;
            // an index of -1 hides the badge.
            int index = selected.indexOf(uri);
            check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            check.setText(String.valueOf(index + 1));
            holder.itemView.setOnClickListener(v -> {
                toggle(uri);
                // Unticking shifts the numbers of all later picks, so every visible cell is
                // rebound, not only this one.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
