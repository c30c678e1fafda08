/*
 * Sizes a TextureView to the video's shape according to a display mode. setVideoSize,
 * setAspectRatio and setVideoRotation store the inputs. onMeasure runs doMeasure, which turns the
 * parent's measure specs into measuredWidth and measuredHeight, and then passes those fields to
 * setMeasuredDimension. A rotation of 90 or 270 degrees swaps the incoming specs, because
 * setVideoRotation also rotates the view itself.
 */
package com.meldano.app.clplayer;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class AspectRatioTextureView extends TextureView {
    /**
     * The last positive size given to setVideoSize. It is 0 until then, and doMeasure falls back
     * to the default sizes.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * The pixel aspect ratio as a fraction. It is applied only when both parts are positive, and
     * only in modes other than 4 and 5.
     */
    private int sarNum;
    private int sarDen;

    /**
     * 0：按视频比例适应父布局
     * 1：按视频比例铺满父布局
     * 3：直接使用父布局给出的尺寸
     * 4：按 16:9 显示
     * 5：按 4:3 显示
     * 其他：按视频比例适应，且不超过视频原始尺寸
     */
    private int aspectRatioMode = 0;

    private int videoRotation;
    /**
     * doMeasure writes these results and onMeasure reads them right after.
     */
    private int measuredWidth;
    private int measuredHeight;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the view is turned a quarter, its own width lies along the parent's height, so the
        // specs trade places first.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempWidthMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempWidthMeasureSpec;
        }

        // These fallbacks are used only while the video size is unknown. They give the spec size
        // under AT_MOST or EXACTLY, and 0 when the spec is unspecified.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatioMode != 3) {
            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
                // -2147483648 is MeasureSpec.AT_MOST and 1073741824 is MeasureSpec.EXACTLY. This
                // branch handles the case where both sides are bounded by a maximum.
                if (widthSpecMode == -2147483648 && heightSpecMode == -2147483648) {
                    float specWidth = widthMeasureSpec;
                    float specHeight = heightMeasureSpec;
                    float specAspectRatio = specWidth / specHeight;
                    float displayAspectRatio;
                    if (aspectRatioMode == 4) {
                        if (videoRotation != 90 && videoRotation != 270) {
                            displayAspectRatio = 1.7777778f;
                        } else {
                            displayAspectRatio = 0.5625f;
                        }
                    } else if (aspectRatioMode == 5) {
                        if (videoRotation != 90 && videoRotation != 270) {
                            displayAspectRatio = 1.3333334f;
                        } else {
                            displayAspectRatio = 0.75f;
                        }
                    } else {
                        // Example: a 720x576 frame with a 16:15 sample ratio gives 1.25 * 16 / 15
                        // = 1.333.
                        displayAspectRatio = (float) videoWidth / videoHeight;
                        if (sarNum > 0 && sarDen > 0)
                            displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                    }

                    // This is true when the content is relatively wider than the space, e.g. 16:9
                    // video (1.778) in a 1080x1920 portrait space (0.5625).
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                    if (aspectRatioMode != 0) {
                        if (aspectRatioMode == 1) {
                            // Mode 1 lengthens one side so the content fills the space and may
                            // overflow it. With the numbers above, the width becomes 1920 * 1.778
                            // = 3413 while the height stays 1920.
                            if (shouldBeWider) {
                                widthMeasureSpec = (int) (specHeight * displayAspectRatio);
                            } else {
                                heightMeasureSpec = (int) (specWidth / displayAspectRatio);
                            }
                            this.measuredWidth = widthMeasureSpec;
                            this.measuredHeight = heightMeasureSpec;
                            return;
                        }
                        if (aspectRatioMode != 4 && aspectRatioMode != 5) {
                            // The remaining modes fit like mode 0 but never exceed the video's own
                            // size. For example, 1920x1080 video gets width min(1920, 1080) = 1080
                            // and height 1080 / 1.778 = 607.
                            if (shouldBeWider) {
                                widthMeasureSpec = Math.min(videoWidth, widthMeasureSpec);
                                heightMeasureSpec = (int) (widthMeasureSpec / displayAspectRatio);
                            } else {
                                heightMeasureSpec = Math.min(videoHeight, heightMeasureSpec);
                                widthMeasureSpec = (int) (heightMeasureSpec * displayAspectRatio);
                            }
                            this.measuredWidth = widthMeasureSpec;
                            this.measuredHeight = heightMeasureSpec;
                            return;
                        }
                    }

                    // Modes 0, 4 and 5 fit inside the space. The limiting side keeps its spec size
                    // and the other side follows the ratio, giving 1080x607 for the example above.
                    if (!shouldBeWider) {
                        widthMeasureSpec = (int) (specHeight * displayAspectRatio);
                    } else {
                        heightMeasureSpec = (int) (specWidth / displayAspectRatio);
                    }
                } else if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                    // With both sides exact, cross-multiplying compares the ratios without
                    // division, using the raw video size with no sample ratio. For 1920x1080 video
                    // in 1080x1920, 1920*1920 > 1080*1080, so the height becomes 1080*1080/1920 =
                    // 607.
                    if (videoWidth * heightMeasureSpec < widthMeasureSpec * videoHeight) {
                        widthMeasureSpec = videoWidth * heightMeasureSpec / videoHeight;
                    } else if (videoWidth * heightMeasureSpec > widthMeasureSpec * videoHeight) {
                        heightMeasureSpec = videoHeight * widthMeasureSpec / videoWidth;
                    }
                } else if (widthSpecMode == 1073741824) {
                    // The height follows the video ratio, but an AT_MOST height that would be
                    // exceeded keeps its limit instead.
                    int h = videoHeight * widthMeasureSpec / videoWidth;
                    if (heightSpecMode != -2147483648 || h <= heightMeasureSpec) {
                        heightMeasureSpec = h;
                    }
                } else if (heightSpecMode == 1073741824) {
                    int w = videoWidth * heightMeasureSpec / videoHeight;
                    if (widthSpecMode != -2147483648 || w <= widthMeasureSpec) {
                        widthMeasureSpec = w;
                    }
                } else {
                    int w;
                    // Start from the video size, scale down to an AT_MOST height first, then to an
                    // AT_MOST width if it is still too wide.
                    if (heightSpecMode == -2147483648 && videoHeight > heightMeasureSpec) {
                        w = heightMeasureSpec * videoWidth / videoHeight;
                    } else {
                        w = videoWidth;
                        heightMeasureSpec = videoHeight;
                    }
                    if (widthSpecMode == -2147483648 && w > widthMeasureSpec) {
                        heightMeasureSpec = videoHeight * widthMeasureSpec / videoWidth;
                    } else {
                        widthMeasureSpec = w;
                    }
                }
            } else {
                widthMeasureSpec = width;
                heightMeasureSpec = height;
            }
        }

        this.measuredWidth = widthMeasureSpec;
        this.measuredHeight = heightMeasureSpec;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored, so the previous size stays in use.
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        doMeasure(widthMeasureSpec, heightMeasureSpec);
        // doMeasure only fills the fields, so it must run before they are passed on.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setAspectRatio(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
        this.requestLayout();
    }


    public void setVideoRotation(int degree) {
        // The rotation is stored for the next doMeasure and also applied as the view's drawing
        // rotation.
        this.videoRotation = degree;
        this.setRotation((float)degree);
    }
}
