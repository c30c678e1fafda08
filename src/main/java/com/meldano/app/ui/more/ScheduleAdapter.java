/*
 * BaseAdapter that renders Schedule entries from ac_schedule_list_item and gives entries still in
 * the future a different date colour and icons from past ones. getView reuses convertView through
 * ScheduleHolder, compares the entry's datetime with the current clock, shortens one kind of
 * content text, and hides the school row when school_name is empty.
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
import com.evvelio.alibx.Logger2;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private List<Schedule>schedules;
	private Context context;
	private LayoutInflater inflater;
	public ScheduleAdapter(Context context, List<Schedule> schedules) {
		this.schedules=schedules;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public Schedule getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger2.log("getView:"+position);
		ScheduleHolder holder;
		// Views are looked up once per inflated cell and kept in its view tag.
		if(convertView == null){
			holder=new ScheduleHolder();
			convertView = inflater.inflate(R.layout.ac_schedule_list_item, null);
			holder.iconView=(ImageView) convertView.findViewById(R.id.ac_schedule_item_icon);
			holder.dateView=(TextView) convertView.findViewById(R.id.ac_schedule_item_date);
			holder.timeView=(TextView) convertView.findViewById(R.id.ac_schedule_item_time);
			holder.titleView=(TextView) convertView.findViewById(R.id.ac_schedule_item_title);
			holder.titleIconView=(ImageView) convertView.findViewById(R.id.ac_schedule_item_title_icon);
			holder.schoolView=(TextView) convertView.findViewById(R.id.ac_schedule_item_school);
			holder.specialView=(TextView) convertView.findViewById(R.id.ac_schedule_item_special);
			holder.siteView=(TextView) convertView.findViewById(R.id.ac_schedule_item_site);
			holder.schoolRootView = convertView.findViewById(R.id.ac_schedule_item_school_root);
			convertView.setTag(holder);
		}else{
			holder=(ScheduleHolder) convertView.getTag();
		}
		
		Schedule item=getItem(position);
		holder.dateView.setText(item.date);
		// datetime is in seconds
		if(Long.parseLong(item.datetime+"000")>System.currentTimeMillis()){
			holder.dateView.setTextColor(context.getResources().getColor(R.color.a23a4fd));
			holder.iconView.setImageResource(R.drawable.schedule_icon_p);
			holder.titleIconView.setImageResource(R.drawable.schedule_clock_p);
		}else{
			holder.dateView.setTextColor(context.getResources().getColor(R.color.ab0b0b0));
			holder.iconView.setImageResource(R.drawable.schedule_icon_n);
			holder.titleIconView.setImageResource(R.drawable.schedule_clock_n);
		}
		holder.timeView.setText(item.time);
		Logger2.log("01:"+item.content);
		Logger2.log("02:"+Html.fromHtml(item.content));
		// Content that contains 使用说明 - and has a "2." after its first character is cut before the
		// first "2." and ends with "...", so "使用说明 - 1.a 2.b" becomes "使用说明 - 1.a ...". The
		// Schedule object itself is changed, so the shortened text stays for later binds and for
		// anything else holding that list.
		if(item.content.contains("使用说明 - ") && item.content.indexOf("2.")>0){
			Logger2.log("03:"+item.content.substring(0, item.content.indexOf("2."))+"...");
			item.content = item.content.substring(0, item.content.indexOf("2."))+"...";
		}
		holder.titleView.setText(item.content);
		holder.schoolView.setText(item.school_name);
		holder.specialView.setText(item.specialty_name);
		holder.siteView.setText(item.exam_name);
		
		// Empty or null school_name hides the whole school row; recycled cells may have had the
		// row hidden, so the other branch must make it VISIBLE again.
		if (TextUtils.isEmpty(item.school_name)) {
			holder.schoolRootView.setVisibility(View.GONE);
		} else {
			holder.schoolRootView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ScheduleHolder{
		ImageView iconView;
		TextView dateView;
		TextView timeView;
		TextView titleView;
		ImageView titleIconView;
		TextView schoolView;
		TextView specialView;
		TextView siteView;
		View schoolRootView;
		
	}
}
