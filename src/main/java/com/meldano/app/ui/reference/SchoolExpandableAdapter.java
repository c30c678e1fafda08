/*
 * Shows school items as an expandable list in which each group is a titled section whose content
 * is laid out three images per child row. getChildrenCount rounds the content count up to whole
 * rows. getChildView maps row r to content indices 3r to 3r+2, and bindChildImage loads each
 * present item's icon or hides a cell past the end. Tapping an image opens that item's url in a
 * web view titled with its name. The groups list is kept by reference, so callers changing it must
 * notify the adapter.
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

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;

import java.util.List;

public class SchoolExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SchoolData.Items> groups;

    public SchoolExpandableAdapter(Context context, List<SchoolData.Items> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group positions past the end have no rows. Example: 7 items give 7 / 3 = 2 with
        // remainder 1, so 3 rows; 6 items give exactly 2 rows.
        if (groupPosition >= groups.size()) return 0;
        int div = getGroup(groupPosition).content.size() % 3;
        int div_int = getGroup(groupPosition).content.size() / 3;
        return (div == 0) ? div_int : (div_int + 1);
    }

    @Override
    public SchoolData.Items getGroup(int groupPosition) {
        // Positions outside the list return null instead of throwing.
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Rows are bound straight from the group's content in getChildView, so no child object is
        // returned.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_imagelib_item_view_group, null);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The group header shows only the group's name.
        viewHolder.title.setText(getGroup(groupPosition).name);
        return convertView;
    }

    /**
     * childPosition here is an index into the group's content, not a row. A cell past the end is
     * made INVISIBLE rather than GONE, so it keeps its space and the other cells stay in their
     * columns.
     */
    private void bindChildImage(final int groupPosition, final int childPosition, ImageView img) {
        if (childPosition < getGroup(groupPosition).content.size()) {
            img.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayFitImage(getGroup(groupPosition).content.get(childPosition).icon, img);
            // A new listener is set on every bind because recycled cells move between groups and
            // rows.
            img.setOnClickListener(new ChildClickListener(groupPosition, childPosition));
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Captures the group and content index at bind time and looks the item up again on click. The
     * click is ignored if the content has since shrunk below that index.
     */
    class ChildClickListener implements View.OnClickListener {
        private int groupIndex, childIndex;

        public ChildClickListener(final int groupPosition, final int childPosition) {
            this.childIndex = childPosition;
            this.groupIndex = groupPosition;
        }

        @Override
        public void onClick(View v) {
            if (childIndex < groups.get(groupIndex).content.size()) {
                DeepLinkRouter.openWebViewWithUrl(SchoolExpandableAdapter.this.context,
                        groups.get(groupIndex).content.get(childIndex).url,
                        groups.get(groupIndex).content.get(childIndex).name);
            }
        }
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public int getChildTypeCount() {
        // Every child row uses the same three-cell layout, so one view type is enough.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // First content index of this row; for example, row 2 covers content 6, 7 and 8.
        int position = childPosition * 3;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_imagelib_item_view_child, null);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
            // Cell size is set only when a row is first inflated, and recycled rows keep it. Each
            // side is a third of the screen width less 24dp.
            int mWidth = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(24f)) / 3;
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) viewHolder.img1.getLayoutParams();
            lp1.width = mWidth;
            lp1.height = mWidth;
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewHolder.img2.getLayoutParams();
            lp2.width = mWidth;
            lp2.height = mWidth;
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) viewHolder.img3.getLayoutParams();
            lp3.width = mWidth;
            lp3.height = mWidth;
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        bindChildImage(groupPosition, position, viewHolder.img1);
        bindChildImage(groupPosition, position + 1, viewHolder.img2);
        bindChildImage(groupPosition, position + 2, viewHolder.img3);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the three image cells of one row and their title views.
     */
    private static class ChildViewHolder {
        ImageView img1, img2, img3;
        TextView title1, title2, title3;

        private ChildViewHolder(View view) {
            this.img1 = (ImageView) view.findViewById(R.id.fragment_reference_itemview_child_img_1);
            this.title1 = (TextView) view.findViewById(R.id.fragment_reference_itemview_child_title_1);
            this.img2 = (ImageView) view.findViewById(R.id.fragment_reference_itemview_child_img_2);
            this.title2 = (TextView) view.findViewById(R.id.fragment_reference_itemview_child_title_2);
            this.img3 = (ImageView) view.findViewById(R.id.fragment_reference_itemview_child_img_3);
            this.title3 = (TextView) view.findViewById(R.id.fragment_reference_itemview_child_title_3);
        }
    }

    private static class GroupViewHolder {
        TextView title;

        private GroupViewHolder(View view) {
            // The header's only view, which getGroupView fills with the group name.
            this.title = (TextView) view.findViewById(R.id.fragment_comment_item_title);
        }
    }
}
