package com.welbetec.g.shywl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Picture size and quality for the "Plus" picture requests, set by MainActivity before the camera
 * or album opens and read by PhotoManager when the result comes back, and the bitmap helpers they
 * use.
 */
public class PhotoUtil {
    private static int height;
    private static int width;
    private static int compress;

    public static void SetHeight(int _height) { height = _height; }
    public static int GetHeight() { return height; }
    public static void SetWidth(int _width) { width = _width; }
    public static int GetWidth() { return width; }
    public static void SetCompress(int _compress) { compress = _compress; }
    public static int GetCompress() { return compress; }

    /**
     * Decodes the picture at path no larger than needed for height x width, brings it down to fit,
     * and recompresses it as JPEG at quality. Null when the file cannot be decoded.
     */
    public static Bitmap getImageFromPath(String path, int quality, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outHeight / (sampleSize * 2) >= height && options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return compress(compBitmap(bitmap, height, width), quality);
    }

    /**
     * The bitmap scaled down, keeping its aspect ratio, to fit height x width.
     */
    public static Bitmap compBitmap(Bitmap bitmap, int height, int width) {
        float scale = Math.min((float) height / bitmap.getHeight(), (float) width / bitmap.getWidth());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The bitmap recompressed as JPEG at quality.
     */
    static Bitmap compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    /**
     * The bitmap as JPEG bytes in Base64 text, the form Unity gets; "" for no bitmap.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
