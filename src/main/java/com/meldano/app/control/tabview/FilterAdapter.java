/*
 * List adapter that shows Filter names, with a check logo beside the selected entry and a divider
 * under every row but the last. Selection is stored as a position and a name, and rows are matched
 * by name, so every row sharing the selected name shows the logo. Taps land on a row's title: one
 * shared listener reads the position from the title's tag, updates the selection, redraws and then
 * notifies the OnItemSelectListener.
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

import java.util.List;

public class FilterAdapter extends ArrayAdapter<Filter> {
    private Context context;
    private String selectedName;
    private List<Filter> filters;
    private int mode;
    private int layoutMode;
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;
    private FilterAdapter.OnItemSelectListener itemSelectListener;
    private View.OnClickListener itemClickListener;

    public void setOnItemSelectListener(FilterAdapter.OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * Ignored when the list is null or position is past its end, so selecting 0 on an empty list
     * does nothing. Example: position 2 of 3 filters stores filters[2].name and redraws.
     */
    public void setSelectedPosition(int position) {
        if (filters != null && position < filters.size()) {
            selectedPosition = position;
            selectedName = filters.get(position).name;
            notifyDataSetChanged();
        }
    }

    private void initClickListener() {
        itemClickListener = (v) -> {
            // The tag is the row position that getView last put on this title view.
            selectedPosition = ((Integer)v.getTag());
            FilterAdapter.this.setSelectedPosition(selectedPosition);
            if (FilterAdapter.this.itemSelectListener != null) {
                FilterAdapter.this.itemSelectListener.onItemClick(v, selectedPosition);
            }

        };
    }

    public FilterAdapter(Context context, List<Filter> filters, int mode, int layoutMode) {
        super(context, R.string.no_data, filters);
        this.context = context;
        this.filters = filters;
        this.mode = mode;
        this.layoutMode = layoutMode;
        this.initClickListener();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = "";
        View target;
        FilterAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new FilterAdapter.ViewHolder();
            target = LayoutInflater.from(context).inflate(R.layout.fragment_expand_tabview_item, parent, false);
            holder.title = target.findViewById(R.id.fragment_expand_tabview_title);
            holder.logo = target.findViewById(R.id.fragment_expand_tabview_logo);
            holder.divider = target.findViewById(R.id.v_line);
            target.setTag(holder);
        } else {
            holder = (FilterAdapter.ViewHolder)convertView.getTag();
            target = convertView;
        }

        // The tag is refreshed on every bind because a recycled title view may have shown another
        // row.
        holder.title.setTag(position);
        holder.divider.setVisibility(filters.size() - 1 == position ? View.GONE : View.VISIBLE);
        if (filters != null && position < filters.size()) {
            name = filters.get(position).name;
        }

        holder.title.setText(name);
        // Matching by name rather than position keeps the logo correct even after the row view has
        // been recycled.
        if (selectedName != null && selectedName.equals(name)) {
            holder.logo.setVisibility(View.VISIBLE);
        } else {
            holder.logo.setVisibility(View.GONE);
        }

        holder.title.setOnClickListener(itemClickListener);
        return target;
    }

    static class ViewHolder {
        TextView title;
        ImageView logo;
        View divider;
    }

    public interface OnItemSelectListener {
        void onItemClick(View view, int position);
    }
}
