/*
 * A ListView adapter over a caller-owned Category list that renders each name as HTML, with the
 * current keyword highlighted through StrUtils.highlightHtml. The list is held by reference, so
 * callers such as ACSearch change it in place and then call notifyDataSetChanged. setKeyword
 * affects only rows drawn after it is called.
 */
package com.meldano.app.ui.msg;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.utils.StrUtils;
import com.evvelio.alibx.Logger2;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Per-row cache of the two text views, stored in the row's tag.
     */
    class CategoryViewHolder {
        public TextView descView;
        public TextView titleView;
    }

    private List<Category> categories;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setKeyword runs; in ACSearch only the result adapter ever receives a keyword.
     */
    private String keyword;

    public CategoryAdapter(Context context, List<Category> albumList) {
        categories = albumList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Category getItem(int position) {
        // 越界时返回 null
        if(position < 0 || position >= categories.size()) {
            return null;
        }
        return categories.get(position);
    }

    /**
     * Wraps the first literal, case-sensitive match of keyword in a font tag for Html.fromHtml,
     * with the rest of the title HTML-escaped. For example, keyword "art" and title "art art" give
     * "<font color = '#2c81fe'>art</font> art". An empty title is returned unchanged.
     */
    public String highlightKeyword(String title) {
        Logger2.log(keyword+"---"+title);
        return StrUtils.highlightHtml(title, keyword);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return categories.size();
    }

    /**
     * Ids are positions, so they are not stable across list changes.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        CategoryViewHolder categoryViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_comment_item_text, null);
            categoryViewHolder = new CategoryViewHolder();
            categoryViewHolder.titleView = convertView.findViewById(R.id.fragment_comment_item_title);
            categoryViewHolder.descView = convertView.findViewById(R.id.fragment_comment_item_desc);
            // The description view is hidden once, when the row is inflated, and recycled rows
            // keep that state.
            categoryViewHolder.descView.setVisibility(View.GONE);
            convertView.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        }
        Category category = getItem(position);
        // The name passes through highlightKeyword, and Html.fromHtml turns the font tag into
        // colored text.
        categoryViewHolder.titleView.setText(Html.fromHtml(highlightKeyword(category.name)));
        return convertView;
    }
}
