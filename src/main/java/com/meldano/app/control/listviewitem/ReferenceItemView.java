/*
 * Renders one reference group: a title plus a grid of entries laid out two per row, each showing
 * an icon and name and opening its URL in a web view when tapped. Setup inflates the fixed layout
 * and records how many children it holds, so each later bind strips only the rows it added before
 * appending fresh ones. Callers rebind through setDataAndUpdateView, and rows are rebuilt on each
 * bind rather than reused.
 */
package com.meldano.app.control.listviewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.ReferenceData;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

/**
 * 该页面供参考资料或者其它类型数据的显示
 */
public class ReferenceItemView extends RelativeLayout {
    private Context mContext;
    private TextView mTitle;
    private LinearLayout mLinearLayout;
    private ReferenceData.Items mItem;
    /**
     * Number of children the inflated layout already holds; rows added by updateView sit after
     * this index.
     */
    private int mBaseChildCount;

    public ReferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReferenceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ReferenceItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initView();
    }

    // 初始化控件
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.fragment_reference_itemview, this);
        mTitle = (TextView) findViewById(R.id.fragment_reference_itemview_title);
        mLinearLayout = (LinearLayout) findViewById(R.id.fragment_reference_itemview_root);
        // Counted once, before any rows exist, so it marks where bound rows begin.
        mBaseChildCount = mLinearLayout.getChildCount();
    }

    /**
     * A null item leaves the current title and rows untouched, because updateView returns early.
     */
    public void setDataAndUpdateView(ReferenceData.Items item) {
        mItem = item;
        updateView();
    }

    /**
     * 显示数据，每行显示两个条目
     */
    private void updateView() {
        // 1.检查数据是否存在
        if (mItem == null)
            return;
        // 2.开始处理数据
        mTitle.setText(mItem.name);// 标题
        // Removes everything after the layout's own children; on the first bind the count is zero,
        // so nothing is removed.
        mLinearLayout.removeViews(mBaseChildCount, mLinearLayout.getChildCount() - mBaseChildCount);

        if (mItem.content != null && mItem.content.size() > 0) {
            // Rows are the entry count divided by two, rounded up: five entries give 5 / 2 + 1 = 3
            // rows, the last holding one entry.
            int row = mItem.content.size() % 2 == 0 ? mItem.content.size() / 2 : mItem.content
                    .size() / 2 + 1;
            for (int i = 0; i < row; i++) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.fragment_reference_itemview_child, null);
                ImageView img_1 = (ImageView) view
                        .findViewById(R.id.fragment_reference_itemview_child_img_1);
                ImageView img_2 = (ImageView) view
                        .findViewById(R.id.fragment_reference_itemview_child_img_2);
                TextView title_1 = (TextView) view
                        .findViewById(R.id.fragment_reference_itemview_child_title_1);
                TextView title_2 = (TextView) view
                        .findViewById(R.id.fragment_reference_itemview_child_title_2);

                // img控件的高度根据屏幕宽度进行适配
                int imgWidth = (Config.SCREEN_WIDTH() - Utils.dip2px(10) * 3) / 2;
                // Each image is half the screen width less three 10 dp gaps, with its height
                // scaled by 88/170 in integer math; if the screen is 1080 px and dip2px(10) gives
                // 30, the width is (1080 - 90) / 2 = 495 and the height 495 * 88 / 170 = 256.
                RelativeLayout.LayoutParams lpImg1 = (RelativeLayout.LayoutParams) img_1
                        .getLayoutParams();
                lpImg1.height = imgWidth * 88 / 170;
                RelativeLayout.LayoutParams lpImg2 = (RelativeLayout.LayoutParams) img_2
                        .getLayoutParams();
                lpImg2.height = imgWidth * 88 / 170;

                // Entry i * 2 always exists, because the row count is rounded up from the entry
                // count.
                final ReferenceData.Content content1 = mItem.content.get(i * 2);
                title_1.setText(content1.name);
                ImageTools.setImageLoaderHomeRounded(content1.icon, img_1);
                // The listener captures content1, so each row opens the URL of the entry it was
                // built for.
                view.findViewById(R.id.fragment_reference_itemview_child_1).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.v(content1.url);
                                OpenViewManager.openWebViewWithUrl(mContext, content1.url,
                                        content1.name);
                            }
                        });

                // With an odd entry count the last row's second slot is skipped, so it keeps
                // whatever the child layout defines and gets no click listener.
                if (i * 2 + 1 < mItem.content.size()) {
                    final ReferenceData.Content content2 = mItem.content.get(i * 2 + 1);
                    title_2.setText(content2.name);
                    ImageTools.setImageLoaderHomeRounded(content2.icon, img_2);
                    view.findViewById(R.id.fragment_reference_itemview_child_2).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.v(content2.url);
                                    OpenViewManager.openWebViewWithUrl(mContext, content2.url,
                                            content2.name);
                                }
                            });
                }
                // Rows are appended here. Rows from a previously bound item were removed above.
                mLinearLayout.addView(view);

            }

        }
    }
}
