/*
 * Lists reply and like notifications from BbsReply items. Each row shows an avatar, a name, a
 * time, a marker and a fixed text. Rows recycle convertView through a Holder stored as its tag,
 * and each bind rewrites every field.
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
import com.meldano.app.bean.BbsReply;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForBbsReplyList extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<BbsReply> mData;
	
	public AdapterForBbsReplyList(Context context, List<BbsReply> mList){
		mData = mList;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BbsReply getItem(int position) {
		// Has no range check, so an out-of-range position throws.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("getView:" + position);
		Holder holder;
        if (null == convertView) {
        	holder = new Holder();
        	convertView = mInflater.inflate( R.layout.ac_bbs_reply_list_item, null);
        	holder.icon = (ImageView) convertView.findViewById(R.id.fragment_comment_item_icon);
        	holder.hot = (ImageView) convertView.findViewById(R.id.fragment_comment_item_hot);
        	holder.title = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
        	holder.desc = (TextView) convertView.findViewById(R.id.fragment_comment_item_desc);
        	holder.time = (TextView) convertView.findViewById(R.id.fragment_comment_item_time);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        
        final BbsReply data = getItem(position);
        holder.title.setText(data.name);
        holder.time.setText(data.create_date_format);
        // A state of "0" shows the marker. Any other value, null included, hides it; INVISIBLE
        // keeps its space so the row layout does not shift.
        if ("0".equals(data.state)) {
			holder.hot.setVisibility(View.VISIBLE);
		} else {
			holder.hot.setVisibility(View.INVISIBLE);
		}
        // Type "1" shows "回复了你" (replied to you). Every other type, null included, shows "赞了你"
        // (liked you).
        if ("1".equals(data.type)) {
			holder.desc.setText("回复了你");
		} else {
			holder.desc.setText("赞了你");
		}
        // The avatar is reloaded on every bind so a recycled row never keeps the previous user's
        // picture.
        ImageTools.setImageLoaderUser(data.avatar, holder.icon);
        return convertView;
	}
	
	static class Holder
    {
        ImageView icon,hot;
        TextView title,desc,time;
    }
	
	

}
