/*
 * Horizontal strip of tabs, each tied to a dropdown panel shown in one shared full-screen
 * PopupWindow. setTabs must run first: it builds one tab view and one panel per supplied
 * FilterTabView, and a tab's position among the children matches its panel's position in
 * popupLayouts. A tap goes through onTabClick to toggleTab, which creates the popup on first use
 * and then opens, closes or switches panels. Switching from one open tab to another dismisses the
 * popup first, and onDismiss reopens it with the new panel. hidePopup closes everything and also
 * runs when the dimmed area around a panel is tapped.
 */
package com.meldano.app.control.tabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
    private Context context;
    private int rowSpacing;
    /**
     * Original tab titles from setTabs; updateTabTitle restores them when called with type 0.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Integer> tags = new ArrayList<Integer>();
    /**
     * One panel wrapper per tab, in tab order; the popup's content view is always one of these.
     */
    private ArrayList<RelativeLayout> popupLayouts = new ArrayList<RelativeLayout>();
    private PopupWindow popupWindow;
    /**
     * Index of the tab tapped last, taken from its tag; it chooses which panel expandTab shows.
     */
    private int currentIndex;
    /**
     * Root view of the tab tapped last; its selected state decides whether toggleTab opens or
     * closes.
     */
    private View selectedView;
    private View contentView;
    private final int defaultValue = 0;
    private int screenWidth;
    /**
     * Overwritten on each setTabs pass, so it ends up holding the last tab's line view.
     */
    private LinearLayout horizontalLine;
    private ExpandTabView.TabClickListener clickListener;
    private ExpandTabView.SecondaryClickListener secondaryListener;

    public interface TabClickListener {
        boolean onClick(int index);
    }

    public interface SecondaryClickListener {
    }

    /**
     * Resets the arrow of tab index and notifies the child of popupLayouts at the same index.
     */
    private void collapseTab(int index) {
        ImageView tabIcon2 = getChildAt(index).findViewById(R.id.fragment_expand_tabview_icon2);
        tabIcon2.setImageResource(R.drawable.icon_arrow1);
        View child = popupLayouts.get(index).getChildAt(0);
        if(child instanceof ExpandableTab) {
            ((ExpandableTab) child).onCollapse();
        }
    }

    private void setupView(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Indices 0 to 3 get their own drawable; any other index leaves the icon unchanged.
     */
    private void setSearchTabIcon(ImageView icon, int index) {
        switch(index) {
            case 0:
                icon.setImageResource(R.drawable.selector_search_tab_1);
                break;
            case 1:
                icon.setImageResource(R.drawable.selector_search_tab_2);
                break;
            case 2:
                icon.setImageResource(R.drawable.selector_search_tab_3);
                break;
            case 3:
                icon.setImageResource(R.drawable.selector_search_tab_4);
        }
    }

    private void onContentClick(View v) {
        hidePopup();
    }

    /**
     * A listener returning true consumes the tap, leaving selection and popup untouched.
     */
    private void onTabClick(View tab) {
        if (clickListener == null || !clickListener.onClick((Integer) tab.getTag())) {
            if (tab.isSelected()) {
                tab.setSelected(false);
            } else {
                tab.setSelected(true);
            }

            // Only one tab stays selected: the previous one is cleared when another is tapped.
            if (selectedView != null && selectedView != tab) {
                selectedView.setSelected(false);
            }

            selectedView = tab;
            // The tag is the Integer that setTabs put on this tab's content root.
            currentIndex = (Integer) selectedView.getTag();
            toggleTab(currentIndex);
        }
    }

    private void expandTab(int index) {
        ImageView tabIcon2 = getChildAt(index).findViewById(R.id.fragment_expand_tabview_icon2);
        tabIcon2.setImageResource(R.drawable.icon_arrow3);
        // Both callers pass currentIndex, so this is the same panel as index.
        View child = popupLayouts.get(currentIndex).getChildAt(0);
        if(child instanceof ExpandableTab) {
            ((ExpandableTab) child).onExpand();
        }
        
        // The content view is replaced only when a different tab's panel was shown last.
        if (popupWindow.getContentView() != popupLayouts.get(index)) {
            popupWindow.setContentView(popupLayouts.get(index));
        }

        // The offset places the panel just under the strip. Example: strip top at screen y 300,
        // height 120, status bar 60 gives topMargin 300 + 120 - 60 + 1 = 361.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
        int[] location = new int[2];
        getLocationOnScreen(location);
        params.topMargin = location[1] + getHeight() - CommonUtils.getStatusBarHeight(context) + 1;
        popupWindow.showAtLocation(this, Gravity.TOP, 0, 0);
    }

    private void toggleTab(int index) {
        // Built once, full size. The non-null background together with
        // outside-touchable lets taps outside dismiss it, and focusable false leaves key focus
        // with the window behind.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupLayouts.get(currentIndex), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }

        // Three cases. If the tab is now selected and nothing is open, its panel opens. If the tab
        // is now selected while another panel is open, that panel is collapsed and the popup
        // dismissed, and onDismiss then opens the new one. If the same tab was tapped again and so
        // deselected, the open panel closes.
        if (selectedView.isSelected()) {
            if (!popupWindow.isShowing()) {
                expandTab(currentIndex);
            } else {
                // The open panel is found from the popup's content view, not currentIndex, because
                // currentIndex already points to the new tab. Example: tab 0 open, tap tab 2, so
                // panel 0 is collapsed here and panel 2 expands in onDismiss.
                collapseTab(popupLayouts.indexOf(popupWindow.getContentView()));
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
            }
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            collapseTab(currentIndex);
        }
    }

    @Override
    public void onDismiss() {
        expandTab(currentIndex);
        // The listener is removed right away so that later dismissals, such as an outside tap or
        // hidePopup, do not reopen a panel.
        popupWindow.setOnDismissListener((PopupWindow.OnDismissListener)null);
    }

    /**
     * The selected flag picks the highlighted or normal drawable; indices above 3 leave the icon
     * unchanged.
     */
    private void setTabIcon(ImageView icon, int index, boolean selected) {
        switch(index) {
            case 0:
                if (selected) {
                    icon.setImageResource(R.drawable.tab_icon_1_s);
                } else {
                    icon.setImageResource(R.drawable.tab_icon_1_n);
                }
                break;
            case 1:
                if (selected) {
                    icon.setImageResource(R.drawable.tab_icon_2_s);
                } else {
                    icon.setImageResource(R.drawable.tab_icon_2_n);
                }
                break;
            case 2:
                if (selected) {
                    icon.setImageResource(R.drawable.tab_icon_3_s);
                } else {
                    icon.setImageResource(R.drawable.tab_icon_3_n);
                }
                break;
            case 3:
                if (selected) {
                    icon.setImageResource(R.drawable.tab_icon_4_s);
                } else {
                    icon.setImageResource(R.drawable.tab_icon_4_n);
                }
        }

    }

    /**
     * Returns an empty string when index is out of range or no child exists there.
     */
    public String getTabTitle(int index) {
        return index < this.getChildCount() && this.getChildAt(index) != null ?
                ((TextView)this.getChildAt(index).findViewById(R.id.fragment_expand_tabview_title)).getText().toString() : "";
    }

    /**
     * Returns true only when a panel was actually open. It then collapses the current panel and
     * clears the tab selection.
     */
    public boolean hidePopup() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            collapseTab(currentIndex);
            if(selectedView != null) {
                selectedView.setSelected(false);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Type 0 restores the original title in grey; any other type shows the given text in dark
     * grey. Either way the tab icon switches to its selected drawable, and an index beyond the tab
     * count is ignored.
     */
    public void updateTabTitle(int type, String text, int index) {
        if(index < this.getChildCount()) {
            View topView = this.getChildAt(index);
            ImageView icon = topView.findViewById(R.id.fragment_expand_tabview_icon);
            TextView title = topView.findViewById(R.id.fragment_expand_tabview_title);
            title.setTextColor(Color.parseColor("#222222"));
            if (type == 0) {
                text = titles.get(index);
                title.setTextColor(Color.parseColor("#999999"));
            }

            title.setText(text);
            setTabIcon(icon, index, true);
        }

    }

    /**
     * Rebuilds the strip from scratch: removes all tabs and panels, then adds one of each per
     * view. Does nothing until a context is set. Every element of views must be a FilterTabView or
     * the cast below throws. Titles shorter than views leave the later tabs untitled.
     */
    public void setTabs(ArrayList<String> titles, ArrayList<View> views, boolean hasSearch, boolean needArrow, int needIcon, int textColor, boolean hideLine) {
        if(context != null) {
            this.removeAllViews();
            popupLayouts.clear();
            rowSpacing = textColor;
            this.setBackgroundColor(context.getResources().getColor(R.color.white));
            this.titles = titles;
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService("layout_inflater");

            for(int i = 0; i < views.size(); ++i) {
                    RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(context)
                            .inflate(R.layout.fragment_expand_tabview_bg, null);
                    RelativeLayout rlBg = (RelativeLayout) mRelativeLayout.findViewById(R.id.fragment_expand_tabview_bg);
                    // Tapping the area around a panel closes the popup.
                    mRelativeLayout.setOnClickListener((view) -> ExpandTabView.this.onContentClick(view));

                    // Lists with more than six items are capped at half the screen width in
                    // height. For example, a width of 1080 gives 540 px. Shorter lists wrap their
                    // content.
                    int SpecialMaxHeight = (int) (screenWidth * 0.5);
                    RelativeLayout.LayoutParams mLayoutParams;
                    if (((FilterTabView) views.get(i)).getItemCounts() > 6) {
                        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SpecialMaxHeight);
                    } else {
                        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }

                    mLayoutParams.leftMargin = 0;
                    mLayoutParams.rightMargin = 0;
                    // The view is detached from any earlier parent because addView rejects a child
                    // that already has one; this lets setTabs run again with the same views.
                    View view = views.get(i);
                    // Every panel view receives this same id.
                    view.setId(R.id.rc_extension);
                    ViewParent tempViewGroup = view.getParent();
                    if (tempViewGroup != null && tempViewGroup instanceof ViewGroup) {
                        ((ViewGroup) tempViewGroup).removeView(view);
                    }
                    rlBg.addView(view, mLayoutParams);
                    popupLayouts.add(mRelativeLayout);
                    int pos = 0;
                    rlBg.setTag(pos);
                    contentView = mInflater.inflate(R.layout.fragment_expand_tabview, this, false);
                    View contentRoot = contentView.findViewById(R.id.fragment_expand_tabview_content_root);
                    ImageView tabIcon = (ImageView) contentView.findViewById(R.id.fragment_expand_tabview_icon);
                    ImageView tabIcon2 = (ImageView) contentView.findViewById(R.id.fragment_expand_tabview_icon2);
                    TextView tabName = (TextView) contentView.findViewById(R.id.fragment_expand_tabview_title);
                    View lineView = contentView.findViewById(R.id.fragment_expand_tabview_line_vertical);
                    horizontalLine = (LinearLayout) contentView.findViewById(R.id.fragment_expand_tabview_line_horizontal);
                    // The vertical divider is hidden after the last tab, or on all tabs when
                    // hideLine is set.
                    if(hideLine || i == views.size() - 1) {
                        lineView.setVisibility(View.GONE);
                    }

                    if(hasSearch) {
                        tabIcon.setVisibility(View.VISIBLE);
                        setSearchTabIcon(tabIcon, i);
                    } else {
                        tabIcon.setVisibility(View.GONE);
                    }

                    if(needArrow) {
                        tabIcon2.setVisibility(View.VISIBLE);
                    } else {
                        tabIcon2.setVisibility(View.GONE);
                    }

                    this.addView(contentView);
                    // onTabClick reads this tag as the tab index. It matches the child and panel
                    // index because removeAllViews ran first and tabs are added in order.
                    contentRoot.setTag(i);
                    if(i < this.titles.size()) {
                        tabName.setText(this.titles.get(i));
                    }

                    rlBg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExpandTabView.this.hidePopup();
                        }
                    });
                    contentRoot.setOnClickListener((v) -> ExpandTabView.this.onTabClick(v));

            }
        }
    }

    public void setOnButtonClickListener(ExpandTabView.TabClickListener listener) {
        clickListener = listener;
    }

    public void setSecondaryClickListener(ExpandTabView.SecondaryClickListener listener) {
        secondaryListener = listener;
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The screen width is read once here and later caps the height of long panels in setTabs.
        this.screenWidth = AppConfig.getScreenWidth();
        this.setupView(context);
    }

    public ExpandTabView(Context context) {
        super(context);
        this.screenWidth = AppConfig.getScreenWidth();
        this.setupView(context);
    }
}
