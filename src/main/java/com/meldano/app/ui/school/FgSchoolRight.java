/*
 * Shows a list of school entries in a RecyclerView inside a SmartRefreshLayout, starting from the
 * list passed under the "data" argument. Each row shows the name, counts, optional tag and score
 * badges, a favourite star, an optional coloured banner, and footer text on the last row. Tapping
 * the row or the banner opens a web view through DeepLinkRouter. Tapping the star adds or removes
 * a favourite through HttpUtils and updates the entry's collection_id. Callers change the shared
 * schoolContents list through getSchoolContents(), then call updateEmptyState(), which works only
 * after onCreateView has built the views.
 */
package com.meldano.app.ui.school;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.listview.RefreshFooterView;
import com.meldano.app.control.listview.RefreshHeaderView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragment;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FgSchoolRight extends BaseFragment {
    /**
     * Shown under the last row only when non-empty; bind reads it, so a change appears only after
     * the rows are bound again.
     */
    public String footerText;

    /**
     * Kept after the first inflate so onCreateView returns the same view tree, with its adapter
     * and list, when the fragment's view is requested again.
     */
    private View rootView;
    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Only its collect_alert is read, after a favourite is added; while it is null no alert is
     * shown.
     */
    private SchoolData schoolData;

    /**
     * When true, bind hides the star on every row, whichever badge branch ran.
     */
    private boolean hideEmpty;

    public FgSchoolRight() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        super.onClick(view);
    }

///////////////////////////////////////////////////////////////////////////
// life cycle
///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list from the arguments replaces the default empty list, and the adapter reads that
        // same object. The bundle must hold a List of SchoolContent under "data", since the cast
        // is unchecked.
        if (getArguments() != null && getArguments().getSerializable("data") != null) {
            List<SchoolData.SchoolContent> schoolContentList = (List<SchoolData.SchoolContent>) getArguments().getSerializable("data");
            schoolContents = schoolContentList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and wiring happen only on the first call; later calls reuse the cached tree.
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.fg_school_home_right, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return so changed entries, such as collection_id, are redrawn; the
        // adapter is still null if no view has been created yet.
        if (contentAdapter != null){
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter has no list of its own; it reads the schoolContents field on each bind and count
     * query.
     */
    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        contentAdapter = new SchoolContentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(contentAdapter);

        emptyView = rootView.findViewById(R.id.empty);
        headerView = rootView.findViewById(R.id.refresh_header_view);
        footerView = rootView.findViewById(R.id.refresh_footer_view);
    }

    /**
     * Returns the live list, not a copy, so rows a caller adds show up after updateEmptyState() or
     * a rebind.
     */
    public List<SchoolData.SchoolContent> getSchoolContents() {
        return schoolContents;
    }
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Starts empty so getItemCount() returns 0 when no "data" argument was given; only onCreate
     * replaces it.
     */
    private List<SchoolData.SchoolContent> schoolContents = new ArrayList<>();
    public RefreshHeaderView headerView;
    public RefreshFooterView footerView;
    private View emptyView;
    private SchoolContentAdapter contentAdapter;

    /**
     * Rebinds every row, then shows the empty view only when the list exists and has no elements;
     * a null list leaves it hidden.
     */
    public void updateEmptyState() {
        contentAdapter.notifyDataSetChanged();
        if (schoolContents != null && schoolContents.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * One row per list element; the position goes to bind so it can drop the top divider on row 0
     * and add the footer on the last row.
     */
    class SchoolContentAdapter extends RecyclerView.Adapter<SchoolViewHolder> {
        @NonNull
        @Override
        public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fg_school_home_school_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SchoolViewHolder holder, int position) {
            holder.bind(position, schoolContents.get(position));
        }

        @Override
        public int getItemCount() {
            return schoolContents.size();
        }
    }

    /**
     * Remembers which entry it currently shows, so network callbacks and clicks can tell whether
     * the row has since been rebound to another entry.
     */
    private class SchoolViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private AppCompatImageView collectionIcon;
        private TextView titleView;
        private TextView descView;
        private CardView descCard;
        private TextView topicView;
        private TextView hotView;
        private TextView scoreView;
        private CardView scoreCard;
        private ImageView iconView;
        private View topLine;
        private LinearLayout container;
        private TextView alertTitleView,alertView;
        /**
         * Each holder has its own drawable, whose paint colour bind sets from specialty_color.
         */
        private ShapeDrawable cornerDrawable;
        private RoundRectShape cornerShape;
        private AppCompatTextView statView;

        public SchoolViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            iconView = itemView.findViewById(R.id.ac_bbs_detail_item_icon);
            topLine = itemView.findViewById(R.id.v_top_line);
            titleView = itemView.findViewById(R.id.ac_bbs_detail_item_title);
            descCard = itemView.findViewById(R.id.cv_desc);
            descView = itemView.findViewById(R.id.ac_bbs_detail_item_desc);
            hotView = itemView.findViewById(R.id.ac_bbs_detail_item_hot);
            scoreCard = itemView.findViewById(R.id.cv_score);
            scoreView = itemView.findViewById(R.id.ac_bbs_detail_item_score);
            topicView = itemView.findViewById(R.id.ac_bbs_detail_item_topic);
            collectionIcon = itemView.findViewById(R.id.ac_bbs_detail_collection);
            container = itemView.findViewById(R.id.ac_bbs_container);
            alertTitleView = itemView.findViewById(R.id.ac_bbs_detail_alert_title);
            alertView = itemView.findViewById(R.id.ac_bbs_detail_alert);

            // One listener serves the row, the star and the banner, and tells them apart by view
            // identity.
            rootView.setOnClickListener(clickListener);
            collectionIcon.setOnClickListener(clickListener);
            container.setOnClickListener(clickListener);
            statView = itemView.findViewById(R.id.tv_stat);

            // All eight radii (x and y for each of four corners) are 2dp, and the padding is 5dp
            // left and right and 3dp top and bottom.
            int corner = CommonUtils.dpToPx(2.0F);
            cornerShape = new RoundRectShape(new float[]{corner,corner,corner,corner,corner,corner,corner,corner}, null, null);
            cornerDrawable = new ShapeDrawable(cornerShape);
            cornerDrawable.setPadding(CommonUtils.dpToPx(5.0F),CommonUtils.dpToPx(3.0F),CommonUtils.dpToPx(5.0F),CommonUtils.dpToPx(3.0F));
            alertView.setBackground(cornerDrawable);
        }

        private SchoolData.SchoolContent schoolContent;
        /**
         * Sets every visibility, text and colour on each call, because a recycled holder would
         * otherwise keep the previous entry's state.
         */
        public void bind(int pos, SchoolData.SchoolContent content) {
            schoolContent = content;

            // Row 0 has no top divider; every later row shows one.
            topLine.setVisibility(pos == 0? View.GONE : View.VISIBLE);

            collectionIcon.setVisibility(View.GONE);
            titleView.setText(content.name);
            // Plain layout when browse_number is non-empty and is_subscript is empty: only the two
            // counts are set, both badges are hidden and the star stays hidden. For example,
            // browse_number "120" with is_subscript "" takes this branch, while is_subscript "0"
            // takes the badge branch.
            if (!TextUtils.isEmpty(content.browse_number) && TextUtils.isEmpty(content.is_subscript)) {
                hotView.setText(content.browse_number);
                topicView.setText(content.count_number);
                descCard.setVisibility(View.GONE);
                scoreCard.setVisibility(View.GONE);
            } else {
                hotView.setText(content.browse_number);
                descView.setText(content.subscript);
                scoreView.setText(content.score);
                descCard.setVisibility(View.VISIBLE);
                scoreCard.setVisibility(View.VISIBLE);
                // Only "1" gets the first style; any other value, null included, gets the fallback
                // colours.
                if ("1".equals(content.is_subscript)) {
                    descView.setTextColor(0xffffffff);
                    descCard.setCardBackgroundColor(0xfffe4a4a);
                } else {
                    descView.setTextColor(0xff999999);
                    descCard.setCardBackgroundColor(0xffeeeeee);
                }
                // The values "1", "2" and "3" each pick their own background; anything else falls
                // back to the default pair.
                if ("1".equals(content.is_score)) {
                    scoreView.setTextColor(0xffffffff);
                    scoreCard.setCardBackgroundColor(0xff02d093);
                } else if ("2".equals(content.is_score)) {
                    scoreView.setTextColor(0xffffffff);
                    scoreCard.setCardBackgroundColor(0xffffb424);
                } else if ("3".equals(content.is_score)) {
                    scoreView.setTextColor(0xffffffff);
                    scoreCard.setCardBackgroundColor(0xff699ee6);
                } else {
                    scoreView.setTextColor(0xff999999);
                    scoreCard.setCardBackgroundColor(0xffeeeeee);
                }
                collectionIcon.setVisibility(View.VISIBLE);

                // "0" means not collected and shows the empty star; any other value, null
                // included, shows the filled star.
                if (TextUtils.equals(content.collection_id,"0")) {
                    collectionIcon.setImageResource(R.drawable.icon_wujiaoxing_none);
                } else  {
                    collectionIcon.setImageResource(R.drawable.icon_wujiaoxing_all);
                }
            }
            ImageUtils.ImageLoaderHelper.displayUserAvatar(content.logo, iconView);
            // Applied after both branches, so it overrides the star shown by the badge branch.
            if (hideEmpty){
                collectionIcon.setVisibility(View.GONE);
            }

            // The banner appears only when title, url and colour are all non-empty, and it then
            // hides the star. specialty_color must be a string Color.parseColor accepts, such as
            // "#FF5500".
            container.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(content.specialty_title) && !TextUtils.isEmpty(content.specialty_url) && !TextUtils.isEmpty(content.specialty_color))
            {
                container.setVisibility(View.VISIBLE);
                collectionIcon.setVisibility(View.GONE);
                int color = Color.parseColor(content.specialty_color);
                alertTitleView.setTextColor(color);
                alertTitleView.setText(content.specialty_title);
                // The new colour is set on the holder's own drawable, and invalidateSelf makes it
                // redraw.
                cornerDrawable.getPaint().setColor(color);
                cornerDrawable.invalidateSelf();
                alertView.setText(content.specialty_button);
            }


            statView.setVisibility(View.GONE);
            // The footer goes on the last position only; with 5 entries that is pos 4.
            if (!TextUtils.isEmpty(footerText) && pos == schoolContents.size() -1){
                statView.setVisibility(View.VISIBLE);
                statView.setText(footerText);
            }
        }

        /**
         * Posts collection_update with type "3" and the entry id. On code 200 with a data object,
         * it stores the returned id as collection_id, even if the row now shows another entry. Any
         * other response, or a missing data object, shows response.msg; a network error shows the
         * error text.
         */
        private void addCollection(SchoolData.SchoolContent schoolContent) {
            HttpUtils.postRequest(AppConfig.baseUrl, "collection_update",
                    HttpUtils.createParams()
                            .put("type", "3")
                            .put("target_id", schoolContent.id)
                            .build(),
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] data) {
                            HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                            if (response.code == 200 && response.dataObject != null) {
                                schoolContent.collection_id = response.dataObject.optString("id");
                                // Identity check: the icon changes only if this holder still shows
                                // the entry that was sent, so a recycled row keeps its own star.
                                if (schoolContent == SchoolViewHolder.this.schoolContent) {
                                    if (TextUtils.equals(SchoolViewHolder.this.schoolContent.collection_id,"0")) {
                                        collectionIcon.setImageResource(R.drawable.icon_wujiaoxing_none);
                                    } else  {
                                        collectionIcon.setImageResource(R.drawable.icon_wujiaoxing_all);

                                        // The alert follows an add only when
                                        // collect_alert.is_display is "1"; its positive button
                                        // opens collect_alert.url.
                                        if (schoolData != null && schoolData.collect_alert != null && TextUtils.equals(schoolData.collect_alert.is_display,"1")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("提示");
                                            builder.setMessage(schoolData.collect_alert.title);
                                            builder.setNegativeButton("取消", null);
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DeepLinkRouter.openWebViewWithUrl(context, schoolData.collect_alert.url,"");
                                                }
                                            });

                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                            // The dim flag and a 0.6 dim amount are set on the
                                            // shown dialog's window.
                                            Window dialogWindow = dialog.getWindow();
                                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                            lp.dimAmount = 0.6f;
                                            dialogWindow.setAttributes(lp);
                                        }

                                    }
                                }
                            } else {
                                ToastUtils.show(response.msg);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            ToastUtils.show(error);
                        }
                    });
        }

        /**
         * Captures the collection id before the request. On code 200 it sets collection_id to "0",
         * so the identity-checked icon update below always shows the empty star.
         */
        private void deleteCollection(SchoolData.SchoolContent schoolContent) {
            final String id = schoolContent.collection_id;
            HttpUtils.postRequest(AppConfig.baseUrl, "collection_delete", HttpUtils.createParams().put("id", id).build(), new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(byte[] data) {
                    HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                    if (response.code == 200) {
                        schoolContent.collection_id = "0";
                        if (schoolContent == SchoolViewHolder.this.schoolContent) {
                            if (TextUtils.equals(SchoolViewHolder.this.schoolContent.collection_id,"0")) {
                                collectionIcon.setImageResource(R.drawable.icon_wujiaoxing_none);
                            } else  {
                                collectionIcon.setImageResource(R.drawable.icon_wujiaoxing_all);
                            }
                        }
                    } else {
                        ToastUtils.show(response.msg);
                    }
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show(error);
                }
            });
        }

        /**
         * Reads the holder's schoolContent at click time, which is the entry last passed to bind.
         * Tapping the row opens url with the name as title. Tapping the star adds the favourite
         * when collection_id is "0", and otherwise asks for confirmation before deleting it.
         * Tapping the banner opens specialty_url with an empty title.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null)
                    return;

                if (view == rootView){
                    DeepLinkRouter.openWebViewWithUrl(context, schoolContent.url,schoolContent.name);
                }else if (view == collectionIcon){
                    if (TextUtils.equals(schoolContent.collection_id,"0")) {
                        addCollection(schoolContent);
                    } else  {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("需要取消收藏吗?");
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCollection(schoolContent);
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        lp.dimAmount = 0.6f;
                        dialogWindow.setAttributes(lp);
                    }
                }else if (view == container){
                    DeepLinkRouter.openWebViewWithUrl(context, schoolContent.specialty_url,"");
                }

            }
        };
    }

    /**
     * Read only after a successful add, to decide whether to show collect_alert.
     */
    public void setSchoolData(SchoolData schoolData) {
        this.schoolData = schoolData;
    }

    /**
     * Read during bind, so it takes effect on rows bound after the call.
     */
    public void setHideEmpty(boolean hideEmpty) {
        this.hideEmpty = hideEmpty;
    }

}
