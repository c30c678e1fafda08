/*
 * Dropdown panel listing Filter entries through a FilterAdapter, with an optional header checkbox
 * row and a white strip with rounded bottom corners. A selection, from an item tap or from
 * setSelectKey, goes through setPositionValue: it stores the name as showText, reports position,
 * id and name to the OnSelectListener, and scrolls the list to the top. Its ExpandableTab hooks do
 * nothing.
 */
package com.meldano.app.control.tabview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meldano.app.R;
import com.meldano.app.bean.Filter;
import com.meldano.widget.ktx.DrawableKt;

import java.util.ArrayList;

public class FilterTabView extends RelativeLayout implements ExpandableTab {
    private ListView listView;
    private OnSelectListener selectListener;
    private ArrayList<Filter> filters = null;
    private CheckBox headerCheckBox;
    private boolean showHeader;
    private String showText = "";
    public FilterAdapter adapter;

    public interface OnSelectListener {
        void onSelect(int position, String id, String name);
    }

    @Override
    public void onCollapse() {
    }

    @Override
    public void onExpand() {
    }

    public ArrayList<Filter> getAllFilter() {
        return this.filters;
    }

    public CheckBox getHeaderViewCk() {
        return this.headerCheckBox;
    }

    /**
     * ExpandTabView.setTabs uses this count to decide whether to cap the panel height.
     */
    public int getItemCounts() {
        return this.filters.size();
    }

    public String getShowText() {
        return this.showText;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Only the first filter whose id equals key is selected; with no match, nothing changes.
     */
    public void setSelectKey(String key) {
        if(filters == null) {
            return;
        }

        for(int i = 0; i < filters.size(); i++) {
            if(TextUtils.equals(filters.get(i).id, key)) {
                this.setPositionValue(i);
                adapter.setSelectedPosition(i);
                break;
            }
        }
    }

    /**
     * The listener is called without a null check, so it must be set before setSelectKey finds a
     * match.
     */
    private void setPositionValue(int position) {
        showText = filters.get(position).name;
        selectListener.onSelect(position, filters.get(position).id, filters.get(position).name);
        listView.setSelection(0);
    }

    public FilterTabView(Context context, ArrayList<Filter> values) {
        super(context);
        filters = values;
        initView(context);
    }

    public FilterTabView(Context context, ArrayList<Filter> values, boolean showHeader) {
        super(context);
        filters = values;
        this.showHeader = showHeader;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_expand_tabview_listview, this, true);
        this.setBackgroundDrawable(null);
        listView = findViewById(R.id.fragment_expand_tabview_listview);
        int radius = DrawableKt.dpToPx(12f);

        View view = findViewById(R.id.v_bottom);
        Drawable drawable = DrawableKt.applyShape(new GradientDrawable(), new CornerRadiusAction(radius));
        view.setBackground(drawable);

        // Only the three-argument constructor sets showHeader before this runs; the two-argument
        // one leaves it false.
        if(showHeader) {
            View header = LayoutInflater.from(context).inflate(R.layout.fragment_school_right_header_view, null);
            headerCheckBox = header.findViewById(R.id.school_right_item_title);
            // The header takes ListView position 0, but item taps report adapter positions because
            // those come from the title tags.
            listView.addHeaderView(header);
        }

        adapter = new FilterAdapter(context, filters, -1, -1);
        // The first entry is marked selected without calling the listener or setting showText.
        adapter.setSelectedPosition(0);
        listView.setAdapter(adapter);
        // Item taps are dropped while no OnSelectListener is set, so setPositionValue never runs
        // with a null listener from here.
        adapter.setOnItemSelectListener((itemView, position) -> {
            if (selectListener != null) {
                setPositionValue(position);
            }
        });
    }
}
