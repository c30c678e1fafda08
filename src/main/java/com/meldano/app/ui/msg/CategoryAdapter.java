package com.meldano.app.ui.msg;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.evvelio.alibx.Logger2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the caller's list by reference; ACSearch mutates it, then notifies.
 */
public class CategoryAdapter extends BaseAdapter {

    class CategoryViewHolder {
        public TextView descView;
        public TextView titleView;
    }

    private List<Category> categories;
    private Context context;
    private LayoutInflater inflater;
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
     * Wraps the first literal, case-sensitive match of keyword in a font tag for Html.fromHtml.
     * Pattern.quote and quoteReplacement keep regex characters literal. For example, keyword "art"
     * and title "art art" give "<font color = '#2c81fe'>art</font> art". An empty keyword or title
     * returns the title unchanged. If replacement throws, the keyword alone is returned.
     */
    public String highlightKeyword(String title) {
        Logger2.a(keyword+"---"+title);
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(title)) return title;
        String res = keyword;
        try {
            res = title.replaceFirst(Pattern.quote(keyword), Matcher.quoteReplacement("<font color = '#2c81fe'>"+keyword+"</font>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return categories.size();
    }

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
            // Hidden once at inflation, so rows only ever show the title.
            categoryViewHolder.descView.setVisibility(View.GONE);
            convertView.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        }
        Category category = getItem(position);
        categoryViewHolder.titleView.setText(Html.fromHtml(highlightKeyword(category.name)));
        return convertView;
    }
}
