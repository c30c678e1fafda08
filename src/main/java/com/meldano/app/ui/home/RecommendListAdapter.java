/*
 * Fills a ListView with recommendation sections, where each position holds a RecommendsMode whose
 * RecMember carries a title and an item list. getView inflates or recycles one section shell, and
 * bindRecommend picks a binder by the position's ItemType. Each binder empties the shell's inner
 * LinearLayout and inflates one child row per item, passing names and descriptions through
 * highlight and Html.fromHtml. Child rows open the item's url on click. Teacher and channel rows
 * add a toggle that flips the item's isSelect and calls notifyDataSetChanged, so the list rebinds
 * and redraws the toggle icon.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseMode;
import com.meldano.app.bean.RecommendsData;
import com.meldano.app.ui.data.RecommendsMode;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no per-row selection of its own: selection lives on the RecommendsData.Item objects, so it
 * survives view recycling and every rebind.
 */
public class RecommendListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so later changes to it appear once
     * notifyDataSetChanged runs; getCount dereferences it directly, so it must be non-null before
     * the list view queries the adapter.
     */
    private List<BaseMode> items;//数据组
    /**
     * Null until setKeyword is called; while it is null or empty, highlight hands text back
     * unchanged.
     */
    private String highlightKeyword;

    public RecommendListAdapter(Context content, List<BaseMode> items) {
        this.items = items;
        this.context = content;
    }

    @Override
    public int getCount() {
        // Counts sections, not child rows: one list entry becomes one shell holding all of its
        // RecMember items.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ItemType constant, so getItemViewType can return the ordinal directly
        // and stay within the zero to count minus one range a ListView expects.
        return BaseMode.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        if (items != null) {
            // The ordinal keys view recycling, because a ListView only hands back a convertView
            // produced for the same type, so sections of different kinds never swap shells.
            itemViewType = items.get(position).mItemType.ordinal();
        }
        return itemViewType;
    }

    @Override
    public BaseMode getItem(int position) {
        // Negative or too-large positions give null instead of throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an entry's id shifts whenever entries before it
        // are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        RecommendViewHolder holder = null;
        // Read before the branch so the same type reaches bindRecommend whether the shell is new
        // or recycled.
        final BaseMode.ItemType itemType = items.get(position).mItemType;

        // A new shell is inflated with a null parent, and its subviews are cached in a holder
        // stored as the view's tag, so recycled shells skip the findViewById lookups.
        if (convertView == null) {
            holder = new RecommendViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ac_home_search_teacher_list, null);
            // These two styling calls run only when a shell is created; every shell passes through
            // here once, so recycled shells keep the same styling.
            view.findViewById(R.id.fragment_comment_line).setVisibility(View.GONE);
            view.findViewById(R.id.fragmet_comment_bg_line_id).setBackgroundColor(Color.WHITE);
            holder.containerLayout = (LinearLayout) view.findViewById(R.id.fg_home_detail_one_course_root);
            holder.titleView = (TextView) view.findViewById(R.id.fg_home_detail_one_course_title);
            holder.titleView.setTextColor(Color.parseColor("#333333"));
            holder.moreTextView = (TextView) view.findViewById(R.id.fg_home_detail_one_course_more);
            holder.moreContainer = view.findViewById(R.id.fg_home_detail_one_course_more_root);
            holder.dividerView = view.findViewById(R.id.fg_home_detail_one_course_lineBg);
            view.setTag(holder);
        } else {
            // The recycled shell's tag is the holder attached when it was first created.
            view = convertView;
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // Every call rebinds fully, because a recycled shell still shows the content of the
        // position it last held.
        bindRecommend(position, itemType, holder);

        return view;
    }

    private void bindRecommend(int position, BaseMode.ItemType itemType, RecommendViewHolder holder) {
        // The cast requires every list entry to be a RecommendsMode; any other BaseMode subtype
        // throws ClassCastException here.
        RecommendsData.RecMember recMember = ((RecommendsMode) items.get(position)).getRecMember();

        switch (itemType) {
            case TYPE_TEACHER:
                bindTeacherRecommend(holder, recMember, position);
                break;
            case TYPE_BBS:
                bindBbsRecommend(holder, recMember, position);
                break;
            case TYPE_ARTICLE:
                bindArticleRecommend(holder, recMember, position);
                break;
            case TYPE_CHANNEL:
                bindChannelRecommend(holder, recMember, position);
                break;
            // Item types not listed above bind nothing, and the holder is left as it was.
            default:
                break;
        }
    }

    private void bindChannelRecommend(RecommendViewHolder holder, RecommendsData.RecMember
            recMember, int position) {
        // A null RecMember returns before removeAllViews, so the shell keeps the children and
        // title it showed before.
        if (recMember == null) {
            return;
        }
        // Clearing first matters because the container may belong to a recycled shell; without it,
        // rows from the previous binding would pile up under the new ones.
        holder.containerLayout.removeAllViews();

        // Every item gets a child row; this adapter puts no cap on how many rows one section
        // shows.
        for (int i = 0; i < recMember.items.size(); i++) {

            View ItemView = LayoutInflater.from(context).inflate(R.layout
                    .fg_bbs_category_list_item, null);
            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_desc);
            descView.setTextColor(Color.parseColor("#999999"));

            TextView moreTextView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_img);
            moreTextView.setVisibility(View.VISIBLE);

            View divider = ItemView.findViewById(R.id
                    .fragment_comment_item_line);

            ImageView icon = (ImageView) ItemView.findViewById(R.id.fragment_comment_item_icon);
            // Channel rows take their image from the item's icon field, while article and teacher
            // rows use avatar.
            ImageLoaderHelper.displayFitXyImage(recMember.items.get(i).icon, icon);

            // When the keyword is found, highlight returns HTML. For example, with keyword "art"
            // the name "smart art" becomes "sm<font color = '#2c81fe'>art</font> art", and
            // Html.fromHtml turns the tag into colored text.
            titleView.setText(Html.fromHtml(highlight(recMember.items.get(i).name)));

            descView.setText(Html.fromHtml(highlight(recMember.items.get(i).description)));

            // The toggle drawable is chosen from isSelect as it stands at bind time, which is how
            // it updates after ToggleSelectListener flips the flag and triggers a rebind.
            if (recMember.items.get(i).isSelect) {
                moreTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
                        .getDrawable(R.drawable.icon_test_info_yes), null, null, null);
            } else {
                moreTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
                        .getDrawable(R.drawable.icon_test_info_no), null, null, null);
            }

            // The toggle and the row get separate listeners. A tap on the toggle is handled by the
            // toggle alone, so it changes the selection without opening the url.
            moreTextView.setOnClickListener(new ToggleSelectListener(recMember.items.get(i)));
            ItemView.setOnClickListener(new OpenUriListener(recMember.items.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        // The section title comes from the RecMember, not from its items, and the more area stays
        // hidden because every item is already listed.
        holder.titleView.setText(recMember.title);
        holder.moreContainer.setVisibility(View.GONE);

        // Only the section at position 0 hides its top divider, so no line shows above the first
        // section. Both branches set visibility explicitly because the shell may be recycled from
        // another position.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindArticleRecommend(RecommendViewHolder holder, RecommendsData.RecMember
            recMember,
                                      int position) {
        if (recMember == null) {
            return;
        }
        holder.containerLayout.removeAllViews();

        for (int i = 0; i < recMember.items.size(); i++) {
            View ItemView = LayoutInflater.from(context).inflate(R.layout
                    .fg_home_toutiao_list_item, null);
            ImageView icon = (ImageView) ItemView.findViewById(R.id.fragment_comment_item_icon);
            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_desc);
            TextView moreTextView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_img);
            View divider = ItemView.findViewById(R.id
                    .fragment_comment_item_line);
            // Article rows hide the trailing view and carry no selection toggle, so only the row
            // click is wired.
            moreTextView.setVisibility(View.GONE);

            titleView.setText(Html.fromHtml(highlight(recMember.items.get(i).name)));

            descView.setText(Html.fromHtml(highlight(recMember.items.get(i).description)));

            // Article rows load the item's avatar field, whereas channel rows use icon.
            ImageLoaderHelper.displayFitXyImage(recMember.items.get(i).avatar, icon);
            ItemView.setOnClickListener(new OpenUriListener(recMember.items.get(i)));
            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(recMember.title);
        holder.moreContainer.setVisibility(View.GONE);

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindBbsRecommend(RecommendViewHolder holder, RecommendsData.RecMember recMember,
                                  int position) {
        if (recMember == null) {
            return;
        }
        holder.containerLayout.removeAllViews();
        for (int i = 0; i < recMember.items.size(); i++) {

            // BBS rows use a text-only layout with no icon and no toggle, just the title and the
            // description.
            View ItemView = LayoutInflater.from(context).inflate(R.layout
                    .ac_home_search_teacher_list_subitem, null);
            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fg_home_detail_one_course_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fg_home_detail_one_course_desc);

            titleView.setText(Html.fromHtml(highlight(recMember.items.get(i).name)));

            descView.setText(Html.fromHtml(highlight(recMember.items.get(i).description)));

            ItemView.setOnClickListener(new OpenUriListener(recMember.items.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(recMember.title);
        holder.moreContainer.setVisibility(View.GONE);
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindTeacherRecommend(RecommendViewHolder holder, RecommendsData.RecMember
            recMember,
                                      int position) {
        if (recMember == null) {
            return;
        }
        holder.containerLayout.removeAllViews();

        for (int i = 0; i < recMember.items.size(); i++) {
            View ItemView = LayoutInflater.from(context).inflate(R.layout
                    .ac_home_search_teacher_list_sub, null);
            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_desc);
            // Description text is grey in teacher rows, as in channel rows.
            descView.setTextColor(Color.parseColor("#999999"));

            // In this layout the view with this id is an ImageView, so the toggle is set with
            // setImageResource instead of the compound drawable used for channel rows.
            ImageView moreTextView = (ImageView) ItemView.findViewById(R.id
                    .fragment_comment_item_img);
            moreTextView.setVisibility(View.VISIBLE);

            ImageView icon = (ImageView) ItemView.findViewById(R.id.fragment_comment_item_icon);

            titleView.setText(Html.fromHtml(highlight(recMember.items.get(i).name)));

            // Teacher rows show the item's subtitle as the second line, not its description field.
            descView.setText(Html.fromHtml(highlight(recMember.items.get(i).subtitle)));

            // Teacher avatars go through displayUserAvatar rather than the fit-xy loader the
            // channel and article rows use.
            ImageLoaderHelper.displayUserAvatar(recMember.items.get(i).avatar, icon);
            if (recMember.items.get(i).isSelect) {
                moreTextView.setImageResource(R.drawable
                        .icon_test_info_yes);
            } else {
                moreTextView.setImageResource(R.drawable
                        .icon_test_info_no);
            }
            // Same toggle wiring as channel rows: the listener captures this item, so a tap flips
            // only its flag.
            moreTextView.setOnClickListener(new ToggleSelectListener(recMember.items.get(i)));
            ItemView.setOnClickListener(new OpenUriListener(recMember.items.get(i)));
            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(recMember.title);
        holder.moreContainer.setVisibility(View.GONE);
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matching is case-sensitive, and only the first occurrence is wrapped. The wrapped text is
     * the keyword itself, which equals the matched text because the match is literal.
     */
    public String highlight(String text) {
        // A null or empty keyword or text returns the input as is, so a null name stays null.
        if (TextUtils.isEmpty(highlightKeyword) || TextUtils.isEmpty(text)) {
            return text;
        }

        String highLightedText = text;
        // The keyword and the replacement are quoted, so they are matched and inserted as literal
        // text.
        try {
            highLightedText = text.replaceFirst(Pattern.quote(highlightKeyword), Matcher.quoteReplacement("<font color = '#2c81fe'>" +
                    highlightKeyword + "</font>"));
        } catch (Exception e) {
            // If replacing throws, the stack trace is printed and the text comes back unmodified.
            e.printStackTrace();
        }
        return highLightedText;
    }

    /**
     * Only stores the keyword. Rows already bound keep their old highlighting until the adapter
     * rebinds them, for example after notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.highlightKeyword = keyword;
    }

    /**
     * Holds the shell's subviews, looked up once at inflation and attached as the shell's tag.
     */
    private static class RecommendViewHolder {
        LinearLayout containerLayout;
        TextView titleView;
        TextView moreTextView;
        View moreContainer;
        View dividerView;
    }

    /**
     * Captures one item. A click passes that item's url and name to DeepLinkRouter, and a false
     * result is only logged.
     */
    private class OpenUriListener implements View.OnClickListener {
        private RecommendsData.Item item;

        public OpenUriListener(RecommendsData.Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (!DeepLinkRouter.openWebViewWithUrl(context, item.url, item.name)) {
                Logger2.log("openActivityViaUri error");
            }
        }
    }

    /**
     * Mutates the item in place; since the item object lives in the adapter's data, the flipped
     * flag is what the next bind reads.
     */
    private class ToggleSelectListener implements View.OnClickListener {
        private RecommendsData.Item item;

        public ToggleSelectListener(RecommendsData.Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            item.isSelect = !item.isSelect;
            // Rebinds the visible sections, which rebuilds their child rows and redraws every
            // toggle icon from the current flags.
            notifyDataSetChanged();
        }
    }

}
