/*
 * Shows a single-choice filter list: it inflates a ListView, optionally adds a header row with a
 * checkbox, and binds the Filter items through a TextAdapter with the first row preselected. Row
 * clicks come back from the adapter and go through setPositionValue, which records the chosen name
 * and reports position, id and name to the OnSelectListener. The listener must be set before
 * clicks are forwarded, and the menu callbacks do nothing.
 */
package com.meldano.app.control.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meldano.app.R;
import com.meldano.app.bean.Filter;

import java.util.ArrayList;

public class FilterViewOne extends RelativeLayout implements TabViewCallback {

    private ListView mListView;
    private TextAdapter mAdapter;
    private ArrayList<Filter> items = new ArrayList<Filter>();
    private String mShowText = "";
    private boolean mAddHeaderView;
    /**
     * Checkbox from the optional header row; null when no header was requested.
     */
    private CheckBox mTongkaoCk;

    public FilterViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterViewOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * items must be non-null. setPositionValue and getItemCounts read it directly, and the
     * attribute constructors leave it empty.
     */
    public FilterViewOne(Context context, ArrayList<Filter> items) {
        super(context);
        this.items = items;
        init(context);
    }

    public FilterViewOne(Context context, ArrayList<Filter> items, boolean addHeadView) {
        super(context);
        this.items = items;
        // Assigned before init, because init reads it to decide whether to add the header.
        mAddHeaderView = addHeadView;
        init(context);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_expand_tabview_listview, this, true);

        this.setBackgroundDrawable(null);
        mListView = (ListView) findViewById(R.id.fragment_expand_tabview_listview);

        if (mAddHeaderView) {
            /** 将该header添加到ListView的header中 */
            View tongkaoHeadView = LayoutInflater.from(context).inflate(R.layout.fragment_school_right_header_view, null);
            mTongkaoCk = (CheckBox) tongkaoHeadView.findViewById(R.id.school_right_item_title);
            mListView.addHeaderView(tongkaoHeadView);
        }

        // Passes -1 for both drawable ids; the adapter gets the same list this view reads in
        // setPositionValue, so positions line up.
        mAdapter = new TextAdapter(context, items, -1, -1);
        // Marks the first row so its icon shows; with an empty list the adapter's range check
        // skips this.
        mAdapter.setSelectedPosition(0);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a listener the click is dropped here, though the adapter has already
                // marked the row as selected.
                if (mOnSelectListener != null) {
                    setPositionValue(position);
                }
            }
        });
    }

    /**
     * 重置，置为默认
     */
    public void reset() {
        setPositionValue(0);
        // setPositionValue does not touch the adapter, so the highlight is moved back to row 0
        // separately.
        mAdapter.setSelectedPosition(0);
    }

    private void setPositionValue(int position) {
        mShowText = items.get(position).name;
        mOnSelectListener.getValue(position, items.get(position).id, items.get(position).name);
        // Scrolls the list back to its first position after each selection.
        mListView.setSelection(0);
    }

    /** 当点击listview中的item的时候返回其位置 */
    private OnSelectListener mOnSelectListener;

    /**
     * 获取到用户选择的下拉内容的位置
     */
    public interface OnSelectListener {
        public void getValue(int location, String id, String showText);
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void showMenu() {
    }

    public CheckBox getHeaderViewCk() {
        return mTongkaoCk;
    }

    /**
     * Empty until a selection has been reported.
     */
    public String getShowText() {
        return mShowText;
    }

    public int getItemCounts() {
        return items.size();
    }
}
