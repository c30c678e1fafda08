/*
 * Shows a grid of Image thumbnails, each loaded from its url_min into a square cell. getView
 * recycles cells through a ViewHolder kept in the view tag and, on every call, resizes the icon so
 * three cells fit across the width. setNotifyDataSetChanged swaps in a new list and triggers a
 * redraw. setShowNum only stores a number that is written to the log.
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

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForImageList extends BaseAdapter {

	private static final String TAG = "AdapterForHomeDetail";

	private List<Image> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	private int showNum = 0;

	public AdapterForImageList(Context context, List<Image> category) {
		LogUtil.d(TAG, "===AdapterForCategory===");
		mContext = context;
		mData = category;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The reference is replaced first, then notifyDataSetChanged makes the grid call getCount and
	 * getView again against the new list.
	 */
	public void setNotifyDataSetChanged(List<Image> mdata) {
		this.mData = mdata;
		this.notifyDataSetChanged();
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
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ac_home_detail_grid_item, null);
			vHolder.icon = (ImageView) convertView.findViewById(R.id.img_grid_item);
			vHolder.num = (TextView) convertView.findViewById(R.id.img_grid_item_num);
			// The holder is stored as the tag so a recycled cell skips inflation and view lookups.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		LogUtil.d(TAG, "Getview-->" + parent.getChildCount() + "<-->" + position + "-->" + showNum);

		// three square cells per row
		int widht = (Config.SCREEN_WIDTH() - Utils.dip2px(30.0F)) / 3;
		// Example: if Config.SCREEN_WIDTH() gives 1080 and Utils.dip2px(30.0F) gives 90, each side
		// is (1080 - 90) / 3 = 330 px, with integer division dropping any remainder. The centered
		// params are applied on every bind, recycled or not.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widht, widht);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		vHolder.icon.setLayoutParams(params);

		LogUtil.d(TAG, "Getview-->" + vHolder.icon.getMeasuredHeight() + ">>>" + vHolder.icon.getWidth());

		Image item = mData.get(position);
		ImageTools.setImageLoaderHomeSmall(item.url_min, vHolder.icon);

		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView num;
	}
}
