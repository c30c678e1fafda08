/*
 * Fills a ListView with search result sections, where each position holds a SearchTeacherMode
 * whose SearchData holds a title, a category, the search words and a content list. getView
 * inflates or recycles one section shell, and bindSearch chooses a binder by ItemType. Every
 * binder clears the shell's inner LinearLayout and adds at most three child rows, passing name and
 * describe through highlight and Html.fromHtml. A row click opens its url through DeepLinkRouter.
 * When a section has more than three results, a more row starts ACHomeSearchSub with the joined
 * words, category and title.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.content.Intent;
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
import com.meldano.app.bean.SearchData;
import com.meldano.app.ui.data.SearchTeacherMode;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.meldano.widget.core.GlideImageLoader;
import com.evvelio.alibx.Logger2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nothing here mutates the data; clicks only navigate, either to one result's url or to the full
 * result screen for a section.
 */
public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference. getCount dereferences it directly, so it must be set
     * before the list view queries the adapter.
     */
    private List<BaseMode> items;//数据组
    /**
     * Null until setKeyword is called; afterwards highlight applies it to every section's names
     * and descriptions alike.
     */
    private String keyword;

    public SearchResultAdapter(Context content, List<BaseMode> items) {
        this.items = items;
        this.context = content;
    }

    @Override
    public int getCount() {
        // One entry per section, with each section's results nested inside that entry's row.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // One type per ItemType constant, matching the ordinals returned by getItemViewType, so
        // recycled shells only move between sections of the same kind.
        return BaseMode.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        if (items != null) {
            // The ordinal is always within the range getViewTypeCount declares.
            itemViewType = items.get(position).mItemType.ordinal();
        }
        return itemViewType;
    }

    @Override
    public BaseMode getItem(int position) {
        // Positions outside the list, including negative ones, give null instead of throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when entries before them change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Runs on every getView call, which happens each time a section scrolls into view or the
        // list rebinds.
        Logger2.log("getView:" + position);
        View view = null;
        SearchViewHolder holder = null;
        // Taken before the branch so new and recycled shells reach bindSearch with the same type.
        final BaseMode.ItemType itemType = items.get(position).mItemType;

        // A new shell is inflated with a null parent, and its subviews are cached in a holder set
        // as its tag; later calls reuse that holder instead of looking the views up again.
        if (convertView == null) {
            holder = new SearchViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ac_home_search_teacher_list, null);

            holder.containerLayout = (LinearLayout) view.findViewById(R.id.fg_home_detail_one_course_root);
            holder.titleView = (TextView) view.findViewById(R.id.fg_home_detail_one_course_title);
            holder.moreTextView = (TextView) view.findViewById(R.id.fg_home_detail_one_course_more);
            holder.moreContainer = view.findViewById(R.id.fg_home_detail_one_course_more_root);
            holder.dividerView = view.findViewById(R.id.fg_home_detail_one_course_lineBg);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SearchViewHolder) convertView.getTag();
        }
        // Always rebinds, because a recycled shell still carries the previous position's rows,
        // title and more link.
        bindSearch(position, itemType, holder);

        return view;
    }

    private void bindSearch(int position, BaseMode.ItemType itemType, SearchViewHolder
            holder) {
        // The cast requires every entry to be a SearchTeacherMode; any other BaseMode subtype
        // throws ClassCastException.
        SearchData searchData = ((SearchTeacherMode) items.get(position)).getSearchData();
        switch (itemType) {
            case TYPE_TEACHER:
                bindTeacherSearch(holder, searchData, position);
                break;
            case TYPE_BBS:
                bindBbsSearch(holder, searchData, position);
                break;
            case TYPE_ARTICLE:
                bindArticleSearch(holder, searchData, position);
                break;
            case TYPE_KC:
                bindCourseSearch(holder, searchData, position);
                break;
            case TYPE_CHANNEL:
                bindChannelSearch(holder, searchData, position);
                break;
            case TYPE_ZT:
                bindZtSearch(holder, searchData, position);
                break;
            // Types not listed bind nothing, and the holder keeps what it showed before.
            default:
                break;
        }
    }

    private void bindChannelSearch(SearchViewHolder holder, SearchData searchData, int position) {
        // A null SearchData returns before anything is cleared, leaving the shell's earlier
        // content in place.
        if (searchData == null) {
            return;
        }
        // Clearing first matters on a recycled shell; without it, the previous section's rows
        // would remain above the new ones.
        holder.containerLayout.removeAllViews();
        // Both conditions bound the loop. With 5 results, i runs 0 to 2 and three rows are added;
        // with 2 results only two rows appear, and an empty list adds none while the title still
        // binds.
        for (int i = 0; i < searchData.content.size() && i < 3; i++) {

            final View ItemView;
            ImageView icon;

            ItemView = LayoutInflater.from(context).inflate(R.layout.fg_bbs_category_list_item, null);

            icon = (ImageView) ItemView.findViewById(R.id.fragment_comment_item_icon);

            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_desc);

            View divider = ItemView.findViewById(R.id
                    .fragment_comment_item_line);

            // Channel rows show the result's avatar field in the icon view.
            ImageLoaderHelper.displayFitXyImage(searchData.content.get(i).avatar, icon);
            // Matching is case-sensitive. With keyword "java", the name "Java and java" becomes
            // "Java and <font color = '#2c81fe'>java</font>", because the capitalised first word
            // does not match.
            titleView.setText(Html.fromHtml(highlight(searchData.content.get(i).name)));

            descView.setText(Html.fromHtml(highlight(searchData.content.get(i).describe)));

            // Each row's listener captures its own content entry, so a click opens that result and
            // not another one in the section.
            ItemView.setOnClickListener(new SearchItemClickListener(searchData,
                    searchData.content.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        // The section title comes from SearchData itself, not from any content entry.
        holder.titleView.setText(searchData.title);
        // The cutoff matches the loop cap of three. Exactly 3 results show all three rows with no
        // more link; 4 or more show three rows plus the link.
        if (searchData.content.size() > 3) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            // The label is the string resource formatted with the section title as its argument.
            holder.moreTextView.setText(context.getResources().getString(R.string
                    .ac_home_search_list_more, searchData.title));
            // A fresh listener on each bind ties the more link to this section's SearchData,
            // replacing any listener left from the section the shell showed before.
            holder.moreContainer.setOnClickListener(new MoreClickListener(searchData));
        } else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        // Only the first section hides its top divider; both branches run so a shell recycled from
        // position 0 regains the line.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindZtSearch(SearchViewHolder holder, SearchData searchData, int position) {
        if (searchData == null) {
            return;
        }
        holder.containerLayout.removeAllViews();
        for (int i = 0; i < searchData.content.size() && i < 3; i++) {

            final View ItemView;

            // Topic rows use the text-only subitem layout, as BBS sections do: no icon, just name
            // and describe.
            ItemView = LayoutInflater.from(context).inflate(R.layout.ac_home_search_teacher_list_subitem, null);

            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fg_home_detail_one_course_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fg_home_detail_one_course_desc);

            titleView.setText(Html.fromHtml(highlight(searchData.content.get(i).name)));

            descView.setText(Html.fromHtml(highlight(searchData.content.get(i).describe)));

            ItemView.setOnClickListener(new SearchItemClickListener(searchData,
                    searchData.content.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(searchData.title);
        if (searchData.content.size() > 3) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreTextView.setText(context.getResources().getString(R.string
                    .ac_home_search_list_more, searchData.title));
            // Same rule as the other binders: the link exists only when results were cut off.
            holder.moreContainer.setOnClickListener(new MoreClickListener(searchData));
        } else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindCourseSearch(SearchViewHolder holder, SearchData searchData, int position) {
        if (searchData == null) {
            return;
        }
        holder.containerLayout.removeAllViews();
        for (int i = 0; i < searchData.content.size() && i < 3; i++) {

            final View ItemView;
            ImageView icon;

            // Course and article rows share the same layout, with the trailing view hidden and the
            // row's own divider shown.
            ItemView = LayoutInflater.from(context).inflate(R.layout.fg_home_toutiao_list_item,
                    null);
            icon = (ImageView) ItemView.findViewById(R.id.fragment_comment_item_icon);

            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_desc);
            TextView img = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_img);
            img.setVisibility(View.GONE);

            View divider = ItemView.findViewById(R.id
                    .fragment_comment_item_line);
            divider.setVisibility(View.VISIBLE);

            titleView.setText(Html.fromHtml(highlight(searchData.content.get(i).name)));

            descView.setText(Html.fromHtml(highlight(searchData.content.get(i).describe)));

            // Course and article icons load through GlideImageLoader with rounded corners, using
            // the ImageView's own context.
            GlideImageLoader.loadRoundCorner5(icon.getContext(), searchData.content.get(i).avatar, icon);

            ItemView.setOnClickListener(new SearchItemClickListener(searchData,
                    searchData.content.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(searchData.title);
        if (searchData.content.size() > 3) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreTextView.setText(context.getResources().getString(R.string
                    .ac_home_search_list_more, searchData.title));
            holder.moreContainer.setOnClickListener(new MoreClickListener(searchData));
        } else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindArticleSearch(SearchViewHolder holder, SearchData searchData, int position) {
        if (searchData == null) {
            return;
        }
        holder.containerLayout.removeAllViews();
        for (int i = 0; i < searchData.content.size() && i < 3; i++) {

            final View ItemView;
            ImageView icon;

            ItemView = LayoutInflater.from(context).inflate(R.layout.fg_home_toutiao_list_item,
                    null);
            icon = (ImageView) ItemView.findViewById(R.id.fragment_comment_item_icon);
            // Article icons are resized to the values CommonUtils.dpToPx returns for 65 and 55.
            // Each row is freshly inflated, so this size never carries over to course rows built
            // from the same layout.
            icon.getLayoutParams().width = CommonUtils.dpToPx(65.0F);
            icon.getLayoutParams().height = CommonUtils.dpToPx(55.0F);
            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_desc);
            TextView img = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_img);
            img.setVisibility(View.GONE);

            View divider = ItemView.findViewById(R.id
                    .fragment_comment_item_line);
            divider.setVisibility(View.VISIBLE);

            titleView.setText(Html.fromHtml(highlight(searchData.content.get(i).name)));

            descView.setText(Html.fromHtml(highlight(searchData.content.get(i).describe)));

            GlideImageLoader.loadRoundCorner5(icon.getContext(), searchData.content.get(i).avatar, icon);

            ItemView.setOnClickListener(new SearchItemClickListener(searchData,
                    searchData.content.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(searchData.title);
        if (searchData.content.size() > 3) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreTextView.setText(context.getResources().getString(R.string
                    .ac_home_search_list_more, searchData.title));
            holder.moreContainer.setOnClickListener(new MoreClickListener(searchData));
        } else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Concatenates the search words with no separator, so ["java", "web"] becomes "javaweb"; an
     * empty words list gives an empty string.
     */
    private String joinWords(SearchData searchData) {
        StringBuilder sb = new StringBuilder();
        for (String word : searchData.words) {
            sb.append(word);
        }
        return sb.toString();
    }

    private void bindBbsSearch(SearchViewHolder holder, SearchData searchData, int position) {
        if (searchData == null) {
            return;
        }
        holder.containerLayout.removeAllViews();
        for (int i = 0; i < searchData.content.size() && i < 3; i++) {

            // BBS rows use the text-only subitem layout: no icon, no divider handling.
            View ItemView = LayoutInflater.from(context).inflate(R.layout
                    .ac_home_search_teacher_list_subitem, null);
            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fg_home_detail_one_course_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fg_home_detail_one_course_desc);

            titleView.setText(Html.fromHtml(highlight(searchData.content.get(i).name)));

            descView.setText(Html.fromHtml(highlight(searchData.content.get(i).describe)));

            ItemView.setOnClickListener(new SearchItemClickListener(searchData,
                    searchData.content.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(searchData.title);
        if (searchData.content.size() > 3) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreTextView.setText(context.getResources().getString(R.string
                    .ac_home_search_list_more, searchData.title));
            holder.moreContainer.setOnClickListener(new MoreClickListener(searchData));
        } else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindTeacherSearch(SearchViewHolder holder, SearchData searchData, int position) {
        if (searchData == null) {
            return;
        }
        holder.containerLayout.removeAllViews();

        for (int i = 0; i < searchData.content.size() && i < 3; i++) {

            // Teacher rows show a user avatar and the result's describe field, and switch on the
            // row divider.
            View ItemView = LayoutInflater.from(context).inflate(R.layout
                    .ac_home_search_teacher_list_sub, null);
            TextView titleView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_title);
            TextView descView = (TextView) ItemView.findViewById(R.id
                    .fragment_comment_item_desc);

            ImageView icon = (ImageView) ItemView.findViewById(R.id.fragment_comment_item_icon);

            View divider = ItemView.findViewById(R.id
                    .fragment_comment_item_line);
            divider.setVisibility(View.VISIBLE);

            titleView.setText(Html.fromHtml(highlight(searchData.content.get(i).name)));

            descView.setText(Html.fromHtml(highlight(searchData.content.get(i).describe)));
            // Teacher avatars use displayUserAvatar, unlike the rounded-corner loader used for
            // course and article icons.
            ImageLoaderHelper.displayUserAvatar(searchData.content.get(i).avatar, icon);

            ItemView.setOnClickListener(new SearchItemClickListener(searchData,
                    searchData.content.get(i)));

            holder.containerLayout.addView(ItemView);
        }
        holder.titleView.setText(searchData.title);
        if (searchData.content.size() > 3) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreTextView.setText(context.getResources().getString(R.string
                    .ac_home_search_list_more, searchData.title));
            // The more link for teacher results follows the same more-than-three rule.
            holder.moreContainer.setOnClickListener(new MoreClickListener(searchData));
        } else {
            holder.moreContainer.setVisibility(View.GONE);
        }

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first literal, case-sensitive occurrence is wrapped, and the wrapper inserts the
     * keyword itself, which equals the matched text.
     */
    public String highlight(String text) {
        // A null or empty keyword or text returns the input unchanged, so a null describe stays
        // null.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text)) {
            return text;
        }
        String highLightedText = text;
        // The keyword and the replacement are quoted, so they are matched and inserted as literal
        // text.
        try {
            highLightedText = text.replaceFirst(Pattern.quote(keyword), Matcher.quoteReplacement("<font color = '#2c81fe'>" +
                    keyword + "</font>"));
        } catch (Exception e) {
            // If replacing throws, the stack trace is printed and the original text is returned.
            e.printStackTrace();
        }
        return highLightedText;
    }

    /**
     * Only stores the keyword. Sections already on screen keep their old highlighting until they
     * are rebound, for example after notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Holds the shell's subviews; moreTextView and moreContainer together form the more link that
     * the binders show or hide.
     */
    private static class SearchViewHolder {
        LinearLayout containerLayout;
        TextView titleView;
        TextView moreTextView;
        View moreContainer;
        View dividerView;
    }

    /**
     * Bound to one content entry. A click hands that entry's url and name to DeepLinkRouter, and a
     * false result is only logged.
     */
    private class SearchItemClickListener implements View.OnClickListener {
        private SearchData data;
        private SearchData.Content content;

        public SearchItemClickListener(SearchData searchData, SearchData.Content content) {
            this.content = content;
            this.data = searchData;
        }

        @Override
        public void onClick(View view) {
            if (!DeepLinkRouter.openWebViewWithUrl(context, content.url, content.name)) {
                Logger2.log("openActivityViaUri error");
            }
        }
    }

    /**
     * Bound to a whole section, so the next screen can list all of its results rather than the
     * first three.
     */
    private class MoreClickListener implements View.OnClickListener {
        private SearchData data;

        public MoreClickListener(SearchData searchData) {
            data = searchData;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, ACHomeSearchSub.class);
            // The keyword extra is rebuilt from the section's own words through joinWords rather
            // than taken from this adapter's keyword field.
            intent.putExtra("keyword", joinWords(data));
            // The category and title extras come straight from the section, so ACHomeSearchSub
            // receives the same title that the header shows.
            intent.putExtra("type", data.category);
            intent.putExtra("title", data.title);
            context.startActivity(intent);
        }
    }
}
