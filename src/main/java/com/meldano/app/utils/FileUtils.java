package com.meldano.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * File names and image files for upload.
 */
public class FileUtils {

    /**
     * The last path segment of a url or path, without its query: ".../a/b.jpg?x=1" gives "b.jpg".
     */
    public static String getFileName(String url) {
        if (url == null) return "";
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * The picture at path as Base64 JPEG text (at most 1280 pixels a side), or "" when it cannot be
     * read.
     */
    public static String bitmap2Bytes(String path) {
        if (path == null) return "";
        Bitmap bitmap = BitmapUtils.decodeSampledFile(path);
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The picture behind a content or file uri, or null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
