/*
 * Binds one course comment row. The constructor looks up the avatar, name, rating, time, source
 * and content views and wires a click on the avatar. bind casts the style to
 * CourseDetail.CommentStyle, fills those views and keeps the comment, so a later avatar click can
 * open AcyPersonal with that user's id as the "id" extra.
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
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.image.ImageLoaderHelper;

public class CommentHolder extends BaseStyleHolder {

    private ImageView avatarView;
    private TextView nameView;
    private RatingBarNoTouch ratingView;
    private TextView timeView;
    private TextView sourceView;
    private TextView contentView;
    /**
     * Last bound comment, which the avatar listener reads userId from, so a click follows
     * whichever item the recycled holder shows now.
     */
    private CourseDetail.CommentStyle comment;
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is only attached to avatarView, so this check always passes for the
            // clicks it receives.
            if (v == avatarView) {
                Intent intent = new Intent(v.getContext(), AcyPersonal.class);
                intent.putExtra("id", comment.userId);
                v.getContext().startActivity(intent);
            }
        }
    };

    public CommentHolder(View view) {
        super(view);
        avatarView = view.findViewById(R.id.course_holder_user_icon);
        nameView = view.findViewById(R.id.course_holder_name);
        ratingView = view.findViewById(R.id.course_holder_rating);
        timeView = view.findViewById(R.id.course_holder_time);
        sourceView = view.findViewById(R.id.course_holder_source);
        contentView = view.findViewById(R.id.course_holder_content);

        avatarView.setOnClickListener(avatarClickListener);
    }

    @Override
    public void bind(BaseStyle style) {
        comment = (CourseDetail.CommentStyle) style;

        ImageLoaderHelper.displayUserAvatar(comment.avatar, avatarView);
        nameView.setText(comment.name);
        timeView.setText(comment.createDateFormat);
        sourceView.setText(comment.serviceName);
        contentView.setText(comment.content);
        // score arrives as a string. An empty or null score shows zero stars; otherwise
        // Float.parseFloat turns a numeric string such as "4.5" into a rating of 4.5.
        if (!TextUtils.isEmpty(comment.score))
            ratingView.setRating(Float.parseFloat(comment.score));
        else
            ratingView.setRating(0);
    }
}
