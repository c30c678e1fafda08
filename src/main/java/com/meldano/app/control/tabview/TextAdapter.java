/*
 * Adapts a list of Filter items into rows that show each name, with an icon marking the selected
 * row. Selection is kept as a position plus the matching name, and each row compares its own name
 * with that name to decide whether the icon shows. A tap on a row's title reads the row position
 * from the title's tag, updates the selection, redraws, then notifies the OnItemClickListener.
 */
package com.meldano.app.control.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Filter;
import com.meldano.app.utils.LogUtil;

import java.util.List;

/**
 * 筛选菜单列表的Adapter类
 */
public class TextAdapter extends ArrayAdapter<Filter> {

    private Context mContext = null;
    private List<Filter> mListData;
    /**
     * Rows compare against this name, not the position, so every row with the same name shows the
     * icon.
     */
    private String mSelectedText;
    /**
     * -1 means nothing is selected yet.
     */
    private int mSelectedPos = -1;
    private float textSize;
    private int selectedDrawble;
    private int normalDrawbleId;

    public TextAdapter(Context context, List<Filter> listData, int selectedBgDrawbleId, int normalBgDrawbleId) {
        super(context, R.string.no_data, listData);
        mContext = context;
        this.mListData = listData;
        this.selectedDrawble = selectedBgDrawbleId;
        this.normalDrawbleId = normalBgDrawbleId;
        init();
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    private View.OnClickListener onClickListener;

    private void init() {

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自行处理 item 里面子控件的点击事件
                mSelectedPos = (Integer) v.getTag();
                // Called after the field is set so the name is refreshed and the list redrawn
                // before the listener runs.
                setSelectedPosition(mSelectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, mSelectedPos);
                }
            }
        };
    }

    /**
     * A position at or beyond the list size leaves both fields unchanged and skips the redraw.
     */
    public void setSelectedPosition(int pos) {
        if (mListData != null && pos < mListData.size()) {
            mSelectedPos = pos;
            mSelectedText = mListData.get(pos).name;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setSelectedPosition, this stores the position even when out of range and does not
     * redraw.
     */
    public void setSelectedPositionNoNotify(int pos) {
        mSelectedPos = pos;
        if (mListData != null && pos < mListData.size()) {
            mSelectedText = mListData.get(pos).name;
        }
    }

    public int getSelectedPosition() {
        // Reports -1 when the stored position no longer fits the data: with three items and
        // position 5 it returns -1.
        return mListData != null && mSelectedPos < mListData.size() ? mSelectedPos : -1;
    }

    public void setTextSize(float tSize) {
        this.textSize = tSize;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vHolder;
        if (view == null) {
            vHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_expand_tabview_item, parent, false);

            vHolder.title = (TextView) view.findViewById(R.id.fragment_expand_tabview_title);
            vHolder.icon = (ImageView) view.findViewById(R.id.fragment_expand_tabview_logo);
            view.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) view.getTag();
        }
        // Refreshed on every bind, including recycled views, so a click reports the row's current
        // position.
        vHolder.title.setTag(position);

        String mString = "";
        // A position past the data shows an empty title.
        if (mListData != null && position < mListData.size()) {
            Filter filter = mListData.get(position);
            mString = filter.name;
        }
        vHolder.title.setText(mString);
        LogUtil.d(mSelectedText + "--" + mString);
        if (mSelectedText != null && mSelectedText.equals(mString)) {
            vHolder.icon.setVisibility(View.VISIBLE);
        } else {
            vHolder.icon.setVisibility(View.GONE);
        }

        vHolder.title.setOnClickListener(onClickListener);

        return view;
    }

}
