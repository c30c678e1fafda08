/*
 * Shows one comment row: avatar, name, date, service name, text, a star rating and a divider.
 * Tapping the avatar opens the commenting user's detail screen for the entity bound most recently.
 */
package com.meldano.app.ui.course.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.control.RatingBarNoTouch;
import com.meldano.app.ui.course.mode.CourseDetailInfo;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.utils.image.ImageTools;

public class CourseCommentListHolder extends BaseHolder {
    private ImageView mIcon;
    private TextView mName;
    private RatingBarNoTouch mRating;
    private TextView mTime;
    private TextView mSource;
    private TextView mContent;
    private View mDiv;

    private CourseDetailInfo.CommentListStyle mEntity;

    public CourseCommentListHolder(View itemView) {
        super(itemView);

        mIcon = (ImageView) itemView.findViewById(R.id.course_holder_user_icon);
        mName = (TextView) itemView.findViewById(R.id.course_holder_name);
        mRating = (RatingBarNoTouch) itemView.findViewById(R.id.course_holder_rating);
        mTime = (TextView) itemView.findViewById(R.id.course_holder_time);
        mSource = (TextView) itemView.findViewById(R.id.course_holder_source);
        mContent = (TextView) itemView.findViewById(R.id.course_holder_content);

        mDiv = itemView.findViewById(R.id.course_div);

        mIcon.setOnClickListener(mClickListener);
    }

    @Override
    public void bind(BaseStyle t) {
        mEntity = (CourseDetailInfo.CommentListStyle) t;

        ImageTools.setImageLoaderUser(mEntity.avatar, mIcon);
        mName.setText(mEntity.name);
        mTime.setText(mEntity.create_date_format);
        mSource.setText(mEntity.service_name);
        mContent.setText(mEntity.content);

        // Null or empty scores show 0 stars; otherwise the score is parsed as a float, e.g. "4.5"
        // gives 4.5 stars, and a non-numeric score makes parseFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(mEntity.score)) {
            mRating.setRating(Float.parseFloat(mEntity.score));
        } else {
            mRating.setRating(0);
        }

        // The last comment hides its divider with GONE, which removes the divider's space from the
        // layout.
        if (mEntity.ui_isLast) {
            mDiv.setVisibility(View.GONE);
        } else {
            mDiv.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the avatar has this listener; the user_id comes from the entity held at tap
            // time.
            if (v == mIcon) {
                Intent intent = new Intent(v.getContext(), ACHomeUserListDetail.class);
                intent.putExtra("id", mEntity.user_id);
                v.getContext().startActivity(intent);
            }
        }
    };

}
