/*
 * Shows each group as an expandable-list header carrying the group's name, with child rows that
 * each hold up to three square images from that group's content list. getChildrenCount turns the
 * content size into a count of three-image rows. getChildView maps row r to content indices 3r,
 * 3r+1 and 3r+2, and updateChildView fills or hides each of those slots. Tapping a filled image
 * opens a web view with that item's url and name. The constructor keeps the caller's list itself
 * rather than a copy, and every call reads it afresh.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForImageLib extends BaseExpandableListAdapter {
	private Context mContext;
	/**数据*/
	private List<SchoolData.Items> mData;
	/**
	 * Images per child row; it is both the divisor for the row count and the divisor for each
	 * image's width.
	 */
	private static final int NUM = 3;
	/**
	 * Every child row uses one layout, so a single view type is reported.
	 */
	private static final int COUNT_TYPE_CHILD = 1;

	public AdapterForImageLib(Context context, List<SchoolData.Items> data) {
		this.mContext = context;
		this.mData = data;
	}

	/**
	 * Always returns null; a child row stands for up to three content items, which are reached
	 * through getGroup instead.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public SchoolData.Items getGroup(int groupPosition) {
		// Returns null for any position outside 0 to size-1, rather than throwing.
		return groupPosition >= 0 && groupPosition < mData.size() ? mData.get(groupPosition) : null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The row count is the content size divided by three, rounded up: 7 items give 7/3 + 1 = 3
		// rows, 6 items give 2 rows, and 0 items give 0 rows.
		if (groupPosition >= mData.size()) {
			return 0;
		}
		// 整除
		return getGroup(groupPosition).content.size() % NUM == 0 ? ((getGroup(groupPosition).content.size() / NUM)) : ((getGroup(groupPosition).content.size() / NUM) + 1);
	}

	@Override
	public int getChildTypeCount() {
		return COUNT_TYPE_CHILD;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public int getChildType(int groupPosition, int childPosition) {
		return super.getChildType(groupPosition, childPosition);
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder mChildHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_imagelib_item_view_child, null);
			mChildHolder = new ChildHolder(convertView);
			convertView.setTag(mChildHolder);
			// Screen width minus Utils.dip2px(24.0F), split three ways: if that call returns 72 on
			// a 1080-pixel screen, each image is (1080-72)/3 = 336 pixels square. The sizes are
			// set only when the row is first inflated, and recycled rows keep them.
			int itemW = (Config.SCREEN_WIDTH() - Utils.dip2px(24.0F)) / NUM;
			(((RelativeLayout.LayoutParams) mChildHolder.icon.getLayoutParams())).width = itemW;
			(((RelativeLayout.LayoutParams) mChildHolder.icon.getLayoutParams())).height = itemW;
			(((RelativeLayout.LayoutParams) mChildHolder.icon2.getLayoutParams())).width = itemW;
			(((RelativeLayout.LayoutParams) mChildHolder.icon2.getLayoutParams())).height = itemW;
			(((RelativeLayout.LayoutParams) mChildHolder.icon3.getLayoutParams())).width = itemW;
			(((RelativeLayout.LayoutParams) mChildHolder.icon3.getLayoutParams())).height = itemW;
		} else {
			mChildHolder = (ChildHolder) convertView.getTag();
		}

		// Row r shows content indices 3r to 3r+2, so row 2 shows items 6, 7 and 8; slots past the
		// end of the content are hidden.
		updateChildView(groupPosition, childPosition * NUM, mChildHolder.icon);
		updateChildView(groupPosition, childPosition * NUM + 1, mChildHolder.icon2);
		updateChildView(groupPosition, childPosition * NUM + 2, mChildHolder.icon3);

		return convertView;
	}

	/**
	 * Captures the group and flat content index when the row is bound. onClick checks the index
	 * against the current content size, so a list that has shrunk since binding is not read past
	 * its end.
	 */
	class mChildListener implements View.OnClickListener {
		private int position;
		private int groupPosition;

		public mChildListener(int groupPosition, int position) {
			this.position = position;
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			if (position < mData.get(groupPosition).content.size()) {
				OpenViewManager.openWebViewWithUrl(mContext, mData.get(groupPosition).content.get(position).url, mData.get(groupPosition).content.get(position).name);
			}
		}
	}

	/**
	 * Looks up the three image slots and their titles once per inflated row, so that recycled rows
	 * skip findViewById.
	 */
	private static class ChildHolder {
		ImageView icon;
		TextView name;

		ImageView icon2;
		TextView name2;

		ImageView icon3;
		TextView name3;

		private ChildHolder(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.fragment_reference_itemview_child_img_1);
			name = (TextView) convertView.findViewById(R.id.fragment_reference_itemview_child_title_1);
			icon2 = (ImageView) convertView.findViewById(R.id.fragment_reference_itemview_child_img_2);
			name2 = (TextView) convertView.findViewById(R.id.fragment_reference_itemview_child_title_2);
			icon3 = (ImageView) convertView.findViewById(R.id.fragment_reference_itemview_child_img_3);
			name3 = (TextView) convertView.findViewById(R.id.fragment_reference_itemview_child_title_3);
		}

	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder mGroupHolderNormal = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_imagelib_item_view_group, null);
			mGroupHolderNormal = new GroupHolder(convertView);
			convertView.setTag(mGroupHolderNormal);
		} else {
			mGroupHolderNormal = (GroupHolder) convertView.getTag();
		}
		// Group views are reused, so the name is set on every bind and not only at inflation.
		mGroupHolderNormal.name.setText(getGroup(groupPosition).name);
		return convertView;
	}

	private static class GroupHolder {
		TextView name;
		View line;
		TextView more;

		private GroupHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
		}
	}

	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the data moves.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * childNewPosition is a flat index into the group's content. A fresh listener replaces
	 * whatever a recycled view held before.
	 */
	private void updateChildView(int groupPosition, int childNewPosition, ImageView view) {
		if (childNewPosition < getGroup(groupPosition).content.size()) {
			view.setVisibility(View.VISIBLE);
			ImageTools.setImageLoaderDefaultCenterCrop(getGroup(groupPosition).content.get(childNewPosition).icon, view);
			view.setOnClickListener(new mChildListener(groupPosition, childNewPosition));
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining images
			// stay in their columns.
			view.setVisibility(View.INVISIBLE);
		}
	}
}
