/*
 * Adapts a list of Category objects for an AdapterView such as a grid, showing each entry's name
 * and icon in one cell. getView reuses recycled cells through a GridItemHolder stored as the
 * view's tag, so the findViewById lookups happen only when a cell is first inflated. Item ids are
 * simply positions.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.utils.ImageUtils;
import com.evvelio.alibx.Logger;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {

    private List<Category> categories;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so later changes to that list show up after the adapter
     * is notified.
     */
    public CategoryGridAdapter(Context context, List<Category> list) {
        Logger.d("AdapterForHomeDetail", "===AdapterForCategory===");
        this.context = context;
        categories = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridItemHolder holder;

        Logger.d("hy", "position:" + position);

        // A new cell is inflated and its child views are cached in the tag; a recycled cell
        // supplies the holder it already carries.
        if (convertView == null) {
            holder = new GridItemHolder();
            convertView = inflater.inflate(R.layout.ac_fans_grid_item_bbs, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_grid_item);
            holder.floatIcon = (ImageView) convertView.findViewById(R.id.img_grid_float);
            holder.titleView = (TextView) convertView.findViewById(R.id.img_grid_title);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        Logger.d("AdapterForHomeDetail",
                "Getview-->" + parent.getChildCount() + "<-->" + position);

        // Title and icon are set on every call because a recycled holder still shows the previous
        // position's data.
        Category c = categories.get(position);

        holder.titleView.setText(c.name);
        ImageUtils.ImageLoaderHelper.displayUserAvatar(c.icon, holder.icon);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay tied to an entry if the list is reordered.
        return position;
    }

    static class GridItemHolder {
        ImageView icon;
        ImageView floatIcon;
        TextView titleView;
    }
}
