/*
 * Adapts Category beans to rows with an icon, a name, a description, a divider line and a crease
 * TextView whose role depends on the hosting Context. Inside ACBbsCategoryList, the crease shows
 * an add or remove drawable and reports clicks through the optional CreaseCallBack. Inside ACMain,
 * it shows the subject count text instead. Rows are recycled through a Holder kept in the view
 * tag.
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
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForBbsCategoryList extends BaseAdapter {
	private List<Category> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	private CreaseCallBack creaseCallBack;
	
	public AdapterForBbsCategoryList(Context c, List<Category> data) {
		mData = data;
		mContext = c;
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Category getItem(int position) {
		// Out-of-range positions yield null instead of throwing; getView only asks for positions
		// below getCount.
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("getView:" + position);
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fg_bbs_category_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Category item = getItem(position);
		holder.name.setText(item.name);
		holder.desc.setText(item.description);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.line.getLayoutParams(); // 取分割线当前的布局参数
		// Both branches assign the margin because a recycled row keeps its previous params object.
		// With 5 items, position 4 gets 0 and positions 0 to 3 get dip2px(60).
		if (position == (mData.size() - 1)) {
			linearParams.leftMargin = 0; // 最后一行左边距不需要
		} else {
			linearParams.leftMargin = Utils.dip2px(60);
		}

		if (mContext instanceof ACBbsCategoryList) {
			// A collection_id of "0" selects the increase drawable; any other value, including
			// null, selects the decrease one.
			if ("0".equals(item.collection_id)) {
				holder.crease.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bbs_increase), null, null, null);
			} else {
				holder.crease.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bbs_decrease), null, null, null);
			}
			// A new listener is set on every bind so it captures this row's item, not the item the
			// recycled view last showed.
			holder.crease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(creaseCallBack != null) {
						creaseCallBack.onCreaseClick(item);
					}
				}
			});
		}else if (mContext instanceof ACMain) {
			holder.crease.setText(item.subject_number_show);
		} else {
			LogUtil.d("mContext instanceof xxxx");
		}

		ImageTools.setImageLoaderHomeSmall(item.icon, holder.icon);
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
		TextView desc;
		View line;
		TextView crease;

		private Holder(View view) {
			icon = (ImageView) view.findViewById(R.id.fragment_comment_item_icon);
			name = (TextView) view.findViewById(R.id.fragment_comment_item_title);
			desc = (TextView) view.findViewById(R.id.fragment_comment_item_desc);
			line = view.findViewById(R.id.fragment_comment_item_line);
			crease = (TextView) view.findViewById(R.id.fragment_comment_item_img);
		}
	}

	/**
	 * A null callback is allowed; crease clicks then do nothing.
	 */
	public void setCreaseCallBack(CreaseCallBack creaseCallBack) {
		this.creaseCallBack = creaseCallBack;
	}

	public interface CreaseCallBack {
		void onCreaseClick(Category item);
	}

}
