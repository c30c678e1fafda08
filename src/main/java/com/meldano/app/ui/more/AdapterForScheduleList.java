/*
 * Binds Schedule entries to list rows showing date, time, content title, school, specialty and
 * exam name. Each row is colored and given icons as upcoming or past by comparing the entry's
 * datetime with the current clock. Long instruction text is shortened before display. Rows are
 * recycled through a Holder stored in the view tag, so every bind sets all fields again.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Schedule;
import com.meldano.app.utils.LogUtil;

import java.util.List;

public class AdapterForScheduleList extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Schedule> mData;

    public AdapterForScheduleList(Context context, List<Schedule> mList) {
        this.mData = mList;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return mData.size();
    }

    @Override
    public Schedule getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.d("getView:" + position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.ac_schedule_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ac_schedule_item_icon);
            holder.date = (TextView) convertView.findViewById(R.id.ac_schedule_item_date);
            holder.time = (TextView) convertView.findViewById(R.id.ac_schedule_item_time);
            holder.title = (TextView) convertView.findViewById(R.id.ac_schedule_item_title);
            holder.titleIcon = (ImageView) convertView.findViewById(R.id.ac_schedule_item_title_icon);
            holder.school = (TextView) convertView.findViewById(R.id.ac_schedule_item_school);
            holder.special = (TextView) convertView.findViewById(R.id.ac_schedule_item_special);
            holder.site = (TextView) convertView.findViewById(R.id.ac_schedule_item_site);
            holder.schoolRoot = convertView.findViewById(R.id.ac_schedule_item_school_root);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        Schedule o = getItem(position);
        // In the check below, appending "000" to the seconds string turns it into milliseconds
        // before parsing: "1234567890" becomes 1234567890000. datetime must hold only digits, or
        // Long.parseLong throws NumberFormatException.
        holder.date.setText(o.date);
        // datetime is in seconds; upcoming entries are highlighted
        if (Long.parseLong(o.datetime + "000") > System.currentTimeMillis()) {
            holder.date.setTextColor(mContext.getResources().getColor(R.color.a23a4fd));
            holder.icon.setImageResource(R.drawable.schedule_icon_p);
            holder.titleIcon.setImageResource(R.drawable.schedule_clock_p);
        } else {
            // Entries at or before the current time get the gray color and the _n icons.
            holder.date.setTextColor(mContext.getResources().getColor(R.color.ab0b0b0));
            holder.icon.setImageResource(R.drawable.schedule_icon_n);
            holder.titleIcon.setImageResource(R.drawable.schedule_clock_n);
        }

        holder.time.setText(o.time);

        LogUtil.d("01:" + o.content);
        LogUtil.d("02:" + Html.fromHtml(o.content));
        // When content contains the marker text and "2." appears after position 0, the content is
        // cut just before the first "2." and "..." is added. For example, "X - 1. Open 2. Close"
        // becomes "X - 1. Open ...". The cut is written back to o.content in the shared list, and
        // because the result no longer contains "2.", later binds leave it unchanged.
        if (o.content.contains("使用说明 - ") && o.content.indexOf("2.") > 0) {
            LogUtil.d("03:" + o.content.substring(0, o.content.indexOf("2.")) + "...");
            o.content = o.content.substring(0, o.content.indexOf("2.")) + "...";
        }

        holder.title.setText(o.content);

        holder.school.setText(o.school_name);
        holder.special.setText(o.specialty_name);
        holder.site.setText(o.exam_name);

        // The school row is hidden when school_name is null or empty and shown otherwise, so
        // recycled rows never keep the previous item's state.
        if (TextUtils.isEmpty(o.school_name))
            holder.schoolRoot.setVisibility(View.GONE);
        else
            holder.schoolRoot.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Caches the row's views, found once when the row is first inflated.
     */
    static class Holder {
        TextView date;
        TextView time;
        TextView title;
        ImageView titleIcon;
        TextView school;
        TextView special;
        TextView site;
        ImageView icon;
        View schoolRoot;
    }
}
