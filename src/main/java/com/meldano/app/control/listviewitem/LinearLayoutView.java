package com.meldano.app.control.listviewitem;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.ImageLoader;

import java.util.List;

public class LinearLayoutView extends RelativeLayout {

    private Context context;

    /**
     * Both constructors go through bindContext, so the layout is inflated however the view is
     * created.
     */
    public LinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    public LinearLayoutView(Context context) {
        super(context);
        bindContext(context);
    }

    private LinearLayout rootLayout;

    private void bindContext(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.control_home_category_view, this);
        rootLayout = (LinearLayout) findViewById(R.id.fragment_reference_itemview_root);
    }

    private List<Image> images;

    public void setDataAndUpdateView(List<Image> images) {
        this.images = images;
        // Clearing first keeps repeated calls from stacking new rows under the old ones.
        rootLayout.removeAllViews();
        buildGrid();
    }

    private TextView numView;
    private ImageView numImageView;

    /**
     * 构建分类宫格，每行4或5个
     */
    private void buildGrid() {
        if (images != null && images.size() > 0) {
            // Column count is 4 when the size divides by 4, else 5, and rows come from integer
            // division, so only full rows are built: 8 images give 2 rows of 4, and 7 images give
            // 7 / 5 = 1 row of 5.
            int row = 4;
            if (images.size() % 4 != 0) {
                row = 5;
            }
            int line = images.size() / row;
            for (int i = 0; i < line; i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < row; j++) {
                    final View view = LayoutInflater.from(context).inflate(
                            R.layout.control_home_category_view_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.control_search_navi_item_name);
                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.control_search_navi_item_img);
                    final Image item;
                    if ((i * row + j) >= 0 && (i * row + j) < images.size()) {
                        final int pos = i * row + j;
                        item = images.get(i * row + j);
                        if (pos < images.size()) {
                            textView.setText(item.title);
                            ImageLoader.loadImage(context, item.image, imageView);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                        // Weight 1 on every cell splits a row's spare width evenly among its
                        // cells.
                        ViewGroup.LayoutParams cellParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F
                        );
                        view.setLayoutParams(cellParams);
                        linearLayout.addView(view);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsUtil.onEvent(Uri.parse(item.url).getQueryParameter("event"));
                                DeepLinkRouter.openWebViewWithUrl(context, item.url, item.title);
                            }
                        });
                        if (item.url.startsWith("meldano://bbs/index")) {
                            // Each cell is freshly inflated, so its stub has not been replaced yet
                            // and inflate can run; the badge views come from the layout the stub
                            // inflates.
                            viewStubBbs = (ViewStub) view.findViewById(R.id.viewstub_bbs);
                            View inflateView = viewStubBbs.inflate();
                            numView = (TextView) inflateView.findViewById(R.id.fragment_num);
                            numImageView = (ImageView) inflateView.findViewById(R.id.fragment_num_img);
                            newCommentView = view.findViewById(R.id.fragment_comment_item_new);
                        }
                    }
                }
                rootLayout.addView(linearLayout);
            }
        }
    }

    /**
     * The Q&A cell's badge: the count of replies waiting, or a dot while there is Q&A activity
     * and no count. Without a Q&A cell this does nothing.
     */
    public void setHot(int count, int dynamic_my) {
        if (numView == null || numImageView == null) return;
        numView.setText(String.valueOf(count));
        numView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Example: count 0 with dynamic_my 3 hides the number and shows the dot; count 2 shows the
        // number and hides the dot whatever dynamic_my is.
        numImageView.setVisibility(count <= 0 && dynamic_my > 0 ? View.VISIBLE : View.GONE);
    }

    private ViewStub viewStubBbs;
    private View newCommentView;
}
