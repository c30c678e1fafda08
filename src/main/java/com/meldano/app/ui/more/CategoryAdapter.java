/*
 * BaseAdapter that shows each Category's avatar as a circular image in a grid cell inflated from
 * ac_fans_grid_item. getView reuses convertView with its CategoryHolder, sizes both image views
 * with one shared RelativeLayout.LayoutParams, and hands the avatar to
 * ImageUtils.ImageLoaderHelper.displayCircleAvatar. The list passed to the constructor is kept by
 * reference, so getCount and getItem read its current contents.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;
import com.evvelio.alibx.Logger2;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<Category> categories;
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams itemParams;

    public CategoryAdapter(Context context, List<Category> categories) {
        Logger2.log("AdapterForHomeDetail","===AdapterForCategory===");
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Computed once and cached: one eighth of the screen width after 110dp is subtracted. For
     * example, 1080px with 110dp = 330px gives (1080 - 330) / 8 = 93px on each side.
     */
    private RelativeLayout.LayoutParams getItemParams() {
        if (itemParams == null) {
            int size = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(110.0F)) / 8;
            itemParams = new RelativeLayout.LayoutParams(size, size);
        }
        return itemParams;
    }

    @Override
    public Category getItem(int location) {
        // No bounds check; a position outside the list throws from List.get.
        return categories.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        CategoryHolder holder;
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = inflater.inflate(R.layout.ac_fans_grid_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_grid_item);
            holder.floatView = (ImageView) convertView.findViewById(R.id.img_grid_float);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        Logger2.log("Getview-->" + container.getChildCount() + "<-->" + position);
        // The same params object is shared by both views in every cell; adding the centring rule
        // again on each call leaves it unchanged.
        getItemParams().addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.imageView.setLayoutParams(getItemParams());
        holder.floatView.setLayoutParams(getItemParams());
        ImageUtils.ImageLoaderHelper.displayCircleAvatar(categories.get(position).avatar, holder.imageView);
        return convertView;
    }

    /**
     * Cached in each inflated cell's view tag, so findViewById runs only when a new cell is
     * inflated.
     */
    static class CategoryHolder {

        ImageView imageView;
        ImageView floatView;
    }
}
