/*
 * Binds evaluation items to rows of ac_evaluate_list_item. Each row's child views are looked up
 * once and kept in a Holder stored as the view tag, so recycled rows skip findViewById. getView
 * fills the avatar, name, date, service name, text and rating from the item at that position, and
 * a tap on the avatar opens that reviewer's profile by user_id.
 */
package com.meldano.app.ui.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Evaluate;
import com.meldano.app.control.RatingBarNoTouch;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForEvaluateList extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; getCount reads its size on every call, so it must not be
     * null.
     */
    private List<Evaluate.EvaluateItem> mData;

    private LayoutInflater mInflater;
    
    public AdapterForEvaluateList(Context context, List<Evaluate.EvaluateItem> mList){
        this.mData=mList;
        this.mContext=context;
        mInflater = LayoutInflater.from(context);
        
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Evaluate.EvaluateItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }
    
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        LogUtil.d("getView:" + position);

        // A new row is inflated and its holder tagged; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
        	holder = new Holder();
            convertView = mInflater.inflate(R.layout.ac_evaluate_list_item, null);
            holder.icon=(ImageView)convertView.findViewById(R.id.ac_evaluate_list_item_icon);
            holder.name=(TextView)convertView.findViewById(R.id.ac_evaluate_list_item_name);
            holder.time=(TextView)convertView.findViewById(R.id.ac_evaluate_list_item_time);
            holder.source=(TextView)convertView.findViewById(R.id.ac_evaluate_list_item_source);
            holder.content=(TextView)convertView.findViewById(R.id.ac_evaluate_list_item_content);
            holder.rate=(RatingBarNoTouch)convertView.findViewById(R.id.ac_evaluate_list_item_rate);
            
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Declared final so the avatar click listener below can capture this row's item.
        final Evaluate.EvaluateItem o = getItem(position);

        ImageTools.setImageLoaderUser(o.avatar, holder.icon);
        holder.name.setText(o.name);
        holder.time.setText(o.create_date_format);
        holder.source.setText("课程: "+o.service_name);
        holder.content.setText(o.content);

        // An empty or null score shows zero stars, while text that is not a number makes
        // parseFloat throw NumberFormatException out of getView.
        if (!TextUtils.isEmpty(o.score)) {
            // The score must be numeric text, whole or fractional, such as "4" or "4.5".
            holder.rate.setRating(Float.parseFloat(o.score));
        } else {
            holder.rate.setRating(0);
        }
        // A new listener is set on every bind, so a recycled row opens the current item's user and
        // not the one it showed before.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ACHomeUserListDetail.class);
                intent.putExtra("id", o.user_id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    
    /**
     * Caches the six child views of one row; it is static so it holds no reference to the adapter.
     */
    static class Holder{
    	ImageView icon;
    	TextView name;
    	TextView time;
    	TextView source;
    	TextView content;
    	RatingBarNoTouch rate;
    }
}
