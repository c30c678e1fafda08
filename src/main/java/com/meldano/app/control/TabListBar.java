/*
 * A filter bar that shows one tab per TabEntity in a horizontal row. Tapping a tab opens a
 * full-screen PopupWindow of options built from that entity's groups. Tabs keyed "code" open a
 * right-side panel where several options are picked and then applied with a confirm button. Every
 * other tab opens a single-choice list under the bar, either a grid of grouped options or a plain
 * list of groups. The choice is written back into the shared TabEntity and OptionGroup objects,
 * and the SelectListener is told. Call setEventListener and setType before setData, because each
 * holder copies both when it is built; updateSelection pushes outside changes back into a tab.
 */
package com.meldano.app.control;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.AnalyticsUtil;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

public class TabListBar extends FrameLayout {

    /**
     * setData writes one of these three values into TabEntity.style before it builds each holder,
     * and the holders branch on that value for layout, selection and label rules.
     */
    private static final int STYLE_PLANE_LIST = 3; // 右侧面板，多选

    private static final int STYLE_DROPDOWN_LIST = 2; // 分组带选项；位置在控件下；单选

    private static final int STYLE_NORMAL_LIST = 1; // 分组无选项；位置在控件下；单选

    /**
     * Kept so that setData can build holder views and the holders can build popup rows later,
     * through owner.context.
     */
    private Context context;
    private View topLine;
    private LinearLayout tabContainer;
    private SelectListener eventListener;
    private InterceptListener interceptListener;
    /**
     * One holder per tab, in the same order as the views in tabContainer. setData rebuilds it and
     * updateSelection searches it.
     */
    private ArrayList<TabBarHolder> holders = new ArrayList<>();
    private View bottomLine;
    /**
     * Copied into each holder when setData runs, so a later setType leaves existing tabs
     * unchanged. The holders pass it only to reportTabClick.
     */
    private int type;

    public TabListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sends an analytics event only for types 2 and 3, built from a type prefix and a key-specific
     * suffix. For example, type 2 with key "district" sends "lslist-location". Any other key sends
     * nothing.
     */
    private static void reportTabClick(String key, int type) {
        // 只统计类型 2（ls）和 3（jg）
        if (type != 2 && type != 3)
            return;
        String umPrp = "";
        if (type == 2) {
            umPrp = "ls";
        } else if (type == 3) {
            umPrp = "jg";
        }
        // Appending "" turns a null key into the string "null", so the switch never throws and a
        // null key matches no case.
        switch (key + "") {
            case "school": // 学校
                AnalyticsUtil.onEvent(umPrp + "list-school");
                break;
            case "district": // 地区
                AnalyticsUtil.onEvent(umPrp + "list-location");
                break;
            case "direction": // 方向
                AnalyticsUtil.onEvent(umPrp + "list-major");
                break;
            case "order": // 排序
                AnalyticsUtil.onEvent(umPrp + "list-sort");
                break;
            case "code": // 代码
                AnalyticsUtil.onEvent(umPrp + "list-screen");
                break;
        }
    }

    /**
     * Builds the fixed parts of the bar: the tab row that fills the frame, plus thin separator
     * lines pinned to the top and bottom edges.
     */
    private void init(Context context) {
        this.context = context;

        // The bar is at least 38dp tall, even when setData has added no tabs.
        setMinimumHeight(CommonUtils.dpToPx(38));

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Added before the two lines, so the FrameLayout draws the lines above the tab views.
        addView(tabContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Half a dp, so on low-density screens dpToPx may give a line less than one pixel high,
        // depending on how it rounds.
        int splitHeight = CommonUtils.dpToPx(.5f);
        topLine = new View(context);
        topLine.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, splitHeight, Gravity.TOP));
        // Black at an alpha of 0x1a (26 of 255), a faint grey line over whatever is behind the
        // bar.
        topLine.setBackgroundColor(0x1a000000);
        addView(topLine);

        bottomLine = new View(context);
        bottomLine.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, splitHeight, Gravity.BOTTOM));
        bottomLine.setBackgroundColor(0x1a000000);
        addView(bottomLine);
    }

    /**
     * Lets outside code change a tab's single-choice selection. It sets entity.selectedGroup,
     * re-derives the label, then re-marks and redraws the list rows.
     */
    public void updateSelection(TabEntity entity, OptionGroup group) {
        for (int i = 0; i < holders.size(); i++) {
            TabBarHolder holder = holders.get(i);
            // Matches by reference, so the caller must pass the same TabEntity object it gave to
            // setData; an equal copy updates nothing. The loop does not stop at the first match,
            // so an entity listed twice updates both tabs.
            if (holder.getEntity() == entity) {
                // The group is assigned only when a holder owns this entity. Plane tabs ignore
                // selectedGroup in refreshLabel and only redraw in notifyItemsChanged.
                entity.selectedGroup = group;
                holder.refreshLabel();
                holder.notifyItemsChanged();
            }
        }
    }

    /**
     * Replaces every tab. Each entity gets a style and a holder whose root view is added to the
     * row with equal weight.
     */
    public void setData(ArrayList<TabEntity> entities) {
        // Clearing happens before the null check, so passing null or an empty list leaves an empty
        // bar.
        holders.clear();
        tabContainer.removeAllViews();

        if (entities == null || entities.isEmpty())
            return;

        for (int i = 0; i < entities.size(); i++) {
            TabEntity entity = entities.get(i);

            TabBarHolder holder;
            // The key alone chooses the multi-select panel, whatever the groups contain.
            if (TextUtils.equals(entity.key, "code")) {
                // The style must be set before the holder is constructed, because the constructors
                // read entity.style to build rows and choose defaults.
                entity.style = STYLE_PLANE_LIST;
                // The current eventListener reference is handed over now; setting a new listener
                // later does not reach this holder.
                holder = new PlaneTabHolder(context, this, entity, eventListener);
                ((PlaneTabHolder) holder).type = type;
                // With width MATCH_PARENT and weight 1 on every tab, LinearLayout splits the row
                // evenly. For example, three tabs in a 900px row each get 300px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                ((PlaneTabHolder) holder).root.setLayoutParams(layoutParams);
                tabContainer.addView(((PlaneTabHolder) holder).root);
                holders.add(holder);
            } else {
                // Reads the first group without a size check, so every non-"code" entity needs at
                // least one group. If that first group has no options, the tab is a plain group
                // list; otherwise it is a grouped option grid.
                if (entity.groups.get(0).options.isEmpty()) {
                    entity.style = STYLE_NORMAL_LIST;
                    holder = new DropdownTabHolder(context, this, entity, eventListener);
                    ((DropdownTabHolder) holder).type = type;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    ((DropdownTabHolder) holder).root.setLayoutParams(layoutParams);
                    tabContainer.addView(((DropdownTabHolder) holder).root);
                    holders.add(holder);
                } else {
                    entity.style = STYLE_DROPDOWN_LIST;
                    holder = new DropdownTabHolder(context, this, entity, eventListener);
                    ((DropdownTabHolder) holder).type = type;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    ((DropdownTabHolder) holder).root.setLayoutParams(layoutParams);
                    tabContainer.addView(((DropdownTabHolder) holder).root);
                    holders.add(holder);
                }
            }
        }
    }

    /**
     * Takes effect only for holders created by a later setData call.
     */
    public void setEventListener(SelectListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    /**
     * The value only picks the analytics prefix in reportTabClick and, like the listener, reaches
     * only tabs built after this call.
     */
    public void setType(int type) {
        this.type = type;
    }

    public interface InterceptListener {
        // 点击拦截，返回 true 时不弹出选项
        boolean intercept(TabEntity entity);
    }

    /**
     * Called after the selection is already stored in the entity. Dropdown tabs call it only when
     * a different row is chosen; plane tabs call it on every confirm.
     */
    public interface SelectListener {
        // 用户交互选择事件
        void onSelected(TabEntity selectInfo);
    }

    /**
     * Select listener whose callback is named onEvent.
     */
    public interface OnEventListener extends SelectListener {
        /**
         * With onSelected supplied by default, onEvent is the only abstract method, so this
         * interface can be implemented with a lambda.
         */
        void onEvent(TabEntity entity);

        @Override
        default void onSelected(TabEntity selectInfo) {
            onEvent(selectInfo);
        }
    }

    /**
     * Shared state between the caller and the bar: the caller fills key, name and groups, and the
     * bar writes selections back into the same object.
     */
    public static class TabEntity {
        public String key;
        public String name;
        public String image;
        /**
         * For non-"code" tabs, the first group decides the style and supplies the default
         * selection, so this list must not be empty.
         */
        public ArrayList<OptionGroup> groups = new ArrayList<>();
        // 当前选中信息
        public OptionGroup selectedGroup; // 单选模式的选中组
        /**
         * Stays null until the first confirm in a plane tab. After that it holds the checked
         * options in display order, or an empty list.
         */
        public ArrayList<Option> selectedOptions; // 多选列表选项
        // 内部自行赋值
        public int style;

        @Override
        public String toString() {
            return "TabEntity{" + "key='" + key + '\'' + ", name='" + name + '\'' + ", image='" + image + '\'' + ", uiSelect=" + selectedGroup + ", uiSelects=" + selectedOptions + ", style=" + style + '}';
        }
    }

    /**
     * One heading in a tab's option list. selectedOption is written by the grouped dropdown style
     * when one of this group's options is chosen.
     */
    public static class OptionGroup {
        public String key;
        public String name;
        public ArrayList<Option> options = new ArrayList<>();
        public Option selectedOption;

        /** The selected option's key; a group without options is chosen as a whole and gives its own key. */
        public String selectedKey() {
            return selectedOption != null ? selectedOption.key : key;
        }
    }

    public static class Option {
        public String key;
        public String name;
    }

    /**
     * The common surface updateSelection uses, so it can refresh either holder kind without
     * knowing which one it has.
     */
    private interface TabBarHolder {

        void refreshLabel();

        TabEntity getEntity();

        void notifyItemsChanged();
    }

    /**
     * The single-choice tab. It owns the header view, the flattened row list, and a full-screen
     * popup whose list sits just under the bar. Handles both STYLE_NORMAL_LIST and
     * STYLE_DROPDOWN_LIST.
     */
    private static class DropdownTabHolder implements TabBarHolder {
        public LinearLayout root;
        public TextView label;
        public ImageView arrow;
        public ArrayList<ListItem> items;
        public FrameLayout popupContent;
        public RecyclerView recycler;
        public GridLayoutManager layoutManager;
        public DropdownAdapter adapter;
        public PopupWindow popup;
        public int type;
        public TabEntity entity;
        private TabListBar owner;
        private SelectListener listener;
        /**
         * Header tap: log, report, let the intercept listener veto, then open the popup if it is
         * closed.
         */
        private View.OnClickListener headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("holderTab: " + entity);
                reportTabClick(entity != null ? entity.key : null, type);

                // Reporting and logging happen before the veto, so intercepted taps are still
                // counted.
                if (owner.interceptListener != null && owner.interceptListener.intercept(entity)) {
                    return;
                }

                // A tap while the popup is already showing does nothing, so the padding and arrow
                // are not recomputed.
                if (!popup.isShowing()) {
                    int[] pos = new int[2];
                    owner.getLocationOnScreen(pos);

                    // The top padding pushes the list below the bar. For example, a bar at screen
                    // y 300 with height 114 and a 72px status bar gives 342px. The status bar is
                    // subtracted because the popup content is laid out from below it.
                    popupContent.setPadding(0, pos[1] + owner.getHeight() - CommonUtils.getStatusBarHeight(owner.context), 0, 0);
                    // Anchored at the top with no offset; the padding alone places the list.
                    popup.showAtLocation(owner, Gravity.TOP, 0, 0);

                    // The arrow shows icon_arrow3 while open. The dismiss listener puts
                    // icon_arrow1 back.
                    arrow.setImageResource(R.drawable.icon_arrow3);
                }
            }
        };
        /**
         * The grid has 3 columns. Header and option-less group rows span all 3, and options take 1
         * each. For example, a group with 4 options gives one header row, one row of 3 options and
         * a row holding the last option.
         */
        private GridLayoutManager.SpanSizeLookup gridSpanLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position).kind == ListItem.KIND_GROUP) {
                    return 3;
                } else if (items.get(position).kind == ListItem.KIND_GROUP_EMPTY) {
                    return 3;
                }
                return 1;
            }
        };
        private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets apply only to the grouped style. Plain lists get none, which matches the
                // per-row paddings staying zero in that style.
                if (entity.style == STYLE_DROPDOWN_LIST) {
                    int position = parent.getChildAdapterPosition(view);
                    ListItem item = items.get(position);
                    outRect.left = item.paddingLeft;
                    outRect.top = item.paddingTop;
                    outRect.right = item.paddingRight;
                    outRect.bottom = item.paddingBottom;
                }
            }
        };

        /**
         * Builds the header, the flattened rows, the default selection, the row spacing and the
         * popup, in that order. The style must already be set on the entity.
         */
        public DropdownTabHolder(Context context, TabListBar owner, TabEntity entity, SelectListener listener) {
            this.entity = entity;
            this.owner = owner;
            this.listener = listener;

            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER);
            root.setOnClickListener(headerClickListener);
            root.setPadding(CommonUtils.dpToPx(4), 0, CommonUtils.dpToPx(2), 0);
            // The tag lets code that only has the view get back to this holder.
            root.setTag(this);

            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            label.setTextColor(0xff999999);
            label.setSingleLine();
            label.setEllipsize(TextUtils.TruncateAt.END);
            root.addView(label);

            arrow = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(10), CommonUtils.dpToPx(10));
            lp.setMarginStart(CommonUtils.dpToPx(2));
            arrow.setLayoutParams(lp);
            root.addView(arrow);

            // 构建UI选项列表信息
            items = new ArrayList<>();
            // Flattens the groups into rows. A group with options becomes a header row followed by
            // one row per option. A group without options becomes a single selectable
            // KIND_GROUP_EMPTY row.
            for (int i = 0; i < entity.groups.size(); i++) {
                OptionGroup group = entity.groups.get(i);
                if (group.options != null && !group.options.isEmpty()) {
                    ListItem enableItem = new ListItem();
                    enableItem.kind = ListItem.KIND_GROUP;
                    enableItem.group = group;
                    items.add(enableItem);

                    for (int j = 0; j < enableItem.group.options.size(); j++) {
                        ListItem option = new ListItem();
                        option.kind = ListItem.KIND_OPTION;
                        option.option = enableItem.group.options.get(j);
                        items.add(option);
                    }
                } else {
                    ListItem disableItem = new ListItem();
                    disableItem.kind = ListItem.KIND_GROUP_EMPTY;
                    disableItem.group = group;
                    items.add(disableItem);
                }
            }
            // In the grouped style the first group always has options, so row 0 is that group's
            // header. Removing it shows the first group's options with no title.
            if (entity.style == STYLE_DROPDOWN_LIST) {
                items.remove(0);
            }

            // select -> 选项信息
            if (entity.style == STYLE_NORMAL_LIST) {
                // The plain style defaults to the first group and marks the first row that refers
                // to it. Option rows carry no group, so only header or empty-group rows can match.
                if (entity.selectedGroup == null && !entity.groups.isEmpty()) {
                    entity.selectedGroup = entity.groups.get(0);
                }
                for (int i = 0; i < items.size(); i++) {
                    ListItem item = items.get(i);
                    if (item.group == entity.selectedGroup) {
                        item.selected = true;
                        break;
                    }
                }
            } else if (entity.style == STYLE_DROPDOWN_LIST) {
                // With no prior choice, the first option of the first group is selected. An
                // existing selectedGroup is kept as it is. Options are matched by identity, so the
                // entity must hold the same Option objects as its groups.
                if (entity.selectedGroup == null) {
                    entity.selectedGroup = entity.groups.get(0);
                    entity.selectedGroup.selectedOption = entity.selectedGroup.options.get(0);
                }
                for (int i = 0; i < items.size(); i++) {
                    ListItem item = items.get(i);
                    // isSelectedRow runs here before the adapter exists. That works only because
                    // selectedGroup was made non-null just above, so the branch that reads
                    // adapter.items is never reached.
                    if (isSelectedRow(item)) {
                        item.selected = true;
                        break;
                    }
                }
            }

            // 选项间距
            if (entity.style == STYLE_DROPDOWN_LIST) {
                // Spacing is stored per row and applied by itemDecoration: 15dp below options and
                // headers, 15dp to the right of options, and 5dp above later headers.
                int marginVertical = CommonUtils.dpToPx(15);
                int groupPaddingVertical = CommonUtils.dpToPx(5);
                for (int i = 0; i < items.size(); i++) {
                    ListItem item = items.get(i);
                    // After the remove(0) above, the first row is an option. It gets 20dp on top
                    // so the grid clears the card's edge.
                    if (i == 0) {
                        item.paddingTop = CommonUtils.dpToPx(20);
                        item.paddingBottom = marginVertical;
                    } else if (item.kind == ListItem.KIND_GROUP) {
                        item.paddingTop = groupPaddingVertical;
                        item.paddingBottom = marginVertical;
                    } else if (item.kind == ListItem.KIND_OPTION) {
                        item.paddingBottom = marginVertical;
                        item.paddingRight = marginVertical;
                    }
                }
            }

            // Tapping anywhere the list does not take, including the dimmed area, closes the
            // popup.
            popupContent = new FrameLayout(context);
            popupContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            // 半透明背景占满全屏，列表在控件下方
            FrameLayout bg = new FrameLayout(context);
            // Black at an alpha of 0x99 (153 of 255) dims the screen below the bar. It fills the
            // padded area, so the bar itself stays uncovered.
            bg.setBackgroundColor(0x99000000);
            popupContent.addView(bg, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            CardView cardView = new CardView(context);
            cardView.setCardBackgroundColor(0xffffffff);
            cardView.setCardElevation(0);
            cardView.setRadius(CommonUtils.dpToPx(12));

            FrameLayout cardViewContainer = new FrameLayout(context);

            // A 12dp white strip placed under the card's top edge. It hides the rounded top
            // corners, so only the bottom corners look rounded.
            View bgw = new View(context);
            bgw.setBackgroundColor(0xffffffff);

            popupContent.addView(bgw, LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(12));
            // The list area is capped at half the screen height plus 20px. For example, a 2400px
            // screen gives 1220px. The card wraps its content, so short lists end earlier.
            popupContent.addView(cardViewContainer, LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 2 + 20);

            recycler = new RecyclerView(context);
            recycler.setBackgroundColor(0xffffffff);
            recycler.setPadding(CommonUtils.dpToPx(16), 0, 0, 0);
            // Three columns, which the span lookup relies on when it returns 3 for full-width
            // rows.
            layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(gridSpanLookup);
            recycler.addItemDecoration(itemDecoration);
            recycler.setLayoutManager(layoutManager);
            // The adapter gets the same list object as items, so marks written through either
            // reference are seen by both.
            adapter = new DropdownAdapter(this, items);
            recycler.setAdapter(adapter);
            cardView.addView(recycler);
            cardViewContainer.addView(cardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Focusable, so it takes key and touch focus while open and can be closed by the back
            // key.
            popup = new PopupWindow(popupContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popup.setBackgroundDrawable(null);
            popup.setOutsideTouchable(true);
            // Every dismissal, from a row, from the dim area or from outside, goes through here to
            // restore the closed arrow.
            popup.setOnDismissListener(this::resetArrow);

            // The entity name is the default text; refreshLabel below replaces it when a selection
            // with a non-empty key exists.
            label.setText(entity.name);
            arrow.setImageResource(R.drawable.icon_arrow1);

            refreshLabel();
        }

        private void resetArrow() {
            arrow.setImageResource(R.drawable.icon_arrow1);
        }

        /**
         * A choice shows the selected group's name, not the option's, in dark text. An empty key
         * on the selected option (grouped style) or on the selected group (plain style) counts as
         * no choice and restores the grey entity name. Nothing changes while selectedGroup is
         * null. In the grouped style, a group without a selected option uses its own key.
         */
        @Override
        public void refreshLabel() {
            if (entity.selectedGroup != null) {
                if (entity.style == STYLE_DROPDOWN_LIST) {
                    if (!TextUtils.isEmpty(entity.selectedGroup.selectedKey())) {
                        label.setTextColor(0xff222222);
                        label.setText(entity.selectedGroup.name);
                    } else {
                        label.setTextColor(0xff999999);
                        label.setText(entity.name);
                    }
                } else if (entity.style == STYLE_NORMAL_LIST) {
                    if (!TextUtils.isEmpty(entity.selectedGroup.key)) {
                        label.setTextColor(0xff222222);
                        label.setText(entity.selectedGroup.name);
                    } else {
                        label.setTextColor(0xff999999);
                        label.setText(entity.name);
                    }
                }
            }
        }

        @Override
        public TabEntity getEntity() {
            return entity;
        }

        @Override
        public void notifyItemsChanged() {
            // Clears every mark, then marks the first row that isSelectedRow accepts. At most one
            // row ends up selected, and a selection that matches no row leaves all rows unmarked.
            if (adapter != null) {
                if (adapter.items != null) {
                    for (int i = 0; i < adapter.items.size(); i++) {
                        ListItem item = adapter.items.get(i);
                        item.selected = false;
                    }
                    for (int i = 0; i < adapter.items.size(); i++) {
                        ListItem item = adapter.items.get(i);
                        if (isSelectedRow(item)) {
                            item.selected = true;
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        public void dismissPopup() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        private boolean isSelectedRow(ListItem item) {
            OptionGroup group = entity.selectedGroup;
            // With no selected group, the first row stands in as selected. This branch reads
            // adapter.items, so it must only run after the constructor has created the adapter.
            if (group == null) return item == adapter.items.get(0);
            // The plain style compares groups by reference.
            if (entity.style == STYLE_NORMAL_LIST) return item.group == group;
            // The grouped style compares options by reference. Header rows never match, and
            // empty-group rows match their group.
            if (item.kind == ListItem.KIND_OPTION) return item.option == group.selectedOption;
            return item.kind == ListItem.KIND_GROUP_EMPTY && item.group == group;
        }

        /**
         * One visible row. kind decides whether group or option is set, and the padding fields
         * feed itemDecoration.
         */
        private static class ListItem {
            public static final int KIND_GROUP = 1;
            public static final int KIND_OPTION = 2;
            public static final int KIND_GROUP_EMPTY = 3;
            public int kind;
            public OptionGroup group;
            public Option option;
            public boolean selected;
            public int paddingLeft;
            public int paddingTop;
            public int paddingRight;
            public int paddingBottom;
        }

        /**
         * Headers only show the group name and take no clicks.
         */
        private class DropdownGroupHolder extends RecyclerView.ViewHolder {
            private DropdownAdapter adapter;
            private ListItem item;
            private TextView text;

            public DropdownGroupHolder(View itemView, DropdownAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                this.text = (TextView) itemView;
            }

            public void bind(ListItem item) {
                this.item = item;
                text.setText(item.group.name);
            }
        }

        /**
         * An option cell. A tap goes to DropdownAdapter.selectItem, which stores the choice and
         * closes the popup.
         */
        private class DropdownOptionHolder extends RecyclerView.ViewHolder {
            private DropdownAdapter adapter;
            private ListItem item;
            private TextView text;
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        if (item != null) {
                            adapter.selectItem(item);
                        }
                    }
                }
            };

            public DropdownOptionHolder(View itemView, DropdownAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                this.text = (TextView) itemView;
                this.text.setOnClickListener(clickListener);
            }

            public void bind(ListItem item) {
                this.item = item;
                text.setText(item.option.name);
                // A marked option uses blue text and tab_bar_list_item_bg2, and an unmarked one
                // uses dark text and bg1. Both branches set both values, so a recycled view keeps
                // no stale look.
                if (item.selected) {
                    text.setTextColor(0xff0a84ff);
                    text.setBackgroundResource(R.drawable.tab_bar_list_item_bg2);
                } else {
                    text.setTextColor(0xff333333);
                    text.setBackgroundResource(R.drawable.tab_bar_list_item_bg1);
                }
            }
        }

        /**
         * Shows the holder's rows. It turns a tapped option or empty-group row into entity state
         * and fires the listener.
         */
        private class DropdownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            private DropdownTabHolder owner;
            private ArrayList<ListItem> items;

            public DropdownAdapter(DropdownTabHolder owner, ArrayList<ListItem> items) {
                this.owner = owner;
                this.items = items;
            }

            /**
             * Header rows fall through both branches, so tapping one changes nothing and leaves
             * the popup open.
             */
            private void selectItem(ListItem item) {
                if (item.kind == ListItem.KIND_OPTION) {
                    // Tapping the row that is already marked skips the update and the listener but
                    // still closes the popup.
                    if (!item.selected) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).selected = false;
                        }
                        item.selected = true;

                        // Finds which group owns the tapped option by reference, then records both
                        // the group and the option on the entity.
                        for (int i = 0; i < owner.entity.groups.size(); i++) {
                            OptionGroup group = owner.entity.groups.get(i);
                            for (int j = 0; j < group.options.size(); j++) {
                                Option option = group.options.get(j);
                                if (option == item.option) {
                                    owner.entity.selectedGroup = group;
                                    owner.entity.selectedGroup.selectedOption = option;
                                    // The break leaves only the inner loop, so if one Option
                                    // object sat in two groups, the later group would win.
                                    break;
                                }
                            }
                        }

                        // Rows redraw first, then the header label is updated, and only then is
                        // the listener told, so it sees the entity's final state.
                        notifyDataSetChanged();
                        owner.refreshLabel();
                        if (owner.listener != null) {
                            owner.listener.onSelected(owner.entity);
                        }
                    }
                    owner.dismissPopup();
                } else if (item.kind == ListItem.KIND_GROUP_EMPTY) { // 无子选项的组直接作为选项
                    if (!item.selected) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).selected = false;
                        }
                        item.selected = true;
                        owner.entity.selectedGroup = item.group;

                        notifyDataSetChanged();
                        owner.refreshLabel();
                        if (owner.listener != null) {
                            owner.listener.onSelected(owner.entity);
                        }
                    }
                    owner.dismissPopup();
                }
            }

            @Override
            public int getItemCount() {
                // A null list counts as empty.
                return items == null ? 0 : items.size();
            }

            @Override
            public int getItemViewType(int position) {
                // The row kind doubles as the view type, so onCreateViewHolder branches on the
                // same constants.
                return items.get(position).kind;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof DropdownGroupHolder) {
                    ((DropdownGroupHolder) holder).bind(items.get(position));
                } else if (holder instanceof DropdownOptionHolder) {
                    ((DropdownOptionHolder) holder).bind(items.get(position));
                } else if (holder instanceof DropdownItemHolder) {
                    ((DropdownItemHolder) holder).bind(items.get(position));
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Builds a bold 16dp title for headers, a 32dp-tall centred cell for options, and
                // a full-width row with a check mark for option-less groups.
                if (viewType == ListItem.KIND_GROUP) {
                    TextView title = new TextView(owner.owner.context);
                    title.setTextColor(0xff333333);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    title.getPaint().setFakeBoldText(true);
                    return new DropdownGroupHolder(title, this);
                } else if (viewType == ListItem.KIND_OPTION) {
                    TextView text = new TextView(owner.owner.context);
                    text.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(32)));
                    text.setTextColor(0xff333333);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    text.setGravity(Gravity.CENTER);
                    return new DropdownOptionHolder(text, this);
                } else if (viewType == ListItem.KIND_GROUP_EMPTY) {
                    // Child order matters: title first, check second, line last, because
                    // DropdownItemHolder finds the title and check by index 0 and 1.
                    FrameLayout root = new FrameLayout(owner.owner.context);
                    root.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                    TextView title = new TextView(owner.owner.context);
                    title.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START));
                    title.setTextColor(0xff222222);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    int paddding = CommonUtils.dpToPx(16);
                    title.setPadding(0, paddding, 0, paddding);
                    root.addView(title);

                    View check = new View(owner.owner.context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils.dpToPx(12), CommonUtils.dpToPx(12), Gravity.END | Gravity.CENTER_VERTICAL);
                    lp.setMarginEnd(CommonUtils.dpToPx(20));
                    check.setLayoutParams(lp);
                    check.setBackgroundResource(R.drawable.icon_reg_select);
                    root.addView(check);

                    View line = new View(owner.owner.context);
                    // The separator is 1px high whatever the density.
                    line.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
                    line.setBackgroundColor(0xffd8dfe7);

                    // The 16dp end padding keeps the check mark and its 20dp end margin away from
                    // the card edge.
                    root.setPadding(0, 0, paddding, 0);
                    root.addView(line);

                    return new DropdownItemHolder(root, this);
                }
                return null;
            }

            private class DropdownItemHolder extends RecyclerView.ViewHolder {
                private DropdownAdapter adapter;
                private ListItem item;
                private FrameLayout root;
                private TextView title;
                private View check;
                private View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            if (item != null) {
                                adapter.selectItem(item);
                            }
                        }
                    }
                };

                public DropdownItemHolder(View itemView, DropdownAdapter adapter) {
                    super(itemView);
                    this.adapter = adapter;
                    this.root = (FrameLayout) itemView;
                    // Relies on the child order set in onCreateViewHolder.
                    this.title = (TextView) this.root.getChildAt(0);
                    this.check = this.root.getChildAt(1);
                    this.root.setOnClickListener(clickListener);
                }

                public void bind(ListItem item) {
                    this.item = item;
                    title.setText(item.group.name);
                    // 当前的选中项
                    if (item.selected) {
                        // INVISIBLE rather than GONE keeps the row width the same whether or not
                        // it is checked.
                        check.setVisibility(VISIBLE);
                    } else {
                        check.setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The multi-select tab for entities keyed "code". It opens a right-side panel where options
     * are toggled freely and only stored in the entity when the confirm button is pressed.
     */
    private static class PlaneTabHolder implements TabBarHolder {
        public LinearLayout root;
        public TextView label;
        public ImageView arrow;

        public ArrayList<ListItem> items;

        public FrameLayout popupContent;
        public RecyclerView recycler;
        public GridLayoutManager layoutManager;
        public PlaneAdapter adapter;
        public TextView resetButton;
        public TextView confirmButton;
        public PopupWindow popup;
        public int type;
        public TabEntity entity;
        private TabListBar owner;
        private SelectListener listener;
        /**
         * Same veto order as the dropdown tab: log and report first, then ask interceptListener.
         * The panel needs no position math because it fills the screen from the top.
         */
        private OnClickListener headerClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("HolderTabPlane: " + entity);
                reportTabClick(entity != null ? entity.key : null, type);

                if (owner.interceptListener != null && owner.interceptListener.intercept(entity)) {
                    return;
                }

                if (!popup.isShowing()) {
                    popup.showAtLocation(owner, Gravity.TOP, 0, 0);
                }
            }
        };
        private OnClickListener actionClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the marks on screen only. entity.selectedOptions keeps its old list
                // until confirm is pressed.
                if (v == resetButton) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).selected = false;
                    }
                    adapter.notifyDataSetChanged();
                } else if (v == confirmButton) {
                    // Confirm always builds a fresh list in row order, empty if nothing is marked,
                    // so the entity never shares a list with an earlier confirm.
                    entity.selectedOptions = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).selected) {
                            entity.selectedOptions.add(items.get(i).option);
                        }
                    }
                    if (listener != null) {
                        // The listener fires on every confirm, even when the marks did not change.
                        listener.onSelected(entity);
                    }
                    refreshLabel();
                    dismissPopup();
                }
            }
        };
        /**
         * The same 3-column layout as the dropdown: headers span the full row and options take one
         * column. Option-less groups get no row here, so that branch never matches.
         */
        private GridLayoutManager.SpanSizeLookup gridSpanLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position).kind == ListItem.KIND_GROUP) {
                    return 3;
                } else if (items.get(position).kind == ListItem.KIND_GROUP_EMPTY) {
                    return 3;
                }
                return 1;
            }
        };
        /**
         * Applied in every case, unlike the dropdown, which applies offsets only to its grouped
         * style.
         */
        private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                ListItem item = items.get(position);
                outRect.left = item.paddingLeft;
                outRect.top = item.paddingTop;
                outRect.right = item.paddingRight;
                outRect.bottom = item.paddingBottom;
            }
        };

        /**
         * Builds the header, the rows, the spacing and the panel popup. Every row starts unmarked;
         * the constructor does not read entity.selectedOptions.
         */
        public PlaneTabHolder(Context context, TabListBar owner, TabEntity entity, SelectListener listener) {
            this.entity = entity;
            this.owner = owner;
            this.listener = listener;

            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER);
            root.setOnClickListener(headerClickListener);
            root.setPadding(CommonUtils.dpToPx(4), 0, CommonUtils.dpToPx(2), 0);
            root.setTag(this);

            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            label.setTextColor(0xff999999);
            label.setSingleLine();
            label.setEllipsize(TextUtils.TruncateAt.END);
            root.addView(label);

            arrow = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(10), CommonUtils.dpToPx(10));
            lp.setMarginStart(CommonUtils.dpToPx(2));
            arrow.setLayoutParams(lp);
            root.addView(arrow);

            // Groups without options are left out entirely, so this list holds only header and
            // option rows.
            items = new ArrayList<>();
            for (int i = 0; i < entity.groups.size(); i++) {
                OptionGroup group = entity.groups.get(i);
                if (group.options != null && !group.options.isEmpty()) {
                    ListItem enableItem = new ListItem();
                    enableItem.kind = ListItem.KIND_GROUP;
                    enableItem.group = group;
                    items.add(enableItem);

                    for (int j = 0; j < enableItem.group.options.size(); j++) {
                        ListItem option = new ListItem();
                        option.kind = ListItem.KIND_OPTION;
                        option.option = enableItem.group.options.get(j);
                        items.add(option);
                    }
                }
            }

            int groupPaddingHorizontal = CommonUtils.dpToPx(15);
            int groupPaddingVertical = CommonUtils.dpToPx(5);
            // The same spacing rule as the dropdown grid, but here row 0 is always a group header,
            // since no header is removed.
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (i == 0) {
                    item.paddingTop = CommonUtils.dpToPx(20);
                    item.paddingBottom = groupPaddingHorizontal;
                } else if (item.kind == ListItem.KIND_GROUP) {
                    item.paddingTop = groupPaddingVertical;
                    item.paddingBottom = groupPaddingHorizontal;
                } else if (item.kind == ListItem.KIND_OPTION) {
                    item.paddingBottom = groupPaddingHorizontal;
                    item.paddingRight = groupPaddingHorizontal;
                }
            }

            // The dimmed layer fills the whole screen and closes the panel when a tap reaches it.
            popupContent = new FrameLayout(context);
            popupContent.setBackgroundColor(0x99000000);
            popupContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            // The panel is a fixed 276dp wide, full height and aligned to the end edge, so the
            // dimmed area shows on the start side.
            LayoutParams containerParams = new LayoutParams(CommonUtils.dpToPx(276), LayoutParams.MATCH_PARENT, Gravity.END);
            container.setLayoutParams(containerParams);
            container.setBackgroundResource(R.drawable.tab_bar_list_plane_bg);
            popupContent.addView(container);

            recycler = new RecyclerView(context);
            // Weight 1 in the vertical container gives the list all height left after the action
            // bar, which keeps the buttons pinned at the bottom.
            LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            recycler.setLayoutParams(recyclerParams);
            recycler.setPadding(CommonUtils.dpToPx(15), 0, 0, 0);
            layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(gridSpanLookup);
            recycler.addItemDecoration(itemDecoration);
            recycler.setLayoutManager(layoutManager);
            adapter = new PlaneAdapter(this, items);
            recycler.setAdapter(adapter);
            container.addView(recycler);

            LinearLayout actionBar = new LinearLayout(context);
            actionBar.setOrientation(LinearLayout.HORIZONTAL);
            actionBar.setPadding(CommonUtils.dpToPx(15), 0, CommonUtils.dpToPx(15), CommonUtils.dpToPx(20));
            container.addView(actionBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            resetButton = new TextView(context);
            // Both buttons use weight 1 with MATCH_PARENT width, so they split the bar evenly; the
            // 8dp margins on their facing sides make a 16dp gap.
            LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(42), 1);
            resetParams.rightMargin = CommonUtils.dpToPx(8);
            resetButton.setLayoutParams(resetParams);
            resetButton.setBackgroundResource(R.drawable.tab_bar_list_btn_bg1);
            resetButton.setTextColor(0xff2b81ff);
            resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            resetButton.setGravity(Gravity.CENTER);
            resetButton.setText("重置");
            actionBar.addView(resetButton);

            confirmButton = new TextView(context);
            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(42), 1);
            confirmParams.leftMargin = CommonUtils.dpToPx(8);
            confirmButton.setLayoutParams(confirmParams);
            confirmButton.setBackgroundResource(R.drawable.tab_bar_list_btn_bg2);
            confirmButton.setTextColor(0xffffffff);
            confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            confirmButton.setGravity(Gravity.CENTER);
            confirmButton.setText("确定");
            actionBar.addView(confirmButton);

            resetButton.setOnClickListener(actionClickListener);
            confirmButton.setOnClickListener(actionClickListener);

            // No dismiss listener is set, because the arrow does not change while the panel is
            // open.
            popup = new PopupWindow(popupContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popup.setBackgroundDrawable(null);
            popup.setOutsideTouchable(true);

            label.setText(entity.name);
            // The panel tab keeps icon_down whether the panel is open or closed.
            arrow.setImageResource(R.drawable.icon_down);

            refreshLabel();
        }

        /**
         * Only the colour changes: dark when at least one option is confirmed, grey otherwise. The
         * text stays the entity name set in the constructor.
         */
        @Override
        public void refreshLabel() {
            if (entity.selectedOptions != null && !entity.selectedOptions.isEmpty()) {
                label.setTextColor(0xff222222);
            } else {
                label.setTextColor(0xff999999);
            }
        }

        @Override
        public TabEntity getEntity() {
            return entity;
        }

        /**
         * Redraws only. The rows are not re-marked from entity.selectedOptions, so the panel shows
         * whatever was last toggled.
         */
        @Override
        public void notifyItemsChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        public void dismissPopup() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        /**
         * The same row shape as the dropdown's ListItem. In this holder, only KIND_GROUP and
         * KIND_OPTION rows are ever built.
         */
        private static class ListItem {
            public static final int KIND_GROUP = 1;
            public static final int KIND_OPTION = 2;
            public static final int KIND_GROUP_EMPTY = 3;
            public int kind;
            public OptionGroup group;
            public Option option;
            public boolean selected;
            public int paddingLeft;
            public int paddingTop;
            public int paddingRight;
            public int paddingBottom;
        }

        /**
         * Shows header and option rows and toggles marks on tap. Nothing reaches the entity until
         * confirm.
         */
        private class PlaneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            private PlaneTabHolder owner;
            private ArrayList<ListItem> items;

            public PlaneAdapter(PlaneTabHolder owner, ArrayList<ListItem> items) {
                this.owner = owner;
                this.items = items;
            }

            /**
             * Flipping a mark redraws the whole list and fires no listener. Closing the panel
             * without confirm keeps these marks in items while the entity stays unchanged.
             */
            private void toggleItem(ListItem item) {
                item.selected = !item.selected;
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public int getItemViewType(int position) {
                return items.get(position).kind;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Only the two holder kinds this adapter creates are handled, matching the two row
                // kinds in items.
                if (holder instanceof PlaneGroupHolder) {
                    ((PlaneGroupHolder) holder).bind(items.get(position));
                } else if (holder instanceof PlaneOptionHolder) {
                    ((PlaneOptionHolder) holder).bind(items.get(position));
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Header and option views match the dropdown's look so both tab kinds share the
                // same grid style.
                if (viewType == ListItem.KIND_GROUP) {
                    TextView title = new TextView(owner.owner.context);
                    title.setTextColor(0xff333333);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    title.getPaint().setFakeBoldText(true);
                    return new PlaneGroupHolder(title, this);
                } else if (viewType == ListItem.KIND_OPTION) {
                    TextView text = new TextView(owner.owner.context);
                    text.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(32)));
                    text.setTextColor(0xff333333);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    text.setGravity(Gravity.CENTER);
                    return new PlaneOptionHolder(text, this);
                }
                return null;
            }

            private class PlaneOptionHolder extends RecyclerView.ViewHolder {
                private PlaneAdapter adapter;
                private ListItem item;
                private TextView text;
                /**
                 * Toggles this row through the adapter. The item null check covers a holder
                 * clicked before its first bind.
                 */
                private OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            if (item != null) {
                                adapter.toggleItem(item);
                            }
                        }
                    }
                };

                public PlaneOptionHolder(View itemView, PlaneAdapter adapter) {
                    super(itemView);
                    this.adapter = adapter;
                    this.text = (TextView) itemView;
                    this.text.setOnClickListener(clickListener);
                }

                public void bind(ListItem item) {
                    this.item = item;
                    text.setText(item.option.name);
                    // Sets both colour and background in each branch, so recycled cells show only
                    // their current row's state.
                    if (item.selected) {
                        text.setTextColor(0xff0a84ff);
                        text.setBackgroundResource(R.drawable.tab_bar_list_item_bg2);
                    } else {
                        text.setTextColor(0xff333333);
                        text.setBackgroundResource(R.drawable.tab_bar_list_item_bg1);
                    }
                }
            }

            private class PlaneGroupHolder extends RecyclerView.ViewHolder {
                private PlaneAdapter adapter;
                private ListItem item;
                private TextView text;

                public PlaneGroupHolder(View itemView, PlaneAdapter adapter) {
                    super(itemView);
                    this.adapter = adapter;
                    this.text = (TextView) itemView;
                }

                /**
                 * Group headers only show the name; they have no click listener and cannot be
                 * toggled.
                 */
                public void bind(ListItem item) {
                    this.item = item;
                    text.setText(item.group.name);
                }
            }
        }
    }
}
