/*
 * Binds a list of Category beans to list rows, reusing each inflated row through a view holder
 * stored as the row's tag. Each row shows a title, description and icon, and the divider under the
 * last row spans the full width while the others are indented 60 dp. What the side text view shows
 * depends on the hosting context. Inside ACBbsCategoryList it becomes an add or remove toggle
 * whose click goes to the listener set by setCollectionClickListener. Inside ACMain it shows the
 * subject count.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.ui.ACMain;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    public interface OnCollectionClickListener {
        void onCollectionClick(Category category);
    }

    /**
     * Holds the views found once per inflated row, so recycled rows skip repeated findViewById
     * lookups; getView stores it with setTag and reads it back on reuse.
     */
    static class CategoryViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        View line;
        TextView img;

        private CategoryViewHolder(View convertView) {
            icon = convertView.findViewById(R.id.fragment_comment_item_icon);
            title = convertView.findViewById(R.id.fragment_comment_item_title);
            desc = convertView.findViewById(R.id.fragment_comment_item_desc);
            line = convertView.findViewById(R.id.fragment_comment_item_line);
            img = convertView.findViewById(R.id.fragment_comment_item_img);
        }
    }


    /**
     * The list is kept by reference; callers that change it must call notifyDataSetChanged so
     * getCount and getView see the new contents.
     */
    private List<Category> categories;
    private LayoutInflater inflater;
    private OnCollectionClickListener collectionListener;
    private Context context;

    public CategoryListAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Category getItem(int position) {
        // Out-of-range positions yield null instead of throwing; getView uses the result without a
        // check, so it relies on the widget asking only for positions below getCount.
        return position < 0 || position >= categories.size() ? null : categories.get(position);
    }

    /**
     * Each toggle click reads this field at click time, so setting or clearing the listener takes
     * effect without rebinding rows.
     */
    public void setCollectionClickListener(OnCollectionClickListener listener) {
        collectionListener = listener;

    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger2.log("getView:"+position);
        CategoryViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its holder attached; otherwise the holder from that row's first inflation is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fg_bbs_category_list_item, null);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        final Category category = getItem(position);
        holder.title.setText(category.name);
        holder.desc.setText(category.description);

        // The margin is set in both branches because a recycled row keeps the margin of the
        // position it last showed. E.g. with 5 categories, position 4 gets 0 and positions 0 to 3
        // get 60 dp.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
        if (position == categories.size() - 1) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = CommonUtils.dpToPx(60);
        }

        if (context instanceof ACBbsCategoryList) {
            // A collection_id of "0" shows the increase icon; any other value, including null,
            // shows the decrease icon.
            if ("0".equals(category.collection_id)) {
                holder.img.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.bbs_increase), null, null, null);
            } else {
                holder.img.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.bbs_decrease), null, null, null);
            }
            // A new listener is attached on every bind, so the captured category matches the
            // current position even when the row is recycled.
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (collectionListener != null) {
                        collectionListener.onCollectionClick(category);
                    }
                }
            });
        } else if (context instanceof ACMain) {
            holder.img.setText(category.subject_number_show);
        } else {
            Logger2.log("mContext instanceof xxxx");
        }

        ImageLoaderHelper.displayFitXyImage(category.icon, holder.icon);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
