package com.meldano.app.control.listviewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.ImageLoader;

import java.util.List;

public class LinearLayoutView2 extends FrameLayout {

    /**
     * Callback for cell taps, given the tapped Image's title and url after navigation has been
     * started.
     */
    public interface ItemClickListener{
        void onItemClick(String name, String url);
    }

    private Context context;
    private ItemClickListener eventListener;

    public LinearLayoutView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    private LinearLayout rootLayout;

    private void bindContext(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.control_home_category_view2, this);
        rootLayout = (LinearLayout) findViewById(R.id.fragment_reference_itemview_root);
    }

    private List<Image> images;

    public void setDataAndUpdateView(List<Image> images) {
        this.images = images;
        // Removes the previous rows so rebuilding never stacks grids.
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
            // 4 columns when the count divides by 4, otherwise 5; rows = count / columns, so 12
            // images give 3 rows of 4 and 6 images give 1 row of 5.
            int row = 4;
            if (images.size() % 4 != 0) {
                row = 5;
            }
            int line = images.size() / row;
            for (int i = 0; i < line; i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < row; j++) {
                    // The cell is inflated without a parent, so the weight-1 params below are what
                    // size it within the row.
                    final View view = LayoutInflater.from(context).inflate(
                            R.layout.control_home_category_view_item2, null);
                    TextView textView = (TextView) view.findViewById(R.id.control_search_navi_item_name);
                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.control_search_navi_item_img);
                    final Image item;
                    if ((i * row + j) < images.size()) {
                        final int pos = i * row + j;
                        item = images.get(i * row + j);
                        if (pos < images.size()) {
                            textView.setText(item.title);
                            ImageLoader.loadImage(context, item.image, imageView);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                        ViewGroup.LayoutParams cellParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F
                        );
                        view.setLayoutParams(cellParams);
                        linearLayout.addView(view);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeepLinkRouter.openWebViewWithUrl(context, item.url, item.title);
                                // The listener field is read at tap time, so a listener set after
                                // the grid was built still gets the call; with none set, only
                                // navigation happens.
                                if (eventListener != null) eventListener.onItemClick(item.title, item.url);
                            }
                        });
                        if (item.url.startsWith("meldano://bbs/index")) {
                            // The stub is inflated once per freshly built cell; its badge views
                            // replace any kept from an earlier matching cell.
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

    public void setEventListener(ItemClickListener eventListener) {
        this.eventListener = eventListener;
    }

    private ViewStub viewStubBbs;
    private View newCommentView;
}
