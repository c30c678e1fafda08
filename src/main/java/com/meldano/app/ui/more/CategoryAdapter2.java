/*
 * Binds a list of Category beans to list rows that show the name, with the current keyword
 * highlighted as HTML, and mark the selection with a background color and an icon. The
 * constructor's viewType picks one of three selection styles. In styles 1 and 2, getView reads the
 * isSelected flags of the whole list each time it binds an unselected row, so flags changed on the
 * shared list take effect at the next rebind.
 */
package com.meldano.app.ui.more;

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

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Category> categories;
    /**
     * Selection style. Values 1 and 2 behave the same, and 3 gives the selected row its own
     * background. Any other value skips the background step entirely.
     */
    private int viewType;

    public CategoryAdapter2(Context context, List<Category> categories, int viewType) {
        this.categories = categories;
        this.context = context;
        this.viewType = viewType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Scans the whole list and returns at the first selected entry; an empty list gives false.
     */
    private boolean hasSelectedItem() {
        for (Category category : categories) {
            if (category.isSelected) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Category getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < 0 || position >= categories.size()) {
            return null;
        }
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class CategoryViewHolder {
        public TextView title;
        public View icon;
    }

    /**
     * Read at every bind; setKeyword only stores it, so rows already on screen change only when
     * they are bound again.
     */
    private String keyword;//高亮关键字

    /**
     * 关键词高亮
     *
     * @param target 需要处理的文本
     * @return 首个关键字被高亮标记、其余字符转义后的 HTML；文本为空时返回原文本
     */
    public String highlightKeyword(String target) {
        return StrUtils.highlightHtml(target, keyword);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comment_item_exam_site, null);
            holder = new CategoryViewHolder();
            holder.title = (TextView) view.findViewById(R.id.fragment_comment_item_title);
            holder.icon = view.findViewById(R.id.fragment_comment_item_icon);
            // Hidden once at inflation; the final visibility is decided on every bind further
            // down.
            holder.icon.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        Category category = getItem(index);

        switch (viewType) {
            case 1:
                if (category.isSelected) {
                    holder.icon.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.color.white);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    // Unselected rows turn gray only while some other row is selected. For
                    // example, with one of four rows selected the other three are gray, and with
                    // none selected all four are white.
                    if (hasSelectedItem()) {
                        view.setBackgroundResource(R.color.item_gray_normal_s);
                    } else {
                        view.setBackgroundResource(R.color.white);
                    }
                }
                break;
            case 2:
                if (category.isSelected) {
                    holder.icon.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.color.white);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    if (hasSelectedItem()) {
                        view.setBackgroundResource(R.color.item_gray_normal_s);
                    } else {
                        view.setBackgroundResource(R.color.white);
                    }
                }
                break;
            // Style 3 hides the icon and shows the selection through the background color alone.
            case 3:
                holder.icon.setVisibility(View.GONE);
                if (category.isSelected) {
                    view.setBackgroundResource(R.color.a79c2f9);
                } else {
                    view.setBackgroundResource(R.color.white);
                }
                break;
        }


        // This runs after the switch, so in modes other than 3 the icon follows isSelected.
        if (category.isSelected && viewType != 3) {
            holder.icon.setVisibility(View.VISIBLE);
        } else
            holder.icon.setVisibility(View.GONE);

        // The title is parsed as HTML so that the font tag inserted by highlightKeyword renders as
        // colored text; the name itself is escaped there.
        holder.title.setText(Html.fromHtml(highlightKeyword(category.name)));

        return view;
    }
}
