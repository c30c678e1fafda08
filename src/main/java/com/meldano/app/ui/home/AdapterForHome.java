/*
 * Lays out teacher members two per row: row p shows members 2p and 2p+1, so the row count is the
 * member count divided by two, rounded up. getView reuses row views through Holder, and because
 * rows are recycled, every visibility and padding it touches is set on both branches. The first
 * row also shows a header block, the last row gets extra bottom padding, and a last row with an
 * odd member count hides its right half. Tapping either half starts ACHomeUserListDetail with that
 * member's id.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForHome extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private List<TeacherInfo.Member> mData;

    private static final int COLUMN_NUM = 2;
    private static final int WIDTH = 170;
    private static final int HEIGHT = 110;

    public AdapterForHome(Context context, List<TeacherInfo.Member> mList) {
        this.mData = mList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Both overrides return the BaseAdapter defaults, one view type numbered 0, so every row
     * shares the same recycled layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }


    @Override
    public int getCount() {
        // Ceiling of size / 2, e.g. 5 members give 5 / 2 + 1 = 3 rows and 4 members give 2, while
        // null or empty gives 0.
        return mData != null && mData.size() > 0 ? mData.size() % COLUMN_NUM == 0 ? mData.size() / COLUMN_NUM : mData.size() / COLUMN_NUM + 1 : 0;
    }

    @Override
    public TeacherInfo.Member getItem(int position) {
        // Indexed by member, not by row, so callers pass position * COLUMN_NUM; indexes out of
        // range return null.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fg_home_item_double, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        LogUtil.d((mData.size()) + "-->" + position + "-->" + getCount());
        // The header views are set to GONE on other rows so that a recycled first-row view does
        // not carry them over.
        if (position == 0) {
            holder.linebg.setVisibility(View.VISIBLE);
            holder.txt.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.linebg.setVisibility(View.GONE);
            holder.txt.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        // Every row before the last is full. On the last row with 5 members, 5 % 2 == 1, so only
        // member 4 is shown and the right half is made invisible, keeping its space.
        if (position < getCount() - 1) {
            showItmeLeft(position, holder);
            showItemRight(position, holder);

        } else {
            if (mData.size() % COLUMN_NUM == 0) {
                showItmeLeft(position, holder);
                showItemRight(position, holder);
            } else if (mData.size() % COLUMN_NUM == 1) {
                showItmeLeft(position, holder);
                holder.root2.setVisibility(View.INVISIBLE);
            }
        }
        // Padding is reset to zero on other rows, since a recycled last-row view would otherwise
        // keep the 20dp bottom gap.
        if (position == getCount() - 1) {
            convertView.setPadding(0, 0, 0, Utils.dip2px(20));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * 第奇数个
     *
     * @param position
     * @param holder
     */
    private void showItmeLeft(int position, Holder holder) {
        // position * 2 is below the member count for every row getCount allows, so item is not
        // null here.
        final TeacherInfo.Member item = getItem(position * COLUMN_NUM);
        holder.title.setText(item.name);
        holder.school.setText(item.school);
        holder.desc.setText(item.teacher_introduction);
        ImageTools.setImageLoaderHomeRounded(item.avatar, holder.icon);
        holder.root1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserDetailActivity(item);
            }
        });
    }

    /**
     * 第偶数个
     *
     * @param position
     * @param holder
     */
    private void showItemRight(int position, Holder holder) {
        // Reads index position * 2 + 1 directly, so it is only called for full rows; it also makes
        // root2 visible again in case the recycled view came from an odd last row.
        final TeacherInfo.Member item2 = mData.get(position * COLUMN_NUM + 1);
        holder.title2.setText(item2.name);
        holder.school2.setText(item2.school);
        holder.desc2.setText(item2.teacher_introduction);
        ImageTools.setImageLoaderHomeRounded(item2.avatar, holder.icon2);
        holder.root2.setVisibility(View.VISIBLE);
        holder.root2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserDetailActivity(item2);
            }
        });
    }

    /**
     * A null item is ignored; otherwise the detail screen gets the member id under the "id" extra.
     */
    private void openUserDetailActivity(TeacherInfo.Member item) {
        if (item != null) {
            Intent intent = new Intent(mContext, ACHomeUserListDetail.class);
            intent.putExtra("id", item.id);
            mContext.startActivity(intent);
        }
    }

    static class Holder {
        View linebg;
        View txt;
        View line;
        View root1;
        ImageView icon;
        TextView title;
        TextView help;
        TextView school;
        TextView desc;
        View root2;
        ImageView icon2;
        TextView title2;
        TextView help2;
        TextView school2;
        TextView desc2;

        public Holder(View convertView) {
            super();
            linebg = convertView.findViewById(R.id.fg_home_item_line_bg);
            txt = convertView.findViewById(R.id.fg_home_item_txt);
            line = convertView.findViewById(R.id.fg_home_item_line);
            root1 = convertView.findViewById(R.id.fg_home_item_root1);
            icon = (ImageView) convertView.findViewById(R.id.fg_home_item_icon);
            title = (TextView) convertView.findViewById(R.id.fg_home_item_title);
            help = (TextView) convertView.findViewById(R.id.fg_home_item_help);
            school = (TextView) convertView.findViewById(R.id.fg_home_item_school);
            desc = (TextView) convertView.findViewById(R.id.fg_home_item_desc);

            root2 = convertView.findViewById(R.id.fg_home_item_root2);
            icon2 = (ImageView) convertView.findViewById(R.id.fg_home_item_icon2);
            title2 = (TextView) convertView.findViewById(R.id.fg_home_item_title2);
            help2 = (TextView) convertView.findViewById(R.id.fg_home_item_help2);
            school2 = (TextView) convertView.findViewById(R.id.fg_home_item_school2);
            desc2 = (TextView) convertView.findViewById(R.id.fg_home_item_desc2);
            // Icon height keeps a 170:110 ratio of half the screen minus 20dp, e.g. a 1080-pixel
            // screen where 10dp is 30 pixels gives w = 540 - 60 = 480 and h = 480 * 110 / 170 =
            // 310. Only the height is applied, since the width stays MATCH_PARENT, and both icons
            // share one params object.
            int w = Config.SCREEN_WIDTH() / COLUMN_NUM - Utils.dip2px(10) * 2;
            int h = w * HEIGHT / WIDTH;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
            icon.setLayoutParams(layoutParams);
            icon2.setLayoutParams(layoutParams);
        }
    }

}
