/*
 * Lists Category search results, each name shown with the typed text highlighted, and marks
 * selected items in a style picked by the type given to the constructor. getView recycles rows
 * through a Holder in the view tag, applies selection styling, then sets the highlighted name as
 * HTML. setmTextInput stores the query used for highlighting, so it must be called before the list
 * is redrawn for new text to show. For types 1 and 2, isHaveSelect scans the whole list on each
 * unselected row, so one selection greys out all the other rows.
 */
package com.meldano.app.ui.more;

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
import com.meldano.app.utils.StrUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索界面结果列表
 */
public class AdapterForScheduleSearch extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Category> mList;
    private Context mContext;
    private int mType;
    private String mTextInput;

    public AdapterForScheduleSearch(Context context, List<Category> mList, int type) {
        this.mList = mList;
        this.mContext = context;
        mType = type;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Category getItem(int position) {
        // Out-of-range positions give null instead of throwing. getView dereferences the result,
        // so it relies on positions below getCount.
        if (position < 0 || position >= mList.size())
            return null;
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.fragment_comment_item_exam_site, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
            holder.icon = convertView.findViewById(R.id.fragment_comment_item_icon);
            // The icon starts hidden in a new row, and its visibility is set again on every bind.
            holder.icon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Category s = getItem(position);

        // Types 1 and 2 style alike: a selected row is white with its icon, and an unselected row
        // is gray when any item in the list is selected, else white. Type 3 tints only the
        // selected row's background. Any other type leaves the background as the recycled row had
        // it.
        switch (mType) {
            case 1:
                if (s.isSelected) {
                    holder.icon.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(R.color.white);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    if (isHaveSelect())
                        convertView.setBackgroundResource(R.color.item_gray_normal_s);
                    else
                        convertView.setBackgroundResource(R.color.white);
                }
                break;
            case 2:
                if (s.isSelected) {
                    holder.icon.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(R.color.white);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    if (isHaveSelect())
                        convertView.setBackgroundResource(R.color.item_gray_normal_s);
                    else
                        convertView.setBackgroundResource(R.color.white);
                }
                break;
            case 3:
                holder.icon.setVisibility(View.GONE);
                if (s.isSelected)
                    convertView.setBackgroundResource(R.color.a79c2f9);
                else
                    convertView.setBackgroundResource(R.color.white);
                break;
        }
        // This runs after the switch, so for types other than 3 the icon ends up following
        // isSelected.
        if (s.isSelected && mType != 3)
            holder.icon.setVisibility(View.VISIBLE);
        else
            holder.icon.setVisibility(View.GONE);

        // The name is parsed as HTML so that the font tag inserted by StrUtils.highlightHtml
        // renders as colored text.
        holder.name.setText(Html.fromHtml(StrUtils.highlightHtml(s.name, mTextInput)));
        return convertView;
    }

    public void setmTextInput(String mTextInput) {
        this.mTextInput = mTextInput;
    }

    /** Highlights the first occurrence of the typed text. */
    public String getMatchText(String text) {
        // Unless both the query and the text are non-empty, the text comes back unchanged.
        // Pattern.quote makes the query match literally, and Matcher.quoteReplacement keeps a $ or
        // backslash in it from being read as a group reference. For text "Beijing" and query
        // "jing", the "jing" part is wrapped in a font tag colored #2c81fe, and text without the
        // query comes back as is.
        String result = text;
        if (!TextUtils.isEmpty(mTextInput) && !TextUtils.isEmpty(text)) {
            result = mTextInput;
            try {
                result = text.replaceFirst(Pattern.quote(mTextInput),
                        Matcher.quoteReplacement("<font color = '#2c81fe'>" + mTextInput + "</font>"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true as soon as one item has isSelected set, and false for an empty list.
     */
    private boolean isHaveSelect() {
        for (Category it : mList) {
            if (it.isSelected)
                return true;
        }
        return false;
    }

    /**
     * Holds the row's name view and selection icon, found once per inflated row.
     */
    class Holder {
        public TextView name;
        public View icon;
    }
}
