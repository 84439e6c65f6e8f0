package br.com.cymero.binoculo.extras;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for uploads.
 */
public class BitmapUtil {

    /**
     * Compresses the bitmap as JPEG and returns it as a single-line base64 string.
     */
    public static String getBase64FromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality is 90 of 100. NO_WRAP leaves out line breaks, so the string goes as one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
