/*
 * Shows one course image whose width is the shorter screen side, with its height scaled to keep
 * the image's own aspect ratio.
 */
package com.meldano.app.ui.course.holder;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;

public class CourseImageHolder extends BaseStyleHolder {

    private CourseDetail.ImageStyle course;
    private ImageView imageView;

    public CourseImageHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.course_holder_image);
    }

    @Override
    public void bind(BaseStyle style) {
        this.course = (CourseDetail.ImageStyle) style;
        Rect rect = CommonUtils.getScreenRect(imageView.getContext());
        float width = rect.width() < rect.height() ? rect.width() : rect.height();
        // Example: a short side of 1080 with a 750 by 500 image gives 1080 * 500 / 750 = 720 px. A
        // width of zero or less collapses the view to 0 px and loads nothing, which also avoids
        // dividing by zero.
        if (course.width > 0) {
            float realHeight = width * course.height / course.width;
            imageView.getLayoutParams().height = (int) realHeight;
            ImageUtils.ImageLoaderHelper.displayImage(course.url, imageView);
        } else {
            imageView.getLayoutParams().height = 0;
        }
    }

}
