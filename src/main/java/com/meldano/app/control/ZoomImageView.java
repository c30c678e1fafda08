package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;

import com.meldano.app.control.imagespre.TouchImageView;

/**
 * Zoomable picture of the image preview: always scales through its matrix.
 */
public class ZoomImageView extends TouchImageView {

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }
}
