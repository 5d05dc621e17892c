/*
 * Collection of static helpers. Most take resources, the clock or the theme from a passed context
 * or from Hippius's application context. They cover resource lookup by name, relative time text,
 * dp conversion, a shared click throttle, dotted-version and date checks, and a reversible XOR
 * plus Base64 text encoding.
 */
package com.zennomex.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.loginupdatelibrary.login.LoginActivity;

import java.io.File;

public class Utils {

    public static boolean isDarkModeStatus(Context context) {
        // Keeps only the night-mode bits of uiMode, so other flags in the value do not affect the
        // result.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static Drawable getDrawable(String resName, Context context) {
        int resId = getDrawableResId(resName, context);
        // getIdentifier returns 0 when no drawable has that name, and then this returns null.
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(Hippius.getApplicationContext(), drawableRes);
    }

    public static String getString(int resId) {
        return Hippius.getApplicationContext().getString(resId);
    }

    public static String getString(String resName, Context context) {
        int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // Returns null when no string resource has that name.
        return resId == 0 ? null : context.getString(resId);
    }

    public static int getDrawableResId(String resName, Context context) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public static int getDimen(int dimenRes) {
        return Hippius.getApplicationContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(Hippius.getApplicationContext(), colorRes);
    }

    /**
     * Returns "" for null and the input unchanged when it does not match pattern. Otherwise, a
     * different year gives yyyy-MM-dd, the same day gives HH:mm, one day earlier gives the fixed
     * prefix plus HH:mm, and any other day gives "MM-dd HH:mm".
     */
    public static String getTimeRecentDescribe(String date, String pattern) {
        if (date == null) {
            return "";
        }
        java.util.Date d;
        try {
            d = new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).parse(date);
        } catch (java.text.ParseException e) {
            return date;
        }
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTime(d);
        java.util.Calendar now = java.util.Calendar.getInstance();
        String hm = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(d);
        if (then.get(java.util.Calendar.YEAR) != now.get(java.util.Calendar.YEAR)) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(d);
        }
        // Compares days of the year. For example, March 5 against March 4 gives 1. A later date in
        // the same year gives a negative value and falls through to the MM-dd form.
        int days = now.get(java.util.Calendar.DAY_OF_YEAR) - then.get(java.util.Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return hm;
        } else if (days == 1) {
            return "昨天 " + hm;
        }
        return new java.text.SimpleDateFormat("MM-dd ", java.util.Locale.getDefault()).format(d) + hm;
    }

    public static Bitmap decodeBase64Image(String base64) {
        // Base64.decode throws IllegalArgumentException on bad input. decodeByteArray returns null
        // when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static File getExternalCacheDir() {
        return Hippius.getApplicationContext().getExternalCacheDir();
    }

    public static void login(Context context) {
        // Without a context, the application context starts the activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        Context from = context == null ? Hippius.getApplicationContext() : context;
        Intent intent = new Intent(from, LoginActivity.class);
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Shared by every caller, so a click anywhere throttles clicks everywhere.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = android.os.SystemClock.uptimeMillis();
        // A rejected click does not move lastClickTime, so the 500 ms are counted from the last
        // accepted click. With clicks at 1000, 1300 and 1600 ms, the second is rejected and the
        // third is accepted. A clock that went backwards also counts as accepted.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dp2px(float dp) {
        // For example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * Hippius.getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * XORs each UTF-8 byte with the key's bytes in a repeating cycle, then writes URL-safe Base64
     * with no padding or line breaks. Null or empty text is returned unchanged.
     */
    public static String en(String text, String key) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] k = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= k[i % k.length];
        }
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static int getColorAttr(Context context, int attr, boolean resolveRefs) {
        android.util.TypedValue value = new android.util.TypedValue();
        // The true argument follows attribute references down to the final value. An attribute the
        // theme cannot resolve gives black.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return Color.BLACK;
        }
        // A literal color is returned directly. Otherwise, the value's resource id is looked up as
        // a color, and black is used when there is none.
        if (value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : Color.BLACK;
    }

    public static boolean matchDate(String text) {
        // The regex requires exactly four, two and two digits. The non-lenient parse then rejects
        // impossible values such as month 13 instead of rolling them over.
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * Returns true only if a is strictly newer. Missing parts count as 0, so "1.2" against "1.2.0"
     * is false and "1.10" against "1.9" is true. Non-numeric input returns false. A part longer
     * than a long can hold throws NumberFormatException.
     */
    public static boolean versionBigThan(String a, String b) {
        if (a == null || b == null || !a.matches("\\d+(\\.\\d+)*") || !b.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /**
     * Reverses en. The decoded text is accepted only if it is valid UTF-8, encodes back to exactly
     * the input, and has no control characters. Anything else, including malformed Base64, returns
     * the input unchanged, so plain ids pass through.
     */
    public static String de(String text, String key) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            byte[] k = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= k[i % k.length];
            }
            String plain = java.nio.charset.StandardCharsets.UTF_8.newDecoder()
                    .decode(java.nio.ByteBuffer.wrap(bytes)).toString();
            if (text.equals(en(plain, key)) && !plain.matches(".*\\p{Cntrl}.*")) {
                return plain;
            }
        } catch (IllegalArgumentException | java.nio.charset.CharacterCodingException e) {
            // not an encoded id
        }
        return text;
    }

    /**
     * Any installed package with that name counts, because flags 0 asks for no extra details.
     */
    public static boolean isAppExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getLanguageForHeader() {
        // Produces "language_COUNTRY", such as "zh_CN", or just the language when the locale has
        // no country.
        java.util.Locale locale = Hippius.getApplicationContext().getResources().getConfiguration().locale;
        return locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "_" + locale.getCountry());
    }
}
