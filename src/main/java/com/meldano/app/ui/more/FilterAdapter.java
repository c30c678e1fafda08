/*
 * Renders Filter beans in one of three row layouts, chosen by the constructor's type (10, 11 or
 * 12), and forwards clicks to an OnFilterClickListener. Each new row gets a FilterViewHolder
 * stored as the view's tag. Each bind writes the current Filter into that holder, so the holder's
 * single click listener reports the item the recycled row shows now. Type 10 rows also expose a
 * second click target for the specialty block; the other two types only make the whole row
 * clickable. For any other type no row is built and the view passed in is returned unchanged.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.meldano.app.R;
import com.meldano.app.bean.Filter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;
import com.meldano.widget.core.GlideImageLoader;

import java.util.List;

public class FilterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Filter> filters;
    /**
     * Fixed for the adapter's life, so recycled rows always come from the same layout branch and
     * the cast of the tag matches the holder that branch created.
     */
    private int type;
    private OnFilterClickListener listener;

    private class FilterViewHolder {
        private TextView titleText;
        private TextView descText;
        private TextView browseText;
        private TextView scoreText;
        private ImageView iconView;

        private LinearLayout specialtyContainer;
        private TextView alertTitle;
        private TextView alertButton;
        private MaterialCardView alertCard;
        private CardView scoreCard;
        private CardView descCard;

        private View root;

        /**
         * Reassigned on every getView call; the click listener reads it at click time, so it never
         * sticks to the item the row showed when it was created.
         */
        private Filter filter;

        public FilterViewHolder() {
        }

        /**
         * One instance serves both the row and the specialty container, so it tells them apart by
         * identity against root and specialtyContainer. If no listener is set, the click is
         * dropped.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null)
                    return;

                if (v == root) {
                    if (listener != null)
                        listener.onItemClick(filter);
                } else if (v == specialtyContainer) {
                    if (listener != null)
                        listener.onSpecialtyClick(filter);
                }
            }
        };
    }

    public FilterAdapter(Context context, List<Filter> filterList, int type, OnFilterClickListener listener) {
        this.filters = filterList;
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filters.size();
    }


    @Override
    public Filter getItem(int position) {
        if (position < 0 || position >= filters.size()) {
            return null;
        }
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        FilterViewHolder holder = null;
        Filter filter;

        if (type == 10) {
            if (view == null) {
                holder = new FilterViewHolder();
                view = inflater.inflate(R.layout.fg_store_school_item, null);

                holder.root = view;

                holder.iconView = view.findViewById(R.id.ac_bbs_detail_item_icon);
                holder.titleText = view.findViewById(R.id.ac_bbs_detail_item_title);
                holder.browseText = view.findViewById(R.id.ac_bbs_detail_item_hot);
                holder.descText = view.findViewById(R.id.ac_bbs_detail_item_desc);
                holder.descCard = view.findViewById(R.id.cv_desc);
                holder.scoreText = view.findViewById(R.id.ac_bbs_detail_item_score);
                holder.scoreCard = view.findViewById(R.id.cv_score);
                holder.specialtyContainer = view.findViewById(R.id.ac_bbs_container);
                holder.alertTitle = view.findViewById(R.id.ac_bbs_detail_alert_title);
                holder.alertCard = view.findViewById(R.id.cv_alert);
                holder.alertButton = view.findViewById(R.id.ac_bbs_detail_alert);

                view.setTag(holder);

                // Listeners are attached only when the row is created. Recycled rows keep them,
                // and they stay correct because holder.filter is reassigned on each bind.
                view.setOnClickListener(holder.clickListener);
                holder.specialtyContainer.setOnClickListener(holder.clickListener);
            } else {
                holder = (FilterViewHolder) view.getTag();
            }

            filter = getItem(index);
            holder.filter = filter;

            holder.titleText.setText(filter.name);
            holder.browseText.setText(filter.browse_number);

            // Only the exact string "1" shows the subscript text in white on a colored card. Any
            // other value, including null, shows the gray placeholder text and card.
            if ("1".equals(filter.is_subscript)) {
                holder.descText.setText(filter.subscript);
                holder.descText.setTextColor(0xffffffff);
                holder.descCard.setCardBackgroundColor(0xffff4f58);
            } else {
                holder.descText.setText("简章未发布");
                holder.descText.setTextColor(0xff999999);
                holder.descCard.setCardBackgroundColor(0xffEEEEEE);
            }

            // The score follows the same rule: "1" shows the score on a colored card, and anything
            // else shows the gray placeholder.
            if ("1".equals(filter.is_score)) {
                holder.scoreText.setText(filter.score);
                holder.scoreText.setTextColor(0xffffffff);
                holder.scoreCard.setCardBackgroundColor(0xff54d190);
            } else {
                holder.scoreText.setText("成绩未发布");
                holder.scoreText.setTextColor(0xff999999);
                holder.scoreCard.setCardBackgroundColor(0xffEEEEEE);
            }

            ImageUtils.ImageLoaderHelper.displayUserAvatar(filter.logo, holder.iconView);

            // Reset to hidden first so a recycled row does not keep the previous item's specialty
            // block when this item has none.
            holder.specialtyContainer.setVisibility(View.GONE);

            // Shown only when title, URL and color are all non-empty. Color.parseColor accepts
            // forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException on a string
            // it cannot parse.
            if (!TextUtils.isEmpty(filter.specialty_title) && !TextUtils.isEmpty(filter.specialty_url) && !TextUtils.isEmpty(filter.specialty_color)) {
                holder.specialtyContainer.setVisibility(View.VISIBLE);

                // One parsed color tints the title, the button text and the card stroke.
                int theColor = Color.parseColor(filter.specialty_color);
                holder.alertTitle.setTextColor(theColor);
                holder.alertButton.setTextColor(theColor);
                holder.alertCard.setStrokeColor(theColor);

                holder.alertTitle.setText(filter.specialty_title);
                holder.alertButton.setText(filter.specialty_button);
            }

        } else if (type == 11) {
            if (view == null) {
                holder = new FilterViewHolder();

                view = inflater.inflate(R.layout.fg_home_toutiao_list_item, null);

                holder.root = view;

                holder.iconView = view.findViewById(R.id.fragment_comment_item_icon);
                // The icon size is set once at inflation, 80 by 67 dp converted to pixels, and
                // kept across recycling.
                holder.iconView.getLayoutParams().width = CommonUtils.dpToPx(80.0F);
                holder.iconView.getLayoutParams().height = CommonUtils.dpToPx(67.0F);
                holder.titleText = view.findViewById(R.id.fragment_comment_item_title);
                holder.descText = view.findViewById(R.id.fragment_comment_item_desc);

                holder.browseText = view.findViewById(R.id.fragment_comment_item_img);

                view.setTag(holder);

                view.setOnClickListener(holder.clickListener);
            } else {
                holder = (FilterViewHolder) view.getTag();
            }

            filter = getItem(index);
            holder.filter = filter;

            holder.titleText.setText(filter.title);

            // Authors longer than six characters are cut to six plus "...", so "ABCDEFGHI" becomes
            // "ABCDEF...". The bean itself is changed, yet a later bind gives the same text,
            // because the shortened value still starts with the same six characters.
            if (!TextUtils.isEmpty(filter.author)) {
                if (filter.author.length() > 6) {
                    filter.author = filter.author.substring(0, 6) + "...";
                }
            }

            holder.descText.setText(filter.author);

            // An empty count or "0" leaves the label blank; otherwise "120", for example, shows
            // the reading prefix followed by 120.
            if (TextUtils.isEmpty(filter.browse_number) || "0".equals(filter.browse_number)) {
                holder.browseText.setText("");
            } else {
                holder.browseText.setText("阅读 " + filter.browse_number);
            }

            GlideImageLoader.loadRoundCorner5(holder.iconView.getContext(), filter.image, holder.iconView);
        } else if (type == 12) {
            if (view == null) {
                holder = new FilterViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.ac_reference_list_item, null);

                holder.root = view;

                holder.iconView = view.findViewById(R.id.paper_list_item_img);
                holder.titleText = view.findViewById(R.id.paper_list_item_name);
                holder.descText = view.findViewById(R.id.paper_list_item_desc);

                view.setTag(holder);

                view.setOnClickListener(holder.clickListener);
            } else {
                holder = (FilterViewHolder) view.getTag();
            }

            filter = getItem(index);
            holder.filter = filter;

            // Type 12 shows browse_number in the description field, next to the name and a rounded
            // icon.
            holder.titleText.setText(filter.name);
            holder.descText.setText(filter.browse_number);

            ImageUtils.ImageLoaderHelper.displayImageFadeOnceRounded(filter.icon, holder.iconView);
        }

        return view;
    }

    /**
     * Receives row clicks. onSpecialtyClick can only fire from type 10 rows, the only ones whose
     * specialty container gets the click listener.
     */
    public interface OnFilterClickListener {
        void onItemClick(Filter filter);

        void onSpecialtyClick(Filter filter);
    }
}
