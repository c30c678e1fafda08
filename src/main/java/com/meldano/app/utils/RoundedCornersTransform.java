/*
 * Glide Transformation that center-crops a bitmap to the aspect ratio of the requested output size
 * and draws it into a rounded rectangle. The corner radius is scaled from output pixels to source
 * pixels. Flags set through setCorners repaint the chosen corners as squares over the rounded
 * result. Callers build it with a Context to get Glide's bitmap pool, optionally set the flags,
 * then hand it to a Glide request.
 */
package com.meldano.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * 自定义圆角
 */
public class RoundedCornersTransform implements Transformation<Bitmap> {

    /**
     * Glide's shared pool, used both to reuse a target bitmap and to return the result bitmap
     * through BitmapResource.
     */
    private BitmapPool bitmapPool;
    /**
     * Radius in output-size pixels. transform rescales it to the crop's resolution.
     */
    private float radius;
    /**
     * All four start false, which leaves every corner rounded. A true flag makes that corner
     * square.
     */
    private boolean topLeft, topRight, bottomLeft, bottomRight;

    public RoundedCornersTransform(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Finds the largest crop of the source with the out ratio. For source 1000x800 and out
        // 200x100, height is 1000*0.5 = 500, which fits, giving 1000x500. For source 1000x400 it
        // would need 500 > 400, so it uses height 400 and width 400*2 = 800.
        Bitmap source = resource.get();
        int width, height;
        if (outWidth > outHeight) {
            float temp = outHeight / (float) outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * temp);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * (outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            float temp = outWidth / (float) outHeight;
            height = source.getHeight();
            width = (int) (source.getHeight() * temp);
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * (outHeight / (float) outWidth));
            }
        } else {
            // A square request uses the shorter source side, for example 1000x800 becomes 800x800.
            width = height = Math.min(source.getWidth(), source.getHeight());
        }
        // Keeps the corner the same size on screen. With radius 10 and a 500-pixel crop shown at
        // out height 100, it draws with 10*5 = 50.
        float radius = this.radius * ((float) height / outHeight);
        // A pooled bitmap of the right size avoids a new allocation. createBitmap is only the
        // fallback when the pool has none.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // Centers the crop: in the 1000x400 case, dx = (1000-800)/2 = 100, so the shader shifts
        // the source left by 100 pixels.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height) / 2;

        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        // The shader paints source pixels wherever the shape is drawn, so the rounded rect both
        // crops and rounds in one call.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Each flagged corner gets a radius-sized square filled from the same shader, covering the
        // rounded curve there so that corner ends up square.
        if (topLeft) {
            canvas.drawRect(0f, 0f, radius, radius, paint);
        }
        if (topRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (bottomLeft) {
            canvas.drawRect(0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (bottomRight) {
            canvas.drawRect(
                    canvas.getWidth() - radius,
                    canvas.getHeight() - radius,
                    canvas.getWidth(),
                    canvas.getHeight(),
                    paint);
        }
        // Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
        // released.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    /**
     * 设置圆角位置
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Takes effect on the next transform call, and only changes the corners whose flag is true
        // to square.
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * Same as setCorners.
     */
    public void setCornerFlags(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Forwards the same four flags to setCorners.
        setCorners(topLeft, topRight, bottomLeft, bottomRight);
    }
}
