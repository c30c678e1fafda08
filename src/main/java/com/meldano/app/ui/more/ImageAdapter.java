/*
 * BaseAdapter that shows each Image's url_min thumbnail with rounded corners in a grid cell
 * inflated from ac_home_detail_grid_item. getView reuses convertView with its ImageHolder, sizes
 * the image square on every call, and passes it to GlideImageLoader.loadRoundCorner5.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.utils.CommonUtils;
import com.meldano.widget.core.GlideImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<Image> images;
    private LayoutInflater inflater;
    private int gridSpan = 0;

    public ImageAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Image getItem(int location) {
        // No bounds check; a position outside the list throws from List.get.
        return images.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = inflater.inflate(R.layout.ac_home_detail_grid_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_grid_item);
            holder.numView = (TextView) convertView.findViewById(R.id.img_grid_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // set img_grid_item span
        int size = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(30.0F)) / 3;
        // Each side is a third of the screen width after 30dp is subtracted; for example, 1080px
        // with 30dp = 90px gives (1080 - 90) / 3 = 330px. A new params object is built on each
        // call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.imageView.setLayoutParams(params);

        Image image = images.get(position);
        GlideImageLoader.loadRoundCorner5(holder.imageView.getContext(), image.url_min, holder.imageView);
        return convertView;
    }

    /**
     * Stored as the cell's view tag, so findViewById runs only when a new cell is inflated.
     */
    static class ImageHolder {

        ImageView imageView;
        TextView numView;
    }
}
