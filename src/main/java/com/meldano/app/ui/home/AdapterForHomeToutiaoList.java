/*
 * Binds article entries to rows of a single layout that shows a title, a shortened author, a read
 * count, an optional badge image and a thumbnail. getView creates a Holder that looks up the row's
 * views once in its constructor and stores it as the row tag. Every view is refilled on each bind,
 * so recycled rows carry nothing over.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.ToutiaoData;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForHomeToutiaoList extends BaseAdapter {

	private Context mContext;
	private List<ToutiaoData.Content> mData;
	private LayoutInflater mInflater;
	public AdapterForHomeToutiaoList(Context context, List<ToutiaoData.Content> mList) {
		mData = mList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ToutiaoData.Content getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fg_home_toutiao_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// getItem yields null for an out-of-range position, so position must be valid here.
		ToutiaoData.Content item = getItem(position);
		holder.name.setText(item.title);
		if(!TextUtils.isEmpty(item.author)){
			// Authors longer than six characters are cut to six plus "...", and the shortened
			// value is written back into the entry. For example, "ABCDEFGHIJ" becomes "ABCDEF...".
			// Later binds leave that result unchanged, since its first six characters stay the
			// same.
			if(item.author.length() > 6){
				item.author = item.author.substring(0, 6) + "...";
			}
		}
		holder.desc.setText(item.author);
		
		// The read count is shown with its label only when it is present and not "0". Otherwise
		// the text is cleared, so a recycled row shows no stale count.
		if(!TextUtils.isEmpty(item.browse_number) && !"0".equals(item.browse_number)){
			holder.crease.setText("阅读 " + item.browse_number);
		}else{
			holder.crease.setText("");
		}
		// The badge view is shown and loaded only when the entry has an icon URL.
		if(!TextUtils.isEmpty(item.icon)){
			holder.ad.setVisibility(View.VISIBLE);
			ImageTools.setImageLoaderHomeSmall(item.icon, holder.ad);
		}else{
			holder.ad.setVisibility(View.GONE);
			
		}
		ImageTools.setImageLoaderHomeSmall(item.image, holder.icon);
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
		TextView desc;
		View line;
		TextView crease;
		ImageView ad;
		private Holder(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.fragment_comment_item_icon);
			name = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
			desc = (TextView) convertView.findViewById(R.id.fragment_comment_item_desc);
			line = convertView.findViewById(R.id.fragment_comment_item_line);
			crease = (TextView) convertView.findViewById(R.id.fragment_comment_item_img);
			ad = (ImageView) convertView.findViewById(R.id.fragment_comment_item_img_ad);
		}
	}
}
