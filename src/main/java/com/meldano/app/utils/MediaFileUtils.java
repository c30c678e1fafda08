package com.meldano.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Media files: names, Base64 text for upload, and decoding.
 */
public class MediaFileUtils {

    public static String getFileName(String url) {
        return FileUtils.getFileName(url);
    }

    /**
     * The bytes of the file as Base64 text, or "" when it cannot be read.
     */
    public static String encodeBase64FromPath(String path) {
        if (path == null) return "";
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    public static Bitmap decodeUri(Context context, Uri uri) {
        return FileUtils.getBitmapFromUri(context, uri);
    }
}
