/*
 * Supplies rows for a list of search results held in the caller's list. getView inflates a row
 * layout picked by the type string from setType, caches its views in a SearchViewHolder stored as
 * the view tag, and hands off to bindItem. bindItem fills title and description through
 * highlightKeyword and Html.fromHtml, then loads the icon in a style that also depends on type.
 * The keyword from setKeyword affects only text bound after it is set, and a reused row keeps the
 * layout it was first inflated with.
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
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.SearchData.Content;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.meldano.widget.core.GlideImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy; getCount and bindItem read it on every call, so
     * edits to that list change what the adapter shows.
     */
    private List<Content> items;

    private Context context;

    private String keyword;

    /**
     * Defaults to "2", which picks the teacher-style row with a user-avatar icon until setType is
     * called.
     */
    private String type = "2";

    public SearchAdapter(Context context, List<Content> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public Content getItem(int position) {
        // Positions outside 0 to size minus one yield null rather than throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    // Wraps the first match of the keyword in a colored font tag.
    public String highlightKeyword(String str) {
        // The keyword is matched as literal text, not as a regular expression. If the pattern fails,
        // the exception is caught and the string comes back unchanged. A null or empty keyword or
        // text also returns the input as is. For example, keyword "piano" turns "piano class" into
        // a font-tagged "piano" followed by " class".
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(str)) {
            String html = str;
            try {
                html = str.replaceFirst(Pattern.quote(keyword),
                        Matcher.quoteReplacement("<font color = '" + "#2c81fe" + "'>"
                                + keyword + "</font>"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return html;
        }
        return str;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Applies to rows created or bound afterwards; rows already inflated under another type keep
     * their layout when reused.
     */
    public void setType(String pType) {
        this.type = pType;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;

        // A row is inflated only when there is no view to reuse; otherwise the holder saved in the
        // tag already points at that row's views.
        if (null == convertView) {
            holder = new SearchViewHolder();

            // Types 1.9, 2, 3, 20 and 21 share the teacher layout with title, description and
            // icon.
            if ("1.9".equals(type)
                    || "2".equals(type)
                    || "3".equals(type)
                    || "20".equals(type)
                    || "21".equals(type)) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.ac_home_search_teacher_list_sub, null);
                holder.titleView = convertView.findViewById(R.id.fragment_comment_item_title);
                holder.descView = convertView.findViewById(R.id.fragment_comment_item_desc);
                holder.iconView = convertView.findViewById(R.id.fragment_comment_item_icon);

            } else if ("11".equals(type)) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.ac_home_search_teacher_list_subitem, null);
                holder.titleView = convertView.findViewById(R.id.fg_home_detail_one_course_title);
                holder.descView = convertView.findViewById(R.id.fg_home_detail_one_course_desc);
            } else if ("10".equals(type)) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.fg_bbs_category_list_item, null);
                holder.titleView = convertView.findViewById(R.id.fragment_comment_item_title);
                holder.descView = convertView.findViewById(R.id.fragment_comment_item_desc);
                holder.iconView = convertView.findViewById(R.id.fragment_comment_item_icon);
            } else if ("30".equals(type)) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.fg_home_toutiao_list_item, null);
                holder.titleView = convertView.findViewById(R.id.fragment_comment_item_title);
                holder.descView = convertView.findViewById(R.id.fragment_comment_item_desc);
                holder.iconView = convertView.findViewById(R.id.fragment_comment_item_icon);
            } else if ("40".equals(type)) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.fg_home_toutiao_list_item, null);
                holder.titleView = convertView.findViewById(R.id.fragment_comment_item_title);
                holder.descView = convertView.findViewById(R.id.fragment_comment_item_desc);
                holder.iconView = convertView.findViewById(R.id.fragment_comment_item_icon);
            } else if ("50".equals(type)) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.ac_home_search_teacher_list_subitem, null);
                holder.titleView = convertView.findViewById(R.id.fg_home_detail_one_course_title);
                holder.descView = convertView.findViewById(R.id.fg_home_detail_one_course_desc);
            }

            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        bindItem(position, type, holder);
        return convertView;
    }

    private void bindItem(int pos, String type, SearchViewHolder h) {
        // Reads the list directly rather than through getItem, so pos must be within range.
        Content c = items.get(pos);

        // Both fields pass through Html.fromHtml, so any markup already in name or describe is
        // rendered along with the highlight tag.
        h.titleView.setText(
                Html.fromHtml(highlightKeyword(c.name))
        );
        h.descView.setText(
                Html.fromHtml(highlightKeyword(c.describe))
        );

        // Type 30 rows get a fixed 65 by 55 dp icon, set on the existing layout params before the
        // image loads.
        if (type.equals("30")) {
            h.iconView.getLayoutParams().width = CommonUtils.dpToPx(65.0F);
            h.iconView.getLayoutParams().height = CommonUtils.dpToPx(55.0F);
        }

        if ("11".equals(type) || "50".equals(type)) {
            // these layouts have no icon view
        } else if ("10".equals(type) || "30".equals(type) || "40".equals(type)) {
            GlideImageLoader.loadRoundCorner5(h.iconView.getContext(), c.avatar, h.iconView);
        } else {
            ImageLoaderHelper.displayUserAvatar(c.avatar, h.iconView);
        }
    }

    private static class SearchViewHolder {
        TextView titleView;
        TextView descView;
        ImageView iconView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids do not stay with an item when the list changes.
        return position;
    }
}
