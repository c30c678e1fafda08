/*
 * Adapts a list of Category beans to grid cells. Each cell shows the category name and an icon
 * loaded from the bean's icon URL through ImageTools. The list passed to the constructor is kept
 * by reference and read on every call, so it must be non-null, and later changes to it show up in
 * getCount and getView. getItemId simply returns the position.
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
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForBbsCategory extends BaseAdapter {
		private static final String TAG="AdapterForHomeDetail";
		private LayoutInflater mInflater;
		private List<Category> mData;
		private Context mContext ;
		 
	 	public AdapterForBbsCategory(Context c, List<Category> data) {
	 		LogUtil.d(TAG, "===AdapterForCategory===");
			mContext=c;
			mData =data;
			mInflater = LayoutInflater.from(mContext);
			} 
		@Override 
		public int getCount() {
			return mData.size();
		} 
		@Override
		public Category getItem(int position) {
			return mData.get(position);
		} 
		@Override
		public long getItemId(int position) {
			return position;
		} 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			LogUtil.d("hy", "position:"+position);
			ViewHolder vHolder;
			// Views are inflated and looked up only when the grid offers no recycled cell. A
			// recycled cell carries its ViewHolder in its tag, so later binds skip findViewById
			// and only rebind the title and icon.
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ac_fans_grid_item_bbs, null);
				vHolder.icon = (ImageView) convertView.findViewById(R.id.img_grid_item);
				vHolder.bg = (ImageView) convertView.findViewById(R.id.img_grid_float);
				vHolder.title = (TextView) convertView.findViewById(R.id.img_grid_title);
				
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			} 
			LogUtil.d(TAG, "Getview-->" + parent.getChildCount() + "<-->" + position);
			Category c = mData.get(position);
			vHolder.title.setText(c.name);
			// Every bind sets both the title and the icon, so a recycled cell never keeps the
			// previous category's content.
			ImageTools.setImageLoaderUser(c.icon, vHolder.icon);
			return convertView;
		}
		static class ViewHolder {  
			ImageView icon;
			ImageView bg;
			TextView title; 
		}
}
