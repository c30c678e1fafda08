/*
 * A ListView adapter that shows the content text of each BbsDetail in a one-line row, reading
 * directly from the list passed to the constructor.
 */
package com.meldano.app.ui.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.evvelio.alibx.Logger2;

import java.util.List;

/**
 * 此对象负责显示帖子超类数据
 */
public class BbsDetailAdapter extends   BaseAdapter {
	private List<BbsDetail> bbsDetails;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the title view in each row's tag so recycled rows skip findViewById.
	 */
	static class BbsDetailViewHolder {
		TextView title;
	}

	public BbsDetailAdapter(Context context, List<BbsDetail> bbsDetails) {
		this.bbsDetails = bbsDetails;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public BbsDetail getItem(int position) {
		return bbsDetails.get(position);
	}

	/**
	 * Ids are just positions, so they are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return bbsDetails.size();
	}



	public View getView(int position, View view, ViewGroup viewgroup) {
		BbsDetailViewHolder bbsDetailViewHolder;
		Logger2.log("AdapterForHome","getView:"+position);
		// A null view means there is no recycled row, so the row is inflated and given a holder;
		// otherwise the holder is taken from the tag. The list is read live, so callers change it
		// and then notify the adapter.
		if (view == null ) {
			bbsDetailViewHolder = new BbsDetailViewHolder();
			view = inflater.inflate(R.layout.ac_common_msg_list_item, null);
			bbsDetailViewHolder.title = view.findViewById(R.id.fragment_comment_item_title);
			view.setTag(bbsDetailViewHolder);
		} else {
			bbsDetailViewHolder = (BbsDetailViewHolder) view.getTag();
		}
		BbsDetail bbsDetail = getItem(position);
		bbsDetailViewHolder.title.setText(bbsDetail.content);

		return view;

	}
}
