/*
 * Fits the drawable centred in the view through an image matrix, lets the user zoom it between
 * that fit scale and four times it, and pans it while zoomed. Zoom works only with
 * ScaleType.MATRIX; fitImage() reruns when the scale type, drawable or size changes and sets
 * baseScale, the lower bound every zoom path keeps to. Each scale or pan edits matrix and then
 * calls fixTranslation(), which centres or pins the image against the view edges and updates
 * onLeftSide and onRightSide. onTouchEvent claims every event and feeds it to the gesture
 * detectors.
 */
package com.meldano.app.control.imagespre;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with pinch and double-tap zoom and drag while zoomed. A single tap sends message 0
 * to the handler set on it (the gallery closes on it). onLeftSide / onRightSide tell a pager that
 * the zoomed image reached an edge, so the next swipe may turn the page.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Both start false, are set true by fitImage(), and afterwards tell whether the image's left
     * or right edge lies within one pixel inside the view.
     */
    public boolean onLeftSide = false;
    public boolean onRightSide = false;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, reused on each currentScale() call.
     */
    private final float[] values = new float[9];
    /**
     * Fit scale from fitImage(); zoom never goes below it or above MAX_SCALE times it.
     */
    private float baseScale = 1f;
    private Handler handler;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private boolean zoomEnabled;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Reads the matrix's x scale; every scale here is uniform, so it stands for y too.
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Example: base 0.5, current 1.8 and factor 1.2 give 2.16, capped at 2.0, so the
                // matrix is scaled by 2.0 / 1.8 about the pinch focus.
                float target = Math.max(baseScale, Math.min(current * factor, baseScale * MAX_SCALE));
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no handler set the tap does nothing.
                if (handler != null) handler.sendEmptyMessage(0);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 tolerance absorbs float drift: a zoomed image resets to fit on double
                // tap, one at fit zooms 2x around the tap point.
                if (currentScale() > baseScale * 1.01f) {
                    resetScale();
                } else {
                    matrix.postScale(2, 2, e.getX(), e.getY());
                    fixTranslation();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While the image is not zoomed the scroll is declined so the pager can take the
                // swipe.
                if (pagerCanScroll()) return false;
                // distanceX and distanceY are old minus new position, so they are negated to move
                // the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                return true;
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only MATRIX mode turns zoom on; any other scale type leaves layout to the image view.
        zoomEnabled = scaleType == ScaleType.MATRIX;
        super.setScaleType(scaleType);
        if (zoomEnabled) fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomEnabled) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomEnabled) fitImage();
    }

    /**
     * True while the image is not zoomed in, so swipes belong to the pager.
     */
    public boolean pagerCanScroll() {
        return !zoomEnabled || currentScale() <= baseScale * 1.01f;
    }

    public void resetScale() {
        fitImage();
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // Nothing is fitted until a drawable with an intrinsic width and a measured size both
        // exist.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) return;
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // Example: an 800x600 drawable in a 1000x2000 view gives min(1.25, 3.33) = 1.25, a
        // 1000x750 image shifted down (2000 - 750) / 2 = 625 px.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
        // At fit scale the image is no wider than the view, so both edges count as reached.
        onLeftSide = onRightSide = true;
    }

    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // An axis the image doesn't fill is centred; otherwise a gap at either side is closed, so
        // no empty margin shows while zoomed.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        rect.offset(dx, dy);
        // One pixel of slack covers float rounding in the mapped edges.
        onLeftSide = rect.left >= -1;
        onRightSide = rect.right <= getWidth() + 1;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without zoom the scale detector is skipped; the event is still claimed so taps keep
        // reaching the gesture detector.
        if (!zoomEnabled) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
