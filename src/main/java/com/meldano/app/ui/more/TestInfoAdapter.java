/*
 * Shows exam directions as checkable tiles in a RecyclerView, starting from a comma-separated
 * string of selected ids. Each bind compares the item's id with that string to paint either the
 * checked style or the gray style. Each tap flips the tile's views, rewrites the string through
 * updateSelectedIds and reports the position and new state to the listener.
 * setOnItemCheckedListener must be called before the first tap, because onClick calls the listener
 * without checking it.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.bean.TestInfoMember;

import java.util.List;

public class TestInfoAdapter extends RecyclerView.Adapter<TestInfoAdapter.TestInfoViewHolder> {

    private Context context;
    private List<TestInfoMember.DataBean.DirectionsBean> directions;
    private String selectedIds; // 已选中的 ID，多个以逗号分隔
    private OnItemCheckedListener listener;

    // 构造函数
    public TestInfoAdapter(Context context, List<TestInfoMember.DataBean.DirectionsBean> directions, String selectedIds) {
        this.context = context;
        this.directions = directions;
        this.selectedIds = selectedIds;
    }

    @Override
    public TestInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.test_info_item, parent, false);
        return new TestInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestInfoViewHolder holder, int position) {
        // With a comma, the string is split and compared piece by piece. The loop stops at the
        // first match, and when nothing matches the last pass leaves the gray style. For example,
        // with "3,5" and id "5", the first pass paints gray and the second paints checked and
        // breaks.
        if (selectedIds.contains(",")) {
            // 判断选中
            String[] id = selectedIds.split(",");
            for (int i = 0; i < id.length; i++) {
                if (id[i].equals(directions.get(position).getId())) {
                    //变成真按钮
                    holder.container.setBackgroundResource(R.drawable.test_info_bg_yes);
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setTextColor(Color.parseColor("#333333"));
                    holder.checkIcon.setImageResource(R.drawable.icon_test_info_yes);
                    break;
                } else {
                    // 变成灰按钮
                    holder.container.setBackgroundResource(R.drawable.test_info_bg_no);
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setTextColor(Color.parseColor("#999999"));
                    holder.checkIcon.setImageResource(R.drawable.icon_test_info_no);
                }
            }
        } else {
            // Without a comma, the whole string must equal the id exactly, so a single selected id
            // "5" checks only the item whose id is "5".
            if (selectedIds.equals(directions.get(position).getId())) {
                //变成真按钮
                holder.container.setBackgroundResource(R.drawable.test_info_bg_yes);
                holder.checkBox.setChecked(true);
                holder.checkBox.setTextColor(Color.parseColor("#333333"));
                holder.checkIcon.setImageResource(R.drawable.icon_test_info_yes);
            } else {
                // 变成灰按钮
                holder.container.setBackgroundResource(R.drawable.test_info_bg_no);
                holder.checkBox.setChecked(false);
                holder.checkBox.setTextColor(Color.parseColor("#999999"));
                holder.checkIcon.setImageResource(R.drawable.icon_test_info_no);
            }
        }

        holder.checkBox.setText(directions.get(position).getName());
        // The toggle changes the views and selectedIds, so a later rebind shows the toggled
        // state.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's current checked state decides which way the toggle goes; selectedIds
                // is not consulted here.
                if (!holder.checkBox.isChecked()) {
                    //变为真按钮
                    holder.container.setBackgroundResource(R.drawable.test_info_bg_yes);
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setTextColor(Color.parseColor("#333333"));
                    holder.checkIcon.setImageResource(R.drawable.icon_test_info_yes);
                    updateSelectedIds(String.valueOf(directions.get(position).getId()), true);
                    listener.onItemCheckedChanged(position, holder.checkBox.isChecked());
                } else {
                    // 变成灰按钮
                    holder.container.setBackgroundResource(R.drawable.test_info_bg_no);
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setTextColor(Color.parseColor("#999999"));
                    holder.checkIcon.setImageResource(R.drawable.icon_test_info_no);
                    updateSelectedIds(String.valueOf(directions.get(position).getId()), false);
                    listener.onItemCheckedChanged(position, holder.checkBox.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return directions.size();
    }

    /**
     * Rebuilds the string without empty pieces and without id, then appends id at the end when
     * checked, so an id appears at most once. For example, "3,5" with "5" unchecked gives "3", and
     * "3" with "7" checked gives "3,7". When only one id is left there is no comma, so the next
     * bind takes the exact-match branch.
     */
    private void updateSelectedIds(String id, boolean checked) {
        StringBuilder sb = new StringBuilder();
        for (String s : selectedIds.split(",")) {
            if (s.isEmpty() || s.equals(id)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        if (checked) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        selectedIds = sb.toString();
    }

    /**
     * Needed before any tap, since both branches of the click handler call the listener directly.
     */
    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    // 自定义接口用于回调
    public interface OnItemCheckedListener {
        void onItemCheckedChanged(int position, boolean isChecked);
    }

    /**
     * Looks up the tile container, its checked text and its check icon once per view holder.
     */
    public class TestInfoViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView checkBox;
        private final ImageView checkIcon;
        private final RelativeLayout container;

        public TestInfoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ac_test_info_item_biandaoRel);
            checkBox = itemView.findViewById(R.id.ac_test_info_item_biandaoCtv);
            checkIcon = itemView.findViewById(R.id.ac_test_info_item_biandaoImg);
        }
    }
}
