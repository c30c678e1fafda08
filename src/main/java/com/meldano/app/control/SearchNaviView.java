/*
 * Rebuilds a row of recommendation entries from a list of Image beans, each taking an equal share
 * of the container's width. Every entry shows the bean's title and its image loaded through
 * ImageTools. Tapping an entry opens the bean's url with its title through OpenViewManager. A null
 * or empty list leaves whatever entries were already shown.
 */
package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

/**
 * 搜索的时候的推荐显示view
 */
public class SearchNaviView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mRoot;
    private TextView mBusiness, mSchool, mTeacher;

    public SearchNaviView(Context context) {
        super(context);
        init(context);
    }

    public SearchNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // With a non-null root, inflate attaches the layout to this view and returns it, so the
        // lookup below finds the container.
        View view = inflater.inflate(R.layout.control_search_navi_view, this);

        mRoot = (LinearLayout) view.findViewById(R.id.control_search_navi_big);
    }


    @Override
    protected void finalize() throws Throwable {
        LogUtil.d("finalize");
        super.finalize();
    }

    public void updateUI(final List<Image> data) {
        LogUtil.v(String.valueOf(data));
        // Only a non-empty list clears the old entries; otherwise the previous ones stay on
        // screen.
        if (data != null && data.size() > 0) {
            mRoot.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.control_search_navi_view_item, null);
                // Width 0 with weight 1 splits the space evenly, e.g. four entries each get a
                // quarter.
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                ImageView img = (ImageView) view.findViewById(R.id.control_search_navi_item_img);
                TextView name = (TextView) view.findViewById(R.id.control_search_navi_item_name);
                final View line = view.findViewById(R.id.control_search_navi_item_line);
                // Final so each click listener opens its own entry's url.
                final Image obj = data.get(i);
                name.setText(obj.title);

                //兼容加载网络图片
                ImageTools.setImageLoaderDefault(obj.image, img);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenViewManager.openActivityViaUri(mContext, obj.url, obj.title, true, false);
                    }
                });
                // The divider is hidden on the last entry only, e.g. with three entries indexes 0
                // and 1 show it and index 2 does not.
                if (i == data.size() - 1) {//处理底部分割线
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                view.setLayoutParams(params);
                mRoot.addView(view, params);
            }
        }

    }

    @Override
    public void onClick(View view) {

    }
}
