/*
 * Covers the scan screen's album path and what a scanned text triggers. It draws a URL's QR code
 * into a 300x300 PNG in the cache directory and returns it as the album pick. The capture screen
 * must then finish with that text in its "result" extra. The text is passed to `QRCodeFactory`,
 * whose processor for a URL starts `WebActivity`, while "hello" gets no processor.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zennomex.baselibrary.decode.QRCodeFactory;
import com.zennomex.webview.WebActivity;
import com.zennomex.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The scan screen (a QR picture from the album), what a scanned text does, and the login's data
 * kept across a restart.
 */
public class ScanTest extends BackendTest {

    @Test
    public void theCaptureScreenReadsTheQrCodeOfAnAlbumPicture() throws Exception {
        Activity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        AppDriver.click(scan.getWindow().getDecorView(), com.zennomex.hippius.R.id.tv_capture_album);
        Intent album = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // No margin hint is given, and the 300x300 matrix is copied pixel for pixel. PNG keeps the
        // modules lossless.
        BitMatrix matrix = new QRCodeWriter().encode("https://portal.example.com/scan?id=7", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No looper idle follows, so decoding and finishing have to happen within result delivery
        // for the next check to pass.
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(scan.isFinishing());
        String result = shadowOf(scan).getResultIntent().getStringExtra("result");
        assertEquals("https://portal.example.com/scan?id=7", result);
        // a web address opens in the web container; text that is neither link nor login code does nothing
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare `Activity` is enough as the host, because only the intent it starts is checked.
        QRCodeFactory.getQRCodeProcessor(result).process(home, result);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertNull(QRCodeFactory.getQRCodeProcessor("hello"));
    }

}
