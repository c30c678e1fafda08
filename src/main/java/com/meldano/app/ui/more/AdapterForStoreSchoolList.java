/*
 * Adapts a list of Filter items to one of three row layouts chosen by the type passed to the
 * constructor. Type 10 shows school rows with brochure and score badges, 11 shows headline rows
 * with author and read count, and 12 shows reference rows with a rounded icon. Because mType is
 * set only in the constructor, every recycled view already carries the layout and Holder of that
 * same type. Each branch builds or reuses the Holder in the view tag, then binds fields from the
 * item at that position. For any other type, convertView is returned as passed, with no binding.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Filter;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForStoreSchoolList extends BaseAdapter {

    private static final String TAG = "AdapterForHome";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Filter> mData;
    private int mType;

    public AdapterForStoreSchoolList(Context context, List<Filter> mList, int type) {
        this.mData = mList;
        this.mContext = context;
        mType = type;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return mData.size();
    }

    @Override
    public Filter getItem(int position) {
        // Out-of-range positions give null. Each branch of getView dereferences the item, so it
        // relies on positions below getCount.
        if (position < 0 || position >= mData.size())
            return null;
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.d(TAG, "getView:" + position);
        if (mType == 10) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.fg_store_school_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ac_bbs_detail_item_icon);
                holder.title = (TextView) convertView.findViewById(R.id.ac_bbs_detail_item_title);
                holder.hot = (TextView) convertView.findViewById(R.id.ac_bbs_detail_item_hot);
                holder.desc = (TextView) convertView.findViewById(R.id.ac_bbs_detail_item_desc);
                holder.score = (TextView) convertView.findViewById(R.id.ac_bbs_detail_item_score);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();

            Filter teacher = getItem(position);

            holder.title.setText(teacher.name);
            holder.hot.setText(teacher.browse_number);

            // The brochure badge shows subscript in white on the hot background only when
            // is_subscript is "1". Otherwise it shows a fixed placeholder text in gray on the gray
            // background. Both branches set the text, color and background, so a recycled badge
            // never keeps the other style.
            if ("1".equals(teacher.is_subscript)) {
                holder.desc.setText(teacher.subscript);
                holder.desc.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.desc.setBackgroundResource(R.drawable.button_background_hot);
            } else {
                holder.desc.setText("简章未发布");
                holder.desc.setTextColor(mContext.getResources().getColor(R.color.a999999));
                holder.desc.setBackgroundResource(R.drawable.button_background_gray);
            }

            // The score badge follows the same rule, keyed on is_score, showing the score text
            // when it is "1" and a fixed placeholder otherwise.
            if ("1".equals(teacher.is_score)) {
                holder.score.setText(teacher.score);
                holder.score.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.score.setBackgroundResource(R.drawable.button_background_score);
            } else {
                holder.score.setText("成绩未发布");
                holder.score.setTextColor(mContext.getResources().getColor(R.color.a999999));
                holder.score.setBackgroundResource(R.drawable.button_background_gray);
            }

            // The school logo is loaded through setImageLoaderUser, unlike the other two types.
            ImageTools.setImageLoaderUser(teacher.logo, holder.icon);
        } else if (mType == 11) {// 头条
            // In this layout, hot points at the view holding the read count, and score stays null
            // because the layout has no score view.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.fg_home_toutiao_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.fragment_comment_item_icon);
                holder.title = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
                holder.desc = (TextView) convertView.findViewById(R.id.fragment_comment_item_desc);
                holder.hot = (TextView) convertView.findViewById(R.id.fragment_comment_item_img);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();

            Filter s = getItem(position);
            holder.title.setText(s.title);

            // Authors longer than 6 characters are cut to 6 plus "...", so "ABCDEFGHI" becomes
            // "ABCDEF...". The cut is written back into the item, and a second bind gives the same
            // string because the first six characters do not change.
            if (!TextUtils.isEmpty(s.author) && s.author.length() > 6)
                s.author = s.author.substring(0, 6) + "...";
            holder.desc.setText(s.author);

            // The read count is shown with a fixed prefix only when it is non-empty and not "0".
            // Otherwise the text is cleared so a recycled row does not show an old count.
            if (!TextUtils.isEmpty(s.browse_number) && !"0".equals(s.browse_number))
                holder.hot.setText("阅读 " + s.browse_number);
            else
                holder.hot.setText("");
            ImageTools.setImageLoaderHomeSmall(s.image, holder.icon);
        } else if (mType == 12) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                // This branch inflates through LayoutInflater.from(mContext) instead of mInflater.
                // Only icon, title and desc are looked up, and desc shows browse_number.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_reference_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.paper_list_item_img);
                holder.title = (TextView) convertView.findViewById(R.id.paper_list_item_name);
                holder.desc = (TextView) convertView.findViewById(R.id.paper_list_item_desc);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();

            Filter s = getItem(position);
            holder.title.setText(s.name);
            holder.desc.setText(s.browse_number);
            ImageTools.setImageLoaderHomeRounded(s.icon, holder.icon);
        }
        return convertView;
    }

    /**
     * Holds the fields of all three layouts. Fields a layout lacks stay null and are never touched
     * by that layout's branch.
     */
    static class Holder {
        ImageView icon;
        TextView title;
        TextView hot;
        TextView desc;
        TextView score;
    }
}
