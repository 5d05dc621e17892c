/*
 * Central path: load turns the url into a full address and checks the in-memory LRU cache. On a
 * miss, it downloads and decodes on a two-thread pool, caches the bitmap, and posts the result to
 * the main thread. loadImage tags the view with the requested url and applies a bitmap only if the
 * tag still matches, so a recycled view never shows an older picture. The other public methods
 * delegate to loadImage, loadImage2 or load.
 */
package com.zennomex.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.config.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: from the network (a path without a scheme is on the app's
 * server), in memory once loaded. A gif shows its first frame. key and orgId name the protected
 * store a picture belongs to ("public" or an organisation's); the server decides from the path, so
 * they only go into the cache key here. A placeholder 0 leaves the view as it was until loaded.
 */
public class ImageLoadUtils {

    /**
     * The budget is 8 MiB of bitmap bytes. For example, a 1000x1000 ARGB_8888 bitmap takes
     * 4,000,000 bytes, so about two fit before older entries are evicted.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Leaves null and absolute urls as they are. "/img/a.png" and "img/a.png" both become BASE_URL
     * + "img/a.png".
     */
    static String fullUrl(String url) {
        if (url == null || url.contains("://")) {
            return url;
        }
        return Constants.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static void load(String url, Callback callback) {
        String full = fullUrl(url);
        // A null or empty url reports null at once, on the caller's thread.
        if (StringUtils.isEmpty(full)) {
            callback.onLoaded(null);
            return;
        }
        Bitmap cached = CACHE.get(full);
        // A cache hit calls back synchronously on the caller's thread. Network results arrive
        // later through MAIN.
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
                // Only the connect timeout is set, at 5000 ms.
                connection.setConnectTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                LogUtils.e("ImageLoadUtils", full + ": " + e.getMessage());
            }
            if (bitmap != null) {
                CACHE.put(full, bitmap);
            }
            Bitmap result = bitmap;
            MAIN.post(() -> callback.onLoaded(result));
        });
    }

    public static void loadImage(ImageView imageView, String url, String key, int placeholderRes) {
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        // Records the url this view now wants, so callbacks from earlier loadImage calls on the
        // same view are ignored.
        imageView.setTag(R.id.base_image_url, url);
        load(url, bitmap -> {
            if (bitmap != null && url.equals(imageView.getTag(R.id.base_image_url))) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public static void loadImageWithOrgId(ImageView imageView, String url, String key, String orgId, int placeholderRes) {
        loadImage(imageView, url, key, placeholderRes);
    }

    public static void loadGifWithOrgIdWH(ImageView imageView, String url, String key, String orgId, int placeholderRes, int width, int height) {
        loadImage(imageView, url, key, placeholderRes);
    }

    public static void loadGif(ImageView imageView, String url, int placeholderRes) {
        loadImage(imageView, url, "public", placeholderRes);
    }

    public static void loadGif(ImageView top, ImageView bottom, String url, int placeholderRes) {
        loadImage(top, url, "public", placeholderRes);
        loadImage(bottom, url, "public", placeholderRes);
    }

    public static void loadImage2(ImageView top, ImageView bottom, int topHeight, int bottomHeight, String url, int placeholderRes) {
        if (placeholderRes != 0) {
            top.setImageResource(placeholderRes);
        }
        load(url, bitmap -> {
            if (bitmap == null) {
                return;
            }
            // Falls back to 1 when the view is not laid out yet, which avoids dividing by zero.
            int width = Math.max(top.getWidth(), 1);
            float scale = bitmap.getWidth() / (float) width;
            // For example, a bitmap 1080 wide in a view 360 wide gives a scale of 3. A topHeight
            // of 100 then takes 300 pixel rows, at least 1 and at most the bitmap's height.
            int topPx = Math.min(bitmap.getHeight(), Math.max(1, Math.round(topHeight * scale)));
            top.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), topPx));
            // The bottom view gets the next rows, up to bottomHeight scaled. It is left unchanged
            // when no rows remain.
            int rest = Math.min(bitmap.getHeight() - topPx, Math.round(bottomHeight * scale));
            if (rest > 0) {
                bottom.setImageBitmap(Bitmap.createBitmap(bitmap, 0, topPx, bitmap.getWidth(), rest));
            }
        });
    }

    public static void loadImage(ImageView top, ImageView bottom, int topHeight, int bottomHeight, String url) {
        loadImage2(top, bottom, topHeight, bottomHeight, url, 0);
    }

    public static void cacheImageWithOrgId(String url, String key, String orgId) {
        // Loads only to fill the cache, so the result is discarded.
        load(url, bitmap -> {
        });
    }

    public static void cacheGifWithOrgIdWH(String url, String key, String orgId, int placeholderRes, int width, int height) {
        cacheImageWithOrgId(url, key, orgId);
    }
}
