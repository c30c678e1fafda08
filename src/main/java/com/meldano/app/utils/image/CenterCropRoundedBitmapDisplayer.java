/*
 * Crops a loaded bitmap to the target view's aspect ratio around its centre, then passes the crop
 * to RoundedBitmapDisplayer to round and show. display only swaps in the cropped bitmap, and
 * centerCrop does all the geometry.
 */
package com.meldano.app.utils.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Rounded corners like RoundedBitmapDisplayer, after cutting the bitmap to the view's proportions
 * around its centre (centre crop).
 */
public class CenterCropRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

    public CenterCropRoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        super.display(centerCrop(bitmap, imageAware.getWidth(), imageAware.getHeight()), imageAware, loadedFrom);
    }

    /**
     * A view not yet measured (width or height 0) gets the bitmap uncropped. The long products
     * stop large sizes overflowing int. Example: a 400x100 bitmap in a 100x100 view gives 400*100
     * > 100*100, so cw = 100*100/100 = 100 and the crop starts at x = (400-100)/2 = 150. A crop
     * size of 0 keeps the original, because Bitmap.createBitmap rejects a zero width or height.
     */
    private static Bitmap centerCrop(Bitmap bitmap, int viewWidth, int viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if ((long) w * viewHeight > (long) h * viewWidth) {
            int cw = (int) ((long) h * viewWidth / viewHeight);
            return cw > 0 ? Bitmap.createBitmap(bitmap, (w - cw) / 2, 0, cw, h) : bitmap;
        }
        int ch = (int) ((long) w * viewHeight / viewWidth);
        return ch > 0 ? Bitmap.createBitmap(bitmap, 0, (h - ch) / 2, w, ch) : bitmap;
    }
}
