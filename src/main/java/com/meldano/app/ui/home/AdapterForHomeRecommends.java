/*
 * Feeds a ListView of recommendation sections. Each list entry is a RecommendsMode wrapping one
 * RecMember, and getView reuses one section layout whose title, inner container and top separator
 * are filled by one of four show methods, chosen by the entry's item type. Each show method clears
 * the container and inflates a fresh sub-row per item. Name and description pass through
 * getMatchText, so the first occurrence of the keyword set by setKeyWords is wrapped in a font tag
 * before Html.fromHtml renders it. Row taps open the item's url through OpenViewManager; select
 * taps flip the item's isSelect flag and call notifyDataSetChanged, so the sections are rebound
 * with the new icon.
 */
package com.meldano.app.ui.home;

import android.content.Context;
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
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterForHomeRecommends extends BaseAdapter {

    /**
     * Keyword highlighted by getMatchText; it stays null until setKeyWords is called, and while it
     * is null or empty text is shown unchanged.
     */
    private String mKeyWords;

    private Context mContext;
    /**
     * Backing list, held by reference; every element must be a RecommendsMode because showView
     * casts to it, and its mItemType picks both the view type and the show method.
     */
    private List<BaseMode> mData;

    public AdapterForHomeRecommends(Context context, List<BaseMode> mList) {
        mData = mList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ItemType constant, so the ordinal returned by getItemViewType always
        // lies between zero and this count minus one, as BaseAdapter requires; every type still
        // inflates the same section layout.
        return BaseMode.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return mData != null ? mData.get(position).mItemType.ordinal() : 0;
    }

    @Override
    public BaseMode getItem(int position) {
        // Out-of-range positions yield null here, whereas getView indexes mData directly.
        return (position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.d("getView:" + position);

        BaseMode.ItemType itemType = mData.get(position).mItemType;
        ViewHolder vHolder;
        // A null convertView means no recycled row is available, so the section layout is inflated
        // once and its child views are cached in a ViewHolder tag; later binds skip findViewById.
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

        // Binding runs on every call, fresh or recycled, so it must overwrite all state the
        // previous position left in the holder.
        showView(position, itemType, vHolder);
        return convertView;
    }

    private void showView(int position, BaseMode.ItemType itemType, ViewHolder vHolder) {
        BaseMode baseMode = mData.get(position);
        // Unchecked cast: a BaseMode of any other subclass throws ClassCastException here.
        RecommendsMode recommendsMode = (RecommendsMode) baseMode;
        RecommendsData.RecMember recMember = recommendsMode.getRecMember();

        switch (itemType) {
            case TYPE_TEACHER:
                showTeacher(vHolder, recMember, position);
                break;
            case TYPE_BBS:
                showTheme(vHolder, recMember, position);
                break;
            case TYPE_ARTICLE:
                showArticle(vHolder, recMember, position);
                break;
            case TYPE_CHANNEL:
                showChannel(vHolder, recMember, position);
                break;
            // An unlisted type leaves the recycled holder showing whatever it was bound to last.
            default:
                break;

        }
    }

    /**
     * Channel section: unlike the other three show methods it adds a sub-row for every item, with
     * no limit of three. Its select toggle is drawn as a left compound drawable on a TextView.
     */
    private void showChannel(ViewHolder vHolder, RecommendsData.RecMember recMember, int position) {
        if (recMember != null) {
            // Clearing first matters because the holder may come from a recycled row; without it,
            // the previous position's sub-rows would stay above the new ones.
            vHolder.mRoot.removeAllViews();

            for (int i = 0; i < recMember.items.size(); i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.fg_bbs_category_list_item, null);
                TextView title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
                TextView desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
                TextView select = (TextView) v.findViewById(R.id.fragment_comment_item_img);
                select.setVisibility(View.VISIBLE);
                v.findViewById(R.id.fragment_comment_item_line);
                ImageView icon = (ImageView)v.findViewById(R.id.fragment_comment_item_icon);
                ImageTools.setImageLoaderHomeSmall(recMember.items.get(i).icon, icon);
                title.setText(Html.fromHtml(getMatchText(recMember.items.get(i).name)));
                desc.setText(Html.fromHtml(getMatchText(recMember.items.get(i).description)));
                
                // The icon reflects the isSelect flag held on the data item itself, so the choice
                // survives view recycling and rebinding.
                if (recMember.items.get(i).isSelect) {
                    select.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_item_select), null, null, null);
                } else {
                    select.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_item_unselect), null, null, null);
                }

                // Each listener captures its own item rather than the loop index, so a tap acts on
                // the element that row shows.
                select.setOnClickListener(new OnSlectClick(recMember.items.get(i)));

                v.setOnClickListener(new OnClick(recMember.items.get(i)));
                vHolder.mRoot.addView(v);
            }

            vHolder.mTitle.setText(recMember.title);

            // Recommendation sections never show the more link.
            vHolder.moreRoot.setVisibility(View.GONE);

            // The top separator is hidden only for the first section, so the list does not open
            // with a divider.
            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Article section: up to three items, each with an avatar image, name and description; the
     * extra text view in the shared list-item layout is hidden.
     */
    private void showArticle(ViewHolder vHolder, RecommendsData.RecMember recMember, int position) {
        if (recMember != null) {
            vHolder.mRoot.removeAllViews();

            // The loop stops at the smaller of the item count and three; for example, five items
            // give sub-rows for indexes 0, 1 and 2, and the rest are not shown.
            for (int i = 0; i < recMember.items.size() && i < 3; i++) {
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
                title.setText(Html.fromHtml(getMatchText(recMember.items.get(i).name)));

                desc.setText(Html.fromHtml(getMatchText(recMember.items.get(i).description)));

                ImageTools.setImageLoaderHomeSmall(recMember.items.get(i).avatar, icon);

                convertView.setOnClickListener(new OnClick(recMember.items.get(i)));
                vHolder.mRoot.addView(convertView);
            }

            vHolder.mTitle.setText(recMember.title);

            vHolder.moreRoot.setVisibility(View.GONE);

            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Theme section: up to three text-only sub-rows of name and description, with no image and no
     * select toggle.
     */
    private void showTheme(ViewHolder vHolder, RecommendsData.RecMember recMember, int position) {
        if (recMember != null) {
            vHolder.mRoot.removeAllViews();

            for (int i = 0; i < recMember.items.size() && i < 3; i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.ac_home_search_teacher_list_subitem, null);
                TextView title = (TextView) v.findViewById(R.id.fg_home_detail_one_course_title);
                TextView desc = (TextView) v.findViewById(R.id.fg_home_detail_one_course_desc);
                title.setText(Html.fromHtml(getMatchText(recMember.items.get(i).name)));
                desc.setText(Html.fromHtml(getMatchText(recMember.items.get(i).description)));

                v.setOnClickListener(new OnClick(recMember.items.get(i)));
                vHolder.mRoot.addView(v);
            }

            vHolder.mTitle.setText(recMember.title);

            vHolder.moreRoot.setVisibility(View.GONE);
            
            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Teacher section: up to three sub-rows showing the avatar through the user image loader, the
     * name, and the subtitle instead of the description, plus a select toggle on an ImageView.
     */
    private void showTeacher(ViewHolder vHolder, RecommendsData.RecMember recMember, int position) {
        if (recMember != null) {
            vHolder.mRoot.removeAllViews();

            for (int i = 0; i < recMember.items.size() && i < 3; i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.ac_home_search_teacher_list_sub, null);
                TextView title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
                TextView desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
                ImageView select = (ImageView)v.findViewById(R.id.fragment_comment_item_img);
                select.setVisibility(View.VISIBLE);
                ImageView icon = (ImageView)v.findViewById(R.id.fragment_comment_item_icon);
                ImageTools.setImageLoaderUser(recMember.items.get(i).avatar, icon);
                title.setText(Html.fromHtml(getMatchText(recMember.items.get(i).name)));
                desc.setText(Html.fromHtml(getMatchText(recMember.items.get(i).subtitle)));

                if (recMember.items.get(i).isSelect) {
                    select.setImageResource(R.drawable.icon_item_select);
                } else {
                    select.setImageResource(R.drawable.icon_item_unselect);
                }
                select.setOnClickListener(new OnSlectClick(recMember.items.get(i)));
                v.setOnClickListener(new OnClick(recMember.items.get(i)));
                vHolder.mRoot.addView(v);
            }

            vHolder.mTitle.setText(recMember.title);

            vHolder.moreRoot.setVisibility(View.GONE);

            if (position == 0) {
                vHolder.lineBg.setVisibility(View.GONE);
            } else {
                vHolder.lineBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes effect on the next bind only; rows already on screen keep their old highlighting until
     * the adapter rebinds them.
     */
    public void setKeyWords(String keyWords) {
        mKeyWords = keyWords;
    }

    /**
     * Wraps only the first literal, case-sensitive occurrence of mKeyWords in the given text in a
     * font color tag for Html.fromHtml. For example, keyword art on the text Smart art yields
     * Sm<font …>art</font> art, so the match inside Smart is highlighted, not the later whole
     * word. Null or empty text, or no keyword, returns the text as given.
     */
    public String getMatchText(String keyWords) {
        LogUtil.d(mKeyWords + "---" + keyWords);
        String mHomeKeyWords = keyWords;
        if (!TextUtils.isEmpty(mKeyWords) && !TextUtils.isEmpty(keyWords)) {
            // If replaceFirst throws, this assignment makes the method return the keyword itself
            // rather than the text.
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
     * Opens the captured item's url in a web view titled with its name; a false result from
     * OpenViewManager is only logged.
     */
    private class OnClick implements View.OnClickListener {
        private RecommendsData.Item item;

        public OnClick(RecommendsData.Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (!OpenViewManager.openWebViewWithUrl(mContext, item.url, item.name)) {
                LogUtil.e("openActivityViaUri error");
            }
        }
    }

    /**
     * Toggles selection on the shared item object and then rebinds the whole list so every toggle
     * icon is redrawn; the flag lives only in memory on that object.
     */
    private class OnSlectClick implements View.OnClickListener {
        private RecommendsData.Item item;

        public OnSlectClick(RecommendsData.Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            item.isSelect = !item.isSelect;
            notifyDataSetChanged();
        }
    }

    /**
     * Child views of one inflated section layout, stored as the row's tag.
     */
    private static class ViewHolder {
        View lineBg;
        LinearLayout mRoot;
        TextView mTitle;
        TextView mMore;
        View moreRoot;
    }

}
