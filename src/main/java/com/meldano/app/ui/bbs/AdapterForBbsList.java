/*
 * Binds BbsDetail posts to BbsListItem rows and recycles convertView through a Holder kept as its
 * tag. Each bind pushes the stored top flag, the fixed type "TYPE_BBS_DYNAMIC" and the post into
 * the row, then installs a callback. That callback removes the post and redraws on "delete", and
 * forwards "top" to IAdapterBbsList. setIsTop and setHideFirstLineBg only store values, which take
 * effect when rows are next bound.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.utils.LogUtil;

import java.util.List;

public class AdapterForBbsList extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * This is the list passed in by the caller, not a copy, so a delete also shrinks the caller's
	 * list.
	 */
	private List<BbsDetail> mData;
	private String mIsTop;
	private boolean mIsHide;
	/**
	 * When this is null, "top" actions are dropped.
	 */
	public IAdapterBbsList mIAdapterBbsList;
	
	public static interface IAdapterBbsList{
		public void refresh(String type, BbsDetail data);
	}
	
	public AdapterForBbsList(Context context, List<BbsDetail> mList){
		mData = mList;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BbsDetail getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position >= 0 && position <mData.size()) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setIsTop(String istop) {
		mIsTop = istop;
	}
	
	public void setHideFirstLineBg(boolean isHide){
		mIsHide = isHide;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("getView:" + position);
		Holder holder;
        if (null == convertView) {
        	holder = new Holder();
        	convertView = mInflater.inflate( R.layout.ac_home_detail_list_bbs, null);
        	holder.bbsListItem = (BbsListItem) convertView.findViewById(R.id.ac_home_detail_bbs);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        
        final BbsDetail data = getItem(position);
        holder.bbsListItem.setIsTop(mIsTop);
        // Only the first row receives the hide-line flag.
        if (position == 0) {
        	holder.bbsListItem.setHideLineBg(mIsHide);
		}
        holder.bbsListItem.setType("TYPE_BBS_DYNAMIC");
        holder.bbsListItem.bind(data, "AdapterForBbsList", position);
        // A new listener is set on every bind. It acts on the detail the row reports rather than
        // on the position.
        holder.bbsListItem.setmIDeleteBbs(new BbsListItem.IBbsListItem() {
			
			@Override
			public void refresh(String action, BbsDetail detail) {
				LogUtil.d("=====setmIDeleteBbs=====");
				if ("delete".equals(action)) {
					// Removes the first element equal to detail, using BbsDetail.equals, and
					// redraws so the row disappears.
					AdapterForBbsList.this.mData.remove(detail);
					AdapterForBbsList.this.notifyDataSetChanged();
				} else if ("top".equals(action)) {
					if (mIAdapterBbsList != null) {
						mIAdapterBbsList.refresh("top",detail);
					}
				}
			}
		});
        return convertView;
	}
	
    public static class Holder{
        BbsListItem bbsListItem;
    }

	public void setIAdapterBbsList(IAdapterBbsList mIAdapterBbsList) {
		this.mIAdapterBbsList = mIAdapterBbsList;
	}
	

}
