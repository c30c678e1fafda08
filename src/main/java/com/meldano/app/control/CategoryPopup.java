/*
 * Shows a full-screen popup with a grid of categories that the user toggles and then confirms. The
 * constructor builds the views and starts CategoryLoader, which fills allCategories. The loader
 * callback posts message 1 or 2 to handler, so marking the preselected categories and dismissing
 * on failure run on the handler's thread. Selection state lives in the isSelected flag of each
 * Category in allCategories: the grid adapter reads it and the item click listener toggles it.
 * Pressing the OK view dismisses the popup and hands the listener a new list of the flagged
 * categories.
 */
package com.meldano.app.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.utils.CategoryLoader;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

public class CategoryPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View rootView;
    private IndexGridView gridView;
    private CategoryAdapter adapter;


    /**
     * CategoryLoader fills this list in place, and the adapter reads the same list, so it must
     * stay the same instance.
     */
    private ArrayList<Category> allCategories = new ArrayList<>();
    /**
     * Holds the categories to show as already selected; markSelected reads only their ids. The
     * constructor replaces this initial list with its argument.
     */
    private ArrayList<Category> selectedCategories = new ArrayList<>();
    private CategorySelectListener listener;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * popup, and adapter updates happen on that thread. Message 1 is sent on load success and 2 on
     * failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    markSelected();
                    break;
                case 2:
                    Logger2.log("initData failed!");
                    dismissPopup();
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps before loading finishes are ignored, since position would index an empty list.
            if (allCategories == null || allCategories.size() <= 0) {
                return;
            }
            //改变状态
            Category exm = allCategories.get(position);
            exm.isSelected = !exm.isSelected;
            // Redraws the grid so the toggled item's selected state shows.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Views are built before loading starts because the success path refreshes the adapter through
     * markSelected, and the failure path calls dismissPopup.
     */
    public CategoryPopup(Context context, ArrayList<Category> dircs) {
        super(context);
        this.context = context;
        this.selectedCategories = dircs;
        initView();
        loadCategories();
    }

    private void initGrid(View view) {

        gridView = view.findViewById(R.id.popwin_select_listview);
        view.findViewById(R.id.popwin_select_ok).setOnClickListener(this);
        rootView = view.findViewById(R.id.popwin_select_root);
        rootView.setOnClickListener(this);
        adapter = new CategoryAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    private void loadCategories() {
        // Loads into allCategories with the "documents" key and the false flag as given. The
        // callback may run on another thread, so it only sends messages and never touches views.
        CategoryLoader.loadCategoriesWithFlag(context, allCategories, "documents", false, new CategoryLoader.CategoryCallback() {
            @Override
            public void onFailure() {
                handler.sendMessage(handler.obtainMessage(2));
            }

            @Override
            public void onSuccess() {
                Logger2.log(Thread.currentThread().getId() + "-->" + Thread.currentThread().hashCode());
                handler.sendMessage(handler.obtainMessage(1));
                Logger2.log(allCategories.toString());
            }
        });
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popwin_select_dirc_list, null);
        // Touching the outer background dismisses the popup; the isShowing check avoids dismissing
        // a window that is not shown.
        View root = contentView.findViewById(R.id.ac_home_toutiao_root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismissPopup();
                }
            }
        });
        initGrid(contentView);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setTouchable(true);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A non-null background, together with setOutsideTouchable, lets touches outside the
        // content dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Marks each loaded category whose id equals the id of any entry in selectedCategories, then
     * refreshes the grid. It only sets flags and never clears them, and duplicate selected entries
     * are harmless. Example: loaded ids a, b, c and selected ids b, x mark only b; x is not shown
     * because it was not loaded.
     */
    private void markSelected() {
        for (int i = 0; i < allCategories.size(); i++) {
            for (int j = 0; j < selectedCategories.size(); j++) {
                if (allCategories.get(i).id.equals(selectedCategories.get(j).id)) {
                    allCategories.get(i).isSelected = true;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void dismissPopup() {
        if (isShowing()) {
            Logger2.log("dismissPopWin");
            this.dismiss();
        }
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup under anchor. Above API 23 the top margin is written into rootView's
     * existing layout params before showing, so rootView must carry RelativeLayout params or the
     * cast throws. On API 23 and below the margin stays as laid out.
     */
    public void showWithTopMargin(View anchor, int topMargin) {
        if (Build.VERSION.SDK_INT > 23) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            params.topMargin = topMargin;
        }
        this.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popwin_select_root:
                dismissPopup();
                break;
            case R.id.popwin_select_ok:
                // The popup closes before the callback runs, and the listener is optional.
                dismissPopup();
                if (listener != null) {
                    // Builds a new list in grid order from every category whose flag is set. The
                    // list is empty when nothing is selected, and preselected ids that were not
                    // loaded are left out.
                    ArrayList<Category> selectedList = new ArrayList<>();
                    for (Category category : allCategories) {
                        if (category.isSelected) {
                            selectedList.add(category);
                        }
                    }
                    listener.onCategoriesSelected(selectedList);
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter over allCategories; positions double as item ids.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public Category getItem(int position) {
            if (position >= 0 && position < allCategories.size()) {
                return allCategories.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return allCategories.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Inflates a cell only when no recycled view is given, and keeps the cell's title
            // TextView in a ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ac_home_toutiao_textview, parent, false);
                holder.titleView = convertView
                        .findViewById(R.id.fragment_comment_item_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Category item = getItem(position);
            if (item != null) {
                String name = item.name;
                if (!TextUtils.isEmpty(name)) {
                    // Truncation applies only to the displayed text; the Category keeps its full
                    // name. Example: a 7-character name keeps 5 characters and gets size
                    // 10, a 4-character name gets 14, and exactly 5 characters gets 10.
                    if (name.length() > 5) {
                        name = name.substring(0, 5);
                    }
                }
                if (name.length() < 5) {
                    holder.titleView.setTextSize(14);
                } else {
                    holder.titleView.setTextSize(10);
                }
                holder.titleView.setText(name);
            }
            // The selected flag drives the title view's selected drawable state. Both branches are
            // set because a recycled cell carries the previous item's state.
            if (item.isSelected) {
                holder.titleView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
            }
            if (item.isDisable) {
                holder.titleView.setClickable(true);
                holder.titleView.setBackgroundResource(0);//取消背景色
            } else {
                holder.titleView.setClickable(false);
                holder.titleView.setBackgroundResource(R.drawable.button_transparent_blue_selector);
            }
            return convertView;
        }
    }

    public interface CategorySelectListener {
        void onCategoriesSelected(ArrayList<Category> dircs);
    }

    /**
     * Holds the title view of a grid cell for reuse.
     */
    static class ViewHolder {
        TextView titleView;
    }
}
