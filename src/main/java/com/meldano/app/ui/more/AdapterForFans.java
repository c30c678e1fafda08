/*
 * Adapter that shows each Category's avatar as a rounded image in a grid cell. Rows are reused
 * through a ViewHolder kept in the view tag. One square layout object, sized once from the screen
 * width, is shared by the avatar and its overlay image in every cell.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

/**
 * 粉丝列表数据
 */
public class AdapterForFans extends BaseAdapter {

	static class ViewHolder {
		ImageView icon;
		ImageView bg;
	}

	private static final String TAG = "AdapterForHomeDetail";
	private RelativeLayout.LayoutParams mParams;
	private List<Category> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	public AdapterForFans(Context context, List<Category> category) {
		LogUtil.d(TAG, "===AdapterForCategory===");
		this.mContext = context;
		this.mData = category;
		this.mInflater = LayoutInflater.from(mContext);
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
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ac_fans_grid_item, null);
			vHolder.icon = (ImageView) convertView.findViewById(R.id.img_grid_item);
			vHolder.bg = (ImageView) convertView.findViewById(R.id.img_grid_float);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		LogUtil.d("Getview-->" + parent.getChildCount() + "<-->" + position);

		// The shared params get the same centering rule on every call; it only sets the rule
		// again.
		getParams().addRule(RelativeLayout.CENTER_IN_PARENT);
		vHolder.icon.setLayoutParams(getParams());
		vHolder.bg.setLayoutParams(getParams());
		Category item = mData.get(position);

		ImageTools.setImageLoaderUserRounded(item.avatar,vHolder.icon);
		
		return convertView;
	}

	/**
	 * Width is the screen width minus 110dp in pixels, divided by 8 with integer division. For
	 * example, on a 1080 px screen where dip2px(110) gives 330, the result is 750 / 8 = 93 px. It
	 * is cached, so later size changes are not picked up.
	 */
	private RelativeLayout.LayoutParams getParams() {
		if (mParams == null) {
			int width = (Config.SCREEN_WIDTH() - Utils.dip2px(110)) / 8;
			mParams = new RelativeLayout.LayoutParams(width, width);
		}
		return mParams;
	}

}
