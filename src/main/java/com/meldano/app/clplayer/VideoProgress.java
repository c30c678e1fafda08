/*
 * Draws a horizontal seek bar: a background track, a buffered part and a played part, each a
 * fraction from 0 to 1 of the track between the side paddings, plus a round thumb at the played
 * fraction. Touches set the played fraction from the finger's x position and report it through a
 * ProgressListener. While a drag is in progress setMajor is ignored, so outside progress updates
 * do not move the thumb under the finger.
 */
package com.meldano.app.clplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class VideoProgress extends View {

    /**
     * Shared by every shape in onDraw; its color is set before each one.
     */
    private Paint paint;

    /**
     * 背景色
     */
    private int backgroundColor = Color.GRAY;

    /**
     * 缓冲色
     */
    private int minorColor = Color.WHITE;

    /**
     * 进度条颜色
     */
    private int majorColor = 0xFF0097FF;

    /**
     * 缓冲
     */
    private float minor;

    /**
     * 播放进度
     */
    private float major;

    /**
     * 两边内边距
     */
    private int padding;

    /**
     * 横条默认高度
     */
    private int barHeight;

    /**
     * 拖动点半径
     */
    private int thumbRadius;

    /**
     * 是否在拖动状态
     */
    private boolean touching;

    public VideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setWillNotDraw(false);

        // Raw pixel sizes, not scaled for screen density; barHeight is half the bar's thickness,
        // so the bar is 8 px tall.
        padding = 18;
        barHeight = 4;
        thumbRadius = 15;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * postInvalidate lets this and the setters below be called off the UI thread.
     */
    public void reset() {
        minor = 0;
        major = 0;
        postInvalidate();
    }

    public float getMajor() {
        return major;
    }

    public float getMinor() {
        return minor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        // A background color of 0 skips the track, leaving it transparent.
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            canvas.drawRect(padding, height / 2 - barHeight, width - padding, height / 2 + barHeight, paint);
        }

        // Drawn in order so the played part covers the buffered part; e.g. a 336 px view gives a
        // 300 px track, so minor 0.4 ends the fill at 18 + 120 = 138 px.
        paint.setColor(minorColor);
        canvas.drawRect(padding, height / 2 - barHeight, padding + minor * (width - padding * 2), height / 2 + barHeight, paint);

        paint.setColor(majorColor);
        canvas.drawRect(padding, height / 2 - barHeight, padding + major * (width - padding * 2), height / 2 + barHeight, paint);

        canvas.drawCircle(major * (width - padding * 2) + padding, height / 2, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //当控件不可用时，直接返回false
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        float x = event.getX() - padding;
        // The track width leaves out both paddings, and x is measured from the track's left end.
        // For example, a 236 px wide view gives a 200 px track, and a touch at 118 px gives 0.5.
        float width = this.getWidth() - padding * 2;
        float percentage;

        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops a scrolling parent from taking over the drag; released again on up or
                // cancel.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            touching = true;
            // Clamped to 0..1 in each branch, since the finger can move past either end of the
            // track.
            percentage = x / width;
            major = percentage;
            if (major < 0) {
                major = 0;
            } else if (major > 1) {
                major = 1;
            }
            if (listener != null) {
                listener.onTouchStateChanged(true);
                listener.onProgressChanged(major);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {

            touching = true;

            percentage = x / width;
            major = percentage;
            if (major < 0) {
                major = 0;
            } else if (major > 1) {
                major = 1;
            }
            if (listener != null) {
                listener.onProgressChanged(major);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel is handled like up, so a cancelled drag still ends with onProgressReleased at
            // the last x position.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            touching = false;

            percentage = x / width;
            major = percentage;
            if (major < 0) {
                major = 0;
            } else if (major > 1) {
                major = 1;
            }
            if (listener != null) {
                listener.onTouchStateChanged(false);
                listener.onProgressReleased(major);
            }
        }
        // Other actions change nothing but still redraw, and every event is consumed while
        // enabled.
        invalidate();
        return true;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setMajor(float major) {
        // Dropped while the user drags, so playback updates do not pull the thumb from the finger;
        // other values are clamped to 0..1.
        if (touching) {
            return;
        }
        if (major < 0) {
            this.major = 0;
        } else if (major > 1) {
            this.major = 1;
        } else {
            this.major = major;
        }
        postInvalidate();
    }

    public void setMinor(float minor) {
        if (minor < 0) {
            this.minor = 0;
        } else if (minor > 1) {
            this.minor = 1;
        } else {
            this.minor = minor;
        }
        postInvalidate();
    }

    private ProgressListener listener;

    public interface ProgressListener {

        void onProgressChanged(float progress);

        void onTouchStateChanged(boolean touching);

        void onProgressReleased(float progress);
    }
}
