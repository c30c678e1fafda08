/*
 * Feeds image thumbnails into a grid as square cells sized for four columns, building a new cell
 * view on each call. An extra overlay view in the eighth cell is shown only when setShowNum has
 * been given a total above eight. The caller must call setShowNum and then refresh before the
 * overlay can appear.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForHomeDetail extends BaseAdapter {

    private static final String TAG = "AdapterForHomeDetail";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Image> mData;
    /**
     * Total count set by the caller; while it stays 0, the overlay is hidden.
     */
    private int showNum = 0;

    public AdapterForHomeDetail(Context context, List<Image> category) {
        LogUtil.d(TAG, "===AdapterForCategory===");
        mContext = context;
        mData = category;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference and redraws the grid from the new list.
     */
    public void setNotifyDataSetChanged(List<Image> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Image getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowNum(int num) {
        this.showNum = num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.d("hy", "position:" + position);
        ViewHolder vHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.ac_home_detail_grid_item, null);
        vHolder.icon = (ImageView) convertView.findViewById(R.id.img_grid_item);
        vHolder.num = (TextView) convertView.findViewById(R.id.img_grid_item_num);
        convertView.setTag(vHolder);

        LogUtil.d(TAG, "Getview-->" + parent.getChildCount() + "<-->" + position + "-->" + showNum);
        // Square side for four columns after 26dp of margin, e.g. (1080 - 78) / 4 = 250 on a
        // screen where 26dp is 78 pixels.
        int wh = (Config.SCREEN_WIDTH() - Utils.dip2px(26)) / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wh, wh);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vHolder.icon.setLayoutParams(layoutParams);
        // The overlay gets the same square params as the icon, so it covers the thumbnail exactly.
        vHolder.num.setLayoutParams(layoutParams);

        LogUtil.d(TAG, "Getview-->" + vHolder.icon.getMeasuredHeight() + ">>>" + vHolder.icon.getWidth());
        Image item = mData.get(position);
        // Only the eighth cell (position 7) can show the overlay, and only when showNum is above
        // 8: showNum 12 shows it, showNum 8 does not.
        if (showNum > position + 1 && position == 7) {
            vHolder.num.setVisibility(View.VISIBLE);
        } else {
            vHolder.num.setVisibility(View.GONE);
        }
        ImageTools.setImageLoaderHomeSmall(item.url_min, vHolder.icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView num;
    }

}
