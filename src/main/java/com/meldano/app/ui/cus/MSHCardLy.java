/*
 * A titled card frame that wraps one child declared in XML. The constructor inflates the frame,
 * and onFinishInflate moves the declared child into the frame's container. setData fills in the
 * title and an optional more link that opens the section URL.
 */
package com.meldano.app.ui.cus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;
import com.meldano.app.ui.home.DeepLinkRouter;

public class MSHCardLy extends FrameLayout {
    public MSHCardLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSHCardLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.msh_card_ly, this);

        container = findViewById(R.id.container);
        titleView = findViewById(R.id.tv_title);
        moreView = findViewById(R.id.tv_more);
    }

    private RelativeLayout container;

    private TextView titleView, moreView;

    private void onMoreClick(SuperLayoutBean item, View v) {
        DeepLinkRouter.openUrl(getContext(),item.getUrl(),"",false,false);
    }

    // call me
    public void setData(SuperLayoutBean layout) {
        titleView.setText(layout.getName());

        // The more link is shown and clickable only when the section has a URL; otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(layout.getUrl())) {
            moreView.setVisibility(VISIBLE);
            moreView.setText(layout.getMore());
            moreView.setOnClickListener(v->onMoreClick(layout,v));
        } else
            moreView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The constructor's inflate runs before the XML children are added. Child 0 is therefore
        // the inflated frame, and child 1 must be the single declared content; any other child
        // count throws.
        if (getChildCount()!=2)
            throw new RuntimeException("容器内只允许且必须存在一个布局");

        View child = getChildAt(1);
        removeViewAt(1);
        container.addView(child);
    }
}
