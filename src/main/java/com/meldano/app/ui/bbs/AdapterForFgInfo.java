/*
 * Backs an expandable list in which each Info is a group and its items are the children. Group
 * rows show the name, show a "more" label when is_more is "1", and hide the divider on the first
 * group. Child rows show icon, name and description, hide the divider on the last child, and pick
 * an add or remove image from collection_id. Tapping that image hands the item to
 * CreaseFindCallBack. The adapter never changes collection_id itself, so the icon only flips after
 * the caller updates the data and the rows are rebound.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Info;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForFgInfo extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Info> mData;
    /**
     * Every child row uses one layout, so a single view type is reported.
     */
    private static final int COUNT_TYPE_CHILD = 1;
    /**
     * When this is null, taps on the toggle image are ignored.
     */
    private CreaseFindCallBack creaseFindCallBack;
    
    public interface CreaseFindCallBack{
    	public void onCreaseClick(Info.Item item);
    }

    public void setCreaseFindCallBack(CreaseFindCallBack creaseCallBack){
    	this.creaseFindCallBack = creaseCallBack;
    }
    
    public AdapterForFgInfo(Context context, List<Info> data) {
        super();
        mContext = context;
        mData = data;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each Info must carry a non-null items list, otherwise this throws.
        return mData.get(groupPosition).items.size();
    }
    
    @Override
    public int getChildTypeCount() {
        return COUNT_TYPE_CHILD;
    }
    
    @Override
    public Info.Item getChild(int groupPosition, int childPosition) {
        // Only the child index is range-checked. The group index is used as is.
        if (childPosition < 0 || childPosition >= mData.get(groupPosition).items.size()) {
            return null;
        }
        return mData.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, so they repeat across groups. hasStableIds returns false, so
        // the list does not rely on them.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder mChildHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fg_info_item_child, null);
            mChildHolder = new ChildHolder(convertView);
            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (ChildHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture this row's item.
        final Info.Item item = getChild(groupPosition, childPosition);
        mChildHolder.name.setText(item.name);
        mChildHolder.desc.setText(item.description);
        
        // The divider under the last child of a group is hidden.
        if (isLastChild) {
        	mChildHolder.line.setVisibility(View.GONE);
        } else {
        	mChildHolder.line.setVisibility(View.VISIBLE);
        }
        
        // A collection_id of "0" shows the add icon. Any other value, null included, shows the
        // remove icon.
        if ("0".equals(item.collection_id)) {
        	mChildHolder.crease.setImageResource(R.drawable.bbs_increase);
		} else {
			mChildHolder.crease.setImageResource(R.drawable.bbs_decrease);
		}
        
        // setOnClickListener replaces the listener a recycled view had, so a tap always reports
        // the item currently bound.
        mChildHolder.crease.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (creaseFindCallBack != null) {
					creaseFindCallBack.onCreaseClick(item);
				}
				
			}
		});
        ImageTools.setImageLoaderHomeSmall(item.icon, mChildHolder.icon);
        return convertView;
    }

    @Override
    public Info getGroup(int groupPosition) {
        // Out-of-range groups return null instead of throwing.
        if (groupPosition < 0 || groupPosition >= mData.size()) {
            return null;
        }
        return mData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        GroupHolder mGroupHolderNormal;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fg_info_item_group, null);
            mGroupHolderNormal = new GroupHolder(convertView);
            convertView.setTag(mGroupHolderNormal);
        } else {
            mGroupHolderNormal = (GroupHolder) convertView.getTag();
        }
        mGroupHolderNormal.name.setText(getGroup(groupPosition).name);
        
        // Only the exact string "1" shows the "more" label; null or any other value hides it.
        if ("1".equals(getGroup(groupPosition).is_more)) {
        	mGroupHolderNormal.more.setVisibility(View.VISIBLE);
		} else {
			mGroupHolderNormal.more.setVisibility(View.GONE);
		}
        
        // The first group hides its top divider.
        if (groupPosition == 0) {
        	mGroupHolderNormal.line.setVisibility(View.GONE);
		} else {
			mGroupHolderNormal.line.setVisibility(View.VISIBLE);
		}
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable so child clicks reach the list's child click
        // handling.
        return true;
    }

    /**
     * 正常item
     */
    private static class ChildHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        View line;
        ImageView crease;
        /**
         * The views are looked up once per inflated child layout and reused on every rebind.
         */
        private ChildHolder(View convertView) {
        	icon = (ImageView) convertView.findViewById(R.id.fragment_comment_item_icon);
        	name = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
        	desc = (TextView) convertView.findViewById(R.id.fragment_comment_item_desc);
        	line = convertView.findViewById(R.id.fragment_comment_item_line);
        	crease = (ImageView) convertView.findViewById(R.id.fragment_comment_item_img);
        }
    }

    /**
     * Group item
     */
    private static class GroupHolder {
        TextView name;
        TextView more;
        View line;
        /**
         * The group layout reuses the same title id as the child layout, but has its own divider
         * id.
         */
        private GroupHolder(View convertView) {
        	name = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
        	more = (TextView) convertView.findViewById(R.id.fragment_comment_item_more);
        	line = convertView.findViewById(R.id.fragment_comment_item_line2);
        }
    }

}
