/*
 * Displays a bitmap scaled to fit and centred in the view, dims everything outside a crop frame,
 * and maps that frame back to bitmap pixels on request. layoutImage() derives scale and imageRect
 * from the view and bitmap sizes, then resetFrame() places frameRect inside imageRect. Both run
 * again whenever the bitmap or view size changes, so the frame is reset rather than carried over.
 * ACTION_DOWN picks a corner or the frame body, and each ACTION_MOVE delta then either shifts the
 * frame, clamped to imageRect, or resizes it from that corner.
 */
package com.meldano.app.control.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. The frame moves by dragging
 * inside it and resizes by dragging a corner (kept square in RATIO_1_1). getCroppedBitmap()
 * returns the framed part of the bitmap at its own resolution.
 */
public class CropImageView extends View {

    public enum CropMode {
        RATIO_1_1, RATIO_FREE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * touchMode is chosen on ACTION_DOWN and read on every ACTION_MOVE until the gesture ends.
     */
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_CORNER = 2;

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.RATIO_1_1;
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    /**
     * touchPadding is the half-size of the square hit zone around each corner; minFrame is the
     * smallest frame side a corner drag may leave, both in pixels.
     */
    private final float touchPadding;
    private final float minFrame;
    /**
     * Screen pixels per bitmap pixel, shared by layoutImage() and getCroppedBitmap(); it stays 1
     * until a bitmap and a non-zero view size are both known.
     */
    private float scale = 1f;
    private int touchMode = TOUCH_NONE;
    /**
     * Corner code from findCorner(), 0 for none; it is only read while touchMode is TOUCH_CORNER.
     */
    private int corner = 0;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The 24 and 48 are dp values turned into pixels: on density 2 the corner zone reaches 48
        // px from a corner and the frame can't shrink below 96 px.
        touchPadding = 24 * density;
        minFrame = 48 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFFFFFFFF);
        maskPaint.setColor(0x99000000);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        resetFrame();
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // layoutImage() must run first because resetFrame() reads the imageRect it sets.
        layoutImage();
        resetFrame();
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.getValue());
        // Goes through setImageBitmap() so scale, imageRect and the frame are recomputed; at 90
        // and 270 degrees the bitmap's width and height swap.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        // Example: a 2000x1000 bitmap in a 1000x1000 view has scale 0.5 and imageRect top 250, so
        // a frame at left 100, top 300 maps to source left 200, top 100.
        int left = (int) Math.max(0, (frameRect.left - imageRect.left) / scale);
        int top = (int) Math.max(0, (frameRect.top - imageRect.top) / scale);
        // Width is capped so left plus width never passes the bitmap's right edge, as createBitmap
        // requires.
        int width = (int) Math.min(bitmap.getWidth() - left, frameRect.width() / scale);
        int height = (int) Math.min(bitmap.getHeight() - top, frameRect.height() / scale);
        // With no usable area the whole bitmap is returned uncropped.
        if (width <= 0 || height <= 0) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is zero and layoutImage() returned early, so this is
        // where a bitmap set earlier first gets placed.
        layoutImage();
        resetFrame();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // The smaller ratio keeps the whole bitmap visible: a 4000x3000 bitmap in a 1080x1920 view
        // gives min(0.27, 0.64) = 0.27, an 1080x810 image with 555 px above and below.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    private void resetFrame() {
        // imageRect stays empty until layoutImage() has run with a bitmap and a size, so the frame
        // is left as it is.
        if (imageRect.isEmpty()) return;
        if (cropMode == CropMode.RATIO_1_1) {
            // The square side is 80% of the shorter image side, 648 px for an 1080x810 image,
            // centred on it.
            float size = Math.min(imageRect.width(), imageRect.height()) * 0.8f;
            frameRect.set(imageRect.centerX() - size / 2, imageRect.centerY() - size / 2,
                    imageRect.centerX() + size / 2, imageRect.centerY() + size / 2);
        } else {
            frameRect.set(imageRect);
            // Insetting by 10% on each side leaves the frame at 80% of each image dimension.
            frameRect.inset(imageRect.width() * 0.1f, imageRect.height() * 0.1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Top and bottom strips span the full image width; the side pieces fill only between the
        // frame's top and bottom, so the dim areas never overlap.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, maskPaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(x, y);
                // Corners are tested first, so a touch near a corner resizes even though that
                // point is also inside the frame.
                touchMode = corner != 0 ? TOUCH_CORNER : frameRect.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame declines the gesture, so its later
                // moves are not delivered here.
                return touchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are updated on every move, so dx and dy are steps since the last
                // event, not totals since the press.
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (touchMode == TOUCH_MOVE) {
                    // dx is kept between the gap to the image's left edge (zero or negative) and
                    // the gap to its right edge, so the frame stops flush against the image.
                    dx = Math.max(imageRect.left - frameRect.left, Math.min(dx, imageRect.right - frameRect.right));
                    dy = Math.max(imageRect.top - frameRect.top, Math.min(dy, imageRect.bottom - frameRect.bottom));
                    frameRect.offset(dx, dy);
                } else if (touchMode == TOUCH_CORNER) {
                    resizeCorner(dx, dy);
                }
                invalidate();
                return true;
            default:
                touchMode = TOUCH_NONE;
                return true;
        }
    }

    // 1 左上, 2 右上, 3 左下, 4 右下
    private int findCorner(float x, float y) {
        // Checked in this order, so when a small frame makes two corner zones overlap the earlier
        // corner wins.
        if (near(x, y, frameRect.left, frameRect.top)) return 1;
        if (near(x, y, frameRect.right, frameRect.top)) return 2;
        if (near(x, y, frameRect.left, frameRect.bottom)) return 3;
        if (near(x, y, frameRect.right, frameRect.bottom)) return 4;
        return 0;
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.abs(x - cx) < touchPadding && Math.abs(y - cy) < touchPadding;
    }

    private void resizeCorner(float dx, float dy) {
        if (cropMode == CropMode.RATIO_1_1) {
            // Square mode projects the step on the corner's diagonal: corner 4 dragged by (10, 4)
            // moves right and bottom by 7 each, keeping the sides equal.
            float d = (corner == 1 || corner == 4) ? (dx + dy) / 2 : (dx - dy) / 2;
            dx = d;
            dy = (corner == 1 || corner == 4) ? d : -d;
        }
        // Works on a copy, so a rejected step leaves frameRect unchanged.
        RectF r = new RectF(frameRect);
        if (corner == 1 || corner == 3) r.left += dx; else r.right += dx;
        if (corner == 1 || corner == 2) r.top += dy; else r.bottom += dy;
        // A step that is too small or leaves the image is dropped whole rather than clamped, so a
        // fast drag past an edge can stop the corner short of it.
        if (r.width() < minFrame || r.height() < minFrame) return;
        if (r.left < imageRect.left || r.top < imageRect.top || r.right > imageRect.right || r.bottom > imageRect.bottom) return;
        frameRect.set(r);
    }
}
