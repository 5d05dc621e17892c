/*
 * Stores strings and bitmaps as files under the app cache directory, in a folder "ACache", one
 * file per key. Strings are written as UTF-8 and bitmaps as PNG. Text and bitmaps share the same
 * names, so putting a bitmap under a text key replaces the text. Write failures are only printed.
 * On reading, a missing or unreadable entry gives null.
 */
package com.zennomex.baselibrary.net.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A disk cache in the app's cache folder: one file per key.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The result is ignored. If the folder already exists, nothing changes.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            // Replaces any earlier content of the key's file.
            Files.write(new File(dir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Bitmap value) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            // PNG is lossless, so the quality value 100 does not change the output.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text under the key, null when there is none.
     */
    public String getAsString(String key) {
        File file = new File(dir, key);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            // A read error looks the same to the caller as a missing key.
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        File file = new File(dir, key);
        // decodeFile also returns null when the file is not a decodable image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
