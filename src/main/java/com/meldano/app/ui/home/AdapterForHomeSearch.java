/*
 * Feeds a ListView of search-result sections. Each entry is a SearchTeacherMode wrapping one
 * SearchData group, and getView reuses one section layout whose title, inner container, more link
 * and top separator are filled by one of four show methods, chosen by the entry's item type. Each
 * show method clears the container and inflates up to three sub-rows from the group's content.
 * Name and description pass through getMatchText, so the first occurrence of the keyword set by
 * setKeyWords is wrapped in a font tag before Html.fromHtml renders it. Groups with more than
 * three results get a more link that starts ACHomeSearchSub, while a sub-row tap opens its url
 * through OpenViewManager.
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
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterForHomeSearch extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list, held by reference; every element must be a SearchTeacherMode because showView
     * casts to it, and its mItemType selects the view type and the show method.
     */
    private List<BaseMode> mData;

    /**
     * Keyword highlighted by getMatchText; it stays null until setKeyWords is called, and text is
     * shown as is until then.
     */
    private String mKeyWords;

    public AdapterForHomeSearch(Context context, List<BaseMode> mList) {
        mData = mList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ItemType constant, so the ordinal from getItemViewType always lies
        // between zero and this count minus one; every type inflates the same section layout.
        return BaseMode.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return mData != null ? mData.get(position).mItemType.ordinal() : 0;
    }

    @Override
    public BaseMode getItem(int position) {
        // Out-of-range positions return null here, while getView indexes mData directly.
        return (position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes before a given item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.d("getView:" + position);

        BaseMode.ItemType itemType = mData.get(position).mItemType;
        ViewHolder vHolder;
        // With no recycled row, the section layout is inflated and its child views are cached in a
        // ViewHolder tag, so later binds of this row skip findViewById.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_search_teacher_list, null);
            vHolder.mRoot = (LinearLayout)convertView.findViewById(R.id.fg_home_detail_one_course_root);
            vHolder.mTitle = (TextView)convertView.findViewById(R.id.fg_home_detail_one_course_title);
            vHolder.mMore = (TextView) convertView.findViewById(R.id.fg_home_detail_one_course_more);
            vHolder.moreRoot = convertView.findViewById(R.id.fg_home_detail_one_course_more_root);
            vHolder.lineBg = convertView.findViewById(R.id.fg_home_detail_one_course_lineBg);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call, so each show method must reset the title, container, more link and
        // separator that a previous position left behind.
        showView(position, itemType, vHolder);
        return convertView;
    }

    /**
     * Child views of one section layout, cached as the row's tag so rebinding avoids findViewById.
     */
    private static class ViewHolder {
        View lineBg;
        LinearLayout mRoot;
        TextView mTitle;
        TextView mMore;
        View moreRoot;
    }

    private void showView(int position, BaseMode.ItemType itemType, ViewHolder vHolder) {
        BaseMode baseMode = mData.get(position);
        // Unchecked cast: any other BaseMode subclass in the list throws ClassCastException here.
        SearchTeacherMode searchTeacherMode = (SearchTeacherMode) baseMode;
        SearchData searchData = searchTeacherMode.getSearchData();

        switch (itemType) {
            case TYPE_TEACHER:
                showTeacher(vHolder, searchData, position);
                break;
            case TYPE_BBS:
                showTheme(vHolder, searchData, position);
                break;
            case TYPE_ARTICLE:
                showArticle(vHolder, searchData, position);
                break;
            case TYPE_CHANNEL:
                showChannel(vHolder, searchData, position);
                break;
            // An unlisted type leaves the recycled holder showing its last binding.
            default:
                break;

        }
    }

    /**
     * Channel section: up to three sub-rows, each with avatar, name and description; there is no
     * select toggle here.
     */
    private void showChannel(ViewHolder vHolder, SearchData searchData, int position) {
        if (searchData != null) {
            // The holder may belong to a recycled row, so its old sub-rows must be removed before
            // new ones are added.
            vHolder.mRoot.removeAllViews();

            // The loop stops at the smaller of the result count and three; for example, five
            // results give sub-rows for indexes 0 to 2, and the more link below is shown.
            for (int i = 0; i < searchData.content.size() && i < 3; i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.fg_bbs_category_list_item, null);
                TextView title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
                TextView desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
                v.findViewById(R.id.fragment_comment_item_line);
                ImageView icon = (ImageView)v.findViewById(R.id.fragment_comment_item_icon);
                ImageTools.setImageLoaderHomeSmall(searchData.content.get(i).avatar, icon);
                title.setText(Html.fromHtml(getMatchText(searchData.content.get(i).name)));
                desc.setText(Html.fromHtml(getMatchText(searchData.content.get(i).describe)));

                v.setOnClickListener(new OnClick(searchData, searchData.content.get(i)));
                vHolder.mRoot.addView(v);
            }

            vHolder.mTitle.setText(searchData.title);

            // The more link appears only when results exist beyond the three shown: four results
            // show three rows plus the link, while three results hide it. The label is a string
            // resource formatted with the group title.
            if (searchData.content.size() > 3) {
                vHolder.moreRoot.setVisibility(View.VISIBLE);
                vHolder.mMore.setText(mContext.getResources().getString(R.string.ac_home_search_list_more, searchData.title));

                // A new listener is attached on each bind, so a recycled row's link opens the
                // group the row now shows.
                vHolder.moreRoot.setOnClickListener(new OnClickMore(searchData));
            } else {
                // A listener from an earlier bind may stay attached, but the link is gone from
                // layout and cannot be tapped.
                vHolder.moreRoot.setVisibility(View.GONE);
            }

            // Only the first section hides its top separator, so the list does not open with a
            // divider.
            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Article section: up to three sub-rows with avatar, name and description; the extra text view
     * in the shared list-item layout is hidden.
     */
    private void showArticle(ViewHolder vHolder, SearchData searchData, int position) {
        if (searchData != null) {
            vHolder.mRoot.removeAllViews();

            for (int i = 0; i < searchData.content.size() && i < 3; i++) {
                View convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.fg_home_toutiao_list_item, null);
                ImageView icon = (ImageView) convertView
                        .findViewById(R.id.fragment_comment_item_icon);
                TextView title = (TextView) convertView
                        .findViewById(R.id.fragment_comment_item_title);
                TextView desc = (TextView) convertView
                        .findViewById(R.id.fragment_comment_item_desc);
                TextView crease = (TextView) convertView
                        .findViewById(R.id.fragment_comment_item_img);
                convertView
                        .findViewById(R.id.fragment_comment_item_line);
                crease.setVisibility(View.GONE);
                title.setText(Html.fromHtml(getMatchText(searchData.content.get(i).name)));

                desc.setText(Html.fromHtml(getMatchText(searchData.content.get(i).describe)));

                ImageTools.setImageLoaderHomeSmall(searchData.content.get(i).avatar, icon);

                convertView.setOnClickListener(new OnClick(searchData, searchData.content.get(i)));
                vHolder.mRoot.addView(convertView);
            }

            vHolder.mTitle.setText(searchData.title);

            if (searchData.content.size() > 3) {
                vHolder.moreRoot.setVisibility(View.VISIBLE);
                vHolder.mMore.setText(mContext.getResources().getString(R.string.ac_home_search_list_more, searchData.title));
                vHolder.moreRoot.setOnClickListener(new OnClickMore(searchData));
            } else {
                vHolder.moreRoot.setVisibility(View.GONE);
            }

            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Theme section: up to three text-only sub-rows of name and description, with no image.
     */
    private void showTheme(ViewHolder vHolder, SearchData searchData, int position) {
        if (searchData != null) {
            vHolder.mRoot.removeAllViews();

            for (int i = 0; i < searchData.content.size() && i < 3; i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.ac_home_search_teacher_list_subitem, null);
                TextView title = (TextView) v.findViewById(R.id.fg_home_detail_one_course_title);
                TextView desc = (TextView) v.findViewById(R.id.fg_home_detail_one_course_desc);
                title.setText(Html.fromHtml(getMatchText(searchData.content.get(i).name)));
                desc.setText(Html.fromHtml(getMatchText(searchData.content.get(i).describe)));

                v.setOnClickListener(new OnClick(searchData, searchData.content.get(i)));
                vHolder.mRoot.addView(v);
            }

            vHolder.mTitle.setText(searchData.title);

            if (searchData.content.size() > 3) {
                vHolder.moreRoot.setVisibility(View.VISIBLE);
                vHolder.mMore.setText(mContext.getResources().getString(R.string.ac_home_search_list_more, searchData.title));

                vHolder.moreRoot.setOnClickListener(new OnClickMore(searchData));
            } else {
                vHolder.moreRoot.setVisibility(View.GONE);
            }
            
            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Teacher section: up to three sub-rows with an avatar loaded through the user image loader,
     * plus name and description; there is no select toggle.
     */
    private void showTeacher(ViewHolder vHolder, SearchData searchData, int position) {
        if (searchData != null) {
            vHolder.mRoot.removeAllViews();

            for (int i = 0; i < searchData.content.size() && i < 3; i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.ac_home_search_teacher_list_sub, null);
                TextView title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
                TextView desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
                ImageView icon = (ImageView)v.findViewById(R.id.fragment_comment_item_icon);
                ImageTools.setImageLoaderUser(searchData.content.get(i).avatar, icon);
                title.setText(Html.fromHtml(getMatchText(searchData.content.get(i).name)));
                desc.setText(Html.fromHtml(getMatchText(searchData.content.get(i).describe)));

                v.setOnClickListener(new OnClick(searchData, searchData.content.get(i)));
                vHolder.mRoot.addView(v);
            }

            vHolder.mTitle.setText(searchData.title);

            if (searchData.content.size() > 3) {
                vHolder.moreRoot.setVisibility(View.VISIBLE);
                vHolder.mMore.setText(mContext.getResources().getString(R.string.ac_home_search_list_more, searchData.title));

                vHolder.moreRoot.setOnClickListener(new OnClickMore(searchData));
            } else {
                vHolder.moreRoot.setVisibility(View.GONE);
            }

            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Affects only later binds; rows already on screen keep their old highlighting until the
     * adapter rebinds them.
     */
    public void setKeyWords(String keyWords) {
        mKeyWords = keyWords;
    }

    /**
     * Wraps only the first literal, case-sensitive occurrence of mKeyWords in the given text in a
     * font color tag for Html.fromHtml. For example, keyword art on the text Smart art yields
     * Sm<font …>art</font> art. Null or empty text, or no keyword, returns the text unchanged.
     */
    public String getMatchText(String keyWords) {
        LogUtil.d(mKeyWords + "---" + keyWords);
        String mHomeKeyWords = keyWords;
        if (!TextUtils.isEmpty(mKeyWords) && !TextUtils.isEmpty(keyWords)) {
            // If replaceFirst throws, this assignment makes the method return the keyword itself
            // instead of the text.
            mHomeKeyWords = mKeyWords;
            try {
                // the search keyword is matched literally, not as a regular expression
                mHomeKeyWords = keyWords.replaceFirst(Pattern.quote(mKeyWords),
                        Matcher.quoteReplacement("<font color = '#2c81fe'>" + mKeyWords + "</font>"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mHomeKeyWords;
    }

    /**
     * Opens the captured result's url in a web view titled with its name; a false result from
     * OpenViewManager is only logged.
     */
    private class OnClick implements View.OnClickListener {
        private SearchData.Content mContent;

        private SearchData searchData;

        public OnClick(SearchData searchData, SearchData.Content mContent) {
            this.mContent = mContent;
            this.searchData = searchData;
        }

        @Override
        public void onClick(View view) {
            if (!OpenViewManager.openWebViewWithUrl(mContext, mContent.url, mContent.name)) {
                LogUtil.e("openActivityViaUri error");
            }
        }
    }

    /**
     * Captures the group at bind time, then starts ACHomeSearchSub with three extras: keyword
     * built from the group's words, type taken from its category, and title.
     */
    private class OnClickMore implements View.OnClickListener {
        private SearchData searchData;

        public OnClickMore(SearchData searchData) {
            this.searchData = searchData;
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(mContext, ACHomeSearchSub.class);
            i.putExtra("keyword", getKeywords(searchData));
            i.putExtra("type", searchData.category);
            i.putExtra("title", searchData.title);
            mContext.startActivity(i);
        }
    }

    /**
     * Joins the group's words with no separator; for example, the words math and tutor give
     * mathtutor, and an empty list gives an empty string.
     */
    private String getKeywords(SearchData searchData) {
        StringBuilder sb = new StringBuilder();
        for (String it: searchData.words) {
            sb.append(it);
        }

        return sb.toString();
    }
}
