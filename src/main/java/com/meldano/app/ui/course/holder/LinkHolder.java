/*
 * Binds a CourseDetail.CommentFooterStyle row as a tappable link. bind shows its text and stores
 * it, and a tap anywhere on the item opens its url in a web view through DeepLinkRouter, passing
 * an empty string as the third argument.
 */
package com.meldano.app.ui.course.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.ui.home.DeepLinkRouter;

public class LinkHolder extends BaseStyleHolder {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty or null url opens nothing and only shows an error toast.
            if (TextUtils.isEmpty(link.url)) {
                ToastUtils.show("打开出错，请稍后再试");
                return;
            }
            DeepLinkRouter.openWebViewWithUrl(v.getContext(), link.url, "");
        }
    };
    /**
     * Set by bind and read by the click listener, so a tap uses the item most recently bound.
     */
    private CourseDetail.CommentFooterStyle link;
    private TextView contentView;

    public LinkHolder(View itemView) {
        super(itemView);

        contentView = itemView.findViewById(R.id.course_holder_content);

        itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bind(BaseStyle style) {
        link = (CourseDetail.CommentFooterStyle) style;

        contentView.setText(link.content);
    }
}
