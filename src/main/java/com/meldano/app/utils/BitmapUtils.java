/*
 * Shrinks, crops and stores bitmaps. compressBitmap measures a bitmap by JPEG-encoding it at
 * quality 85 and, when the result is over 120 KB, rescales it through scaleBitmap. toCircleBitmap
 * runs that step first, then cuts a square from the result and masks it to a circle.
 * decodeSampledFile reads a file in two passes, bounds first, to pick a power-of-two sample size.
 * saveBitmap writes a JPEG into the cache folder and returns its path.
 */
package com.meldano.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    public static Bitmap compressBitmap(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        byte[] byteArray = stream.toByteArray();

        // The size is in whole kilobytes because the division is on ints, so 1023 bytes gives 0.
        // Encoded size follows area, which goes with the square of the scale, so each side is
        // divided by the square root of the ratio. A 480 KB encoding gives ratio 4, and a 1000×800
        // bitmap becomes 500×400.
        double initialSize = byteArray.length / 1024;

        if (initialSize > 120) {
            double ratio = initialSize / 120;
            bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(ratio),
                    bitmap.getHeight() / Math.sqrt(ratio));
        }


        return bitmap;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each scale factor is target over current size for its axis; the filter flag smooths the
        // resampled pixels.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * @param bitmap 需要切圆角的图片
     * @return 圆角图片
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (null == bitmap) return null;
        try {
            bitmap = compressBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float pixels;
            Rect src, dst;
            float left, right, min;
            // Picks the square to keep: a tall or square bitmap gives its top width×width square,
            // and a wide one gives its centred height×height square. For 400×300, left is 50,
            // right is 350 and the radius is 150, and width is reset to 300 so the output is
            // 300×300.
            if (width <= height) {
                pixels = width / 2;
                left = 0;
                right = width;
                min = width;
            } else {
                pixels = height / 2;
                left = (width - height) / 2;
                right = width - left;
                min = height;
                width = (int) min;
            }
            src = new Rect((int) left, 0, (int) right, (int) min);
            dst = new Rect(0, 0, (int) min, (int) min);
            RectF rect = new RectF(dst);
            Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rect, pixels, pixels, paint);
            // SRC_IN keeps the picture only where the circle already painted pixels, so the
            // corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);
            return output;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }



    /**
     * The picture behind a file or content uri, or null.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        return FileUtils.getBitmapFromUri(context, uri);
    }

    /**
     * The picture at path scaled down by powers of two to at most 1280 pixels a side, or null.
     */
    public static Bitmap decodeSampledFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache folder and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
