/*
 * A FrameLayout that turns vertical drags into scrolling of its own content between 0 and
 * maxSlideHeight before its children get to scroll, reporting each offset to OnSlideListener.
 * dispatchTouchEvent commits each gesture to one axis. A horizontal gesture passes through
 * untouched until it ends. A vertical gesture moves currentSlide and calls scrollTo while there is
 * room left, and hands the rest to the children. Released between the two ends, a fast fling
 * finishes the slide with a Scroller, stepped by Handler messages. currentSlide always matches the
 * scrollY it last set; setSlideEnable and setMaxSlideHeight reset both.
 */
package com.meldano.app.ui.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.meldano.app.R;

public class LinkageContainer extends FrameLayout {
    public interface OnSlideListener {
        public void onSlide(int hitSlide);
    }

    /**
     * Fling speed threshold in pixels per second, compared with the tracker's Y velocity on
     * release.
     */
    private static final float VELOCITY = 500;

    private Context context;

    /**
     * When false, every event goes straight to the children and the content stays at
     * maxSlideHeight.
     */
    private boolean slideEnabled;
    private final int initialSlideState = 2;

    private VelocityTracker velocityTracker;
    private int activePointerId;
    private float lastTouchX;
    private float lastTouchY;
    private int touchSlop;
    private int maxFlingVelocity;

    /**
     * At most one of these two locks is set during a gesture; up or cancel clears them.
     */
    private boolean horizontalDragging = false;
    private boolean verticalDragging = false;

    /**
     * Fully slid offset in pixels; currentSlide is clamped to the range 0 to this value.
     */
    private int maxSlideHeight;
    /**
     * When true, a downward drag that starts at maxSlideHeight goes to the children instead of
     * pulling the content back.
     */
    private boolean controlSlideDown;

    private OnSlideListener eventListener;

    /**
     * A float, so small per-event dy values add up; it is truncated to int for scrollTo and the
     * listener.
     */
    private float currentSlide;
    private Scroller scroller;
    /**
     * Set once a drag has moved the content during this gesture; release uses it to decide whether
     * to cancel the children's touch.
     */
    private boolean slideMoved;

    public LinkageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Index 1 of the styleable is read as the enable flag and index 0 as the maximum height in
     * pixels, with defaults false and 0. The final setSlideEnable applies the matching start
     * position.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinkageContainer);
            slideEnabled = a.getBoolean(1, false);
            maxSlideHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new Scroller(context);
        setSlideEnable(slideEnabled);
    }

    /**
     * Both steps are needed: removing pending messages ends the handler loop, and aborting stops
     * the Scroller from producing more offsets.
     */
    private void stopScroll() {
        scrollHandler.removeMessages(MESSAGE_SCROLL);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * The duration in milliseconds equals the distance in pixels: sliding from 120 to 300 gives
     * distance 180 and takes 180 ms. The first message starts the handler loop.
     */
    private void smoothScrollTo(int from, int to) {
        int distance = to - from;
        int duration = (int) (Math.abs(distance) / 2.0F * 2.0F);
        scroller.startScroll(0, from, 0, distance, duration);
        scrollHandler.sendEmptyMessage(MESSAGE_SCROLL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While disabled, or once a gesture is locked horizontal, nothing is intercepted; up or
        // cancel only clears the horizontal lock.
        if (!slideEnabled || horizontalDragging) {
            if (horizontalDragging) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        horizontalDragging = false;
                        break;
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        }

        int action = event.getAction();
        int index = event.getActionIndex();

        switch (action & MotionEvent.ACTION_MASK) {
            // A new gesture stops any running animation and starts a fresh velocity tracker, then
            // records the start point.
            case MotionEvent.ACTION_DOWN: {
                slideMoved = false;
                stopScroll();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                int pointId = event.getPointerId(index);
                activePointerId = pointId;

                int pointerIndex = event.findPointerIndex(pointId);
                if (pointerIndex < 0)
                    return false;

                lastTouchX = event.getX(pointerIndex);
                lastTouchY = event.getY(pointerIndex);
                return super.dispatchTouchEvent(event);
            }
            // The newest pointer becomes the one followed, and its position becomes the new
            // reference, so the drag does not jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointId = event.getPointerId(index);
                activePointerId = pointId;
                int pointerIndex = event.findPointerIndex(pointId);
                if (pointerIndex < 0)
                    return false;
                lastTouchX = event.getX(pointerIndex);
                lastTouchY = event.getY(pointerIndex);
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0)
                    return false;

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    if (velocityTracker == null)
                        return false;
                }
                velocityTracker.addMovement(event);

                float curTouchX = event.getX(pointerIndex);
                float dx = curTouchX - lastTouchX;
                // With a touchSlop of 8, the gesture locks horizontal once |dx| reaches 16 before
                // any vertical lock, and locks vertical once |dy| reaches 8. After a vertical lock
                // the dx test no longer applies.
                if (verticalDragging || Math.abs(dx) < 2 * touchSlop) {
                    float curTouchY = event.getY(pointerIndex);
                    float dy = curTouchY - lastTouchY;

                    if (!verticalDragging && Math.abs(dy) >= touchSlop) {
                        verticalDragging = true;
                        lastTouchX = curTouchX;
                        lastTouchY = curTouchY;
                        // Zeroed on the locking event so the slop distance itself does not move
                        // the content.
                        dy = 0;
                    }

                    if (verticalDragging) {
                        lastTouchY = curTouchY;
                        // Pins X to the point where the vertical lock happened, so the children
                        // see no sideways movement.
                        event.setLocation(lastTouchX, lastTouchY);
                        if (dy > 0) {
                            if (controlSlideDown && currentSlide == maxSlideHeight) {
                                return super.dispatchTouchEvent(event);
                            }

                            // At 0 the content is already fully down, so further downward movement
                            // goes to the children.
                            if (currentSlide <= 0) {
                                return super.dispatchTouchEvent(event);
                            }

                            // Finger down lowers the slide, floored at 0: at currentSlide 50 with
                            // dy 80 the value would be -30 and becomes 0.
                            currentSlide -= dy;
                            if (currentSlide < 0) {
                                currentSlide = 0;
                            }
                            scrollTo(getScrollX(), (int) currentSlide);
                            if (eventListener != null) {
                                eventListener.onSlide((int) currentSlide);
                            }
                            slideMoved = true;
                        } else if (dy < 0) {
                            // Finger up raises the slide up to the maximum: at 100 with max 300
                            // and dy -40 it becomes 140; once at max the movement goes to the
                            // children.
                            if (currentSlide >= maxSlideHeight) {
                                return super.dispatchTouchEvent(event);
                            }
                            currentSlide -= dy;
                            if (currentSlide > maxSlideHeight) {
                                currentSlide = maxSlideHeight;
                            }
                            scrollTo(getScrollX(), (int) currentSlide);
                            if (eventListener != null) {
                                eventListener.onSlide((int) currentSlide);
                            }
                            slideMoved = true;
                        }
                    }
                } else {
                    lastTouchX = curTouchX;
                    horizontalDragging = true;
                    return super.dispatchTouchEvent(event);
                }
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Gestures that never locked to an axis, such as taps, go through unchanged.
                if (!verticalDragging && !horizontalDragging)
                    return super.dispatchTouchEvent(event);
                verticalDragging = false;
                horizontalDragging = false;
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, capped at the system's maximum fling
                // speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                // Released between the ends: the children get a cancel instead of an up. A fling
                // of at least VELOCITY upward (negative) animates to maxSlideHeight and downward
                // to 0; a slower release leaves the content where it is.
                if (currentSlide > 0 && currentSlide < maxSlideHeight) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    if (Math.abs(velocityY) >= VELOCITY) {
                        if (velocityY < 0) {
                            smoothScrollTo((int) currentSlide, maxSlideHeight);
                        } else {
                            smoothScrollTo((int) currentSlide, 0);
                        }
                    }
                } else if (slideMoved && Math.abs(velocityY) < VELOCITY) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointId = event.getPointerId(index);
                if (pointId == activePointerId) {
                    // When the followed pointer lifts, the other of the first two pointers takes
                    // over; only the Y reference is refreshed.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex < 0)
                        return false;
                    lastTouchY = event.getY(pointerIndex);
                    return super.dispatchTouchEvent(event);
                }
                return super.dispatchTouchEvent(event);
            }
            default:
                return super.dispatchTouchEvent(event);
        }
    }

    public int getMaxSlideHeight() {
        return maxSlideHeight;
    }

    public boolean getSlideEnable() {
        return slideEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops any pending scroll message so the animation loop cannot keep running after detach.
        scrollHandler.removeCallbacksAndMessages(null);
    }

    public void setControlSlideDown(boolean controlSlideDown) {
        this.controlSlideDown = controlSlideDown;
    }

    public void setEventListener(OnSlideListener mListener) {
        this.eventListener = mListener;
    }

    /**
     * Like setSlideEnable, this moves the content immediately: disabled puts it at the new
     * maximum, enabled resets it to 0.
     */
    public void setMaxSlideHeight(int maxSlideHeight) {
        this.maxSlideHeight = maxSlideHeight;
        if (!slideEnabled) {
            scrollTo(getScrollX(), this.maxSlideHeight);
            currentSlide = this.maxSlideHeight;
        } else {
            scrollTo(getScrollX(), 0);
            currentSlide = 0;
        }
    }

    /**
     * Moves the content immediately: disabled pins it at maxSlideHeight, enabled resets it to 0,
     * and currentSlide follows either way.
     */
    public void setSlideEnable(boolean slideEnable) {
        this.slideEnabled = slideEnable;
        if (!slideEnable) {
            scrollTo(getScrollX(), maxSlideHeight);
            currentSlide = maxSlideHeight;
        } else {
            scrollTo(getScrollX(), 0);
            currentSlide = 0;
        }
    }

    protected static final int MESSAGE_SCROLL = 1000;

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SCROLL: {
                    if (!scroller.isFinished()) {
                        if (scroller.computeScrollOffset()) {
                            currentSlide = scroller.getCurrY();
                            scrollTo(getScrollX(), (int) currentSlide);
                            if (eventListener != null) {
                                eventListener.onSlide((int) currentSlide);
                            }
                            scrollHandler.sendEmptyMessage(MESSAGE_SCROLL);
                        }
                    }
                }
            }
        }
    };
}
