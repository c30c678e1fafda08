// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a row of title views
// from the adapter with its indicator behind them. The titles are told which one is selected and,
// while the pager scrolls, how far each is entered or left; in adjust mode they share the width,
// otherwise they keep their own width and the row scrolls to keep the selected one in view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private LinearLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mAttached;

    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private static final int TITLE_SELECTED = 1;
    private static final int TITLE_DESELECTED = 2;
    /** Per title: what it was last told, TITLE_SELECTED or TITLE_DESELECTED; 0 before either. */
    private int[] mTitleStates = new int[0];

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mAttached) {
                init();
            }
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        if (mAttached) {
            init();
        }
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        removeAllViews();
        mScrollView = null;
        mIndicator = null;
        mPositionDataList.clear();

        FrameLayout content = new FrameLayout(getContext());
        mIndicatorContainer = new LinearLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        int count = mAdapter != null ? mAdapter.getCount() : 0;
        mTitleStates = new int[count];
        if (count == 0) {
            return;
        }
        if (mCurrentIndex >= count) {
            mCurrentIndex = count - 1;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        dispatchSelected(mCurrentIndex);
        dispatchSettled(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
            }
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToTitle(mCurrentIndex, false);
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            data.mContentLeft = data.mLeft;
            data.mContentTop = data.mTop;
            data.mContentRight = data.mRight;
            data.mContentBottom = data.mBottom;
            // MagicIndicator's CommonNavigator takes content bounds from titles that implement
            // IMeasurablePagerTitleView; this stub instead centres the measured text width and
            // font height inside any TextView title and ignores padding and gravity. For example,
            // a title from 40 to 160 with text 60 wide gets content from 70 to 130.
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                int textWidth = (int) textView.getPaint().measureText(String.valueOf(textView.getText()));
                int textHeight = (int) (textView.getPaint().descent() - textView.getPaint().ascent());
                data.mContentLeft = data.mLeft + (data.width() - textWidth) / 2;
                data.mContentRight = data.mContentLeft + textWidth;
                data.mContentTop = data.mTop + (v.getHeight() - textHeight) / 2;
                data.mContentBottom = data.mContentTop + textHeight;
            }
            mPositionDataList.add(data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        int count = mTitleStates.length;
        if (positionOffset == 0f) {
            dispatchSettled(position);
        } else {
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    leave(i, positionOffset);
                } else if (i == position + 1) {
                    enter(i, positionOffset);
                } else {
                    leave(i, 1f);
                }
            }
        }
        // MagicIndicator's CommonNavigator by default also scrolls the title row along with the
        // drag, from one title's centre toward the next; this stub moves the row only on selection
        // and layout.
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        mCurrentIndex = position;
        dispatchSelected(position);
        // Settled at once rather than when the pager's settling scroll ends: that scroll advances
        // only with drawn frames, which a host without a display never draws.
        dispatchSettled(position);
        scrollToTitle(position, true);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter == null) {
            return;
        }
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchSelected(int index) {
        int count = mTitleStates.length;
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = titleAt(i);
            if (titleView == null) {
                continue;
            }
            if (i == index) {
                if (mTitleStates[i] != TITLE_SELECTED) {
                    mTitleStates[i] = TITLE_SELECTED;
                    titleView.onSelected(i, count);
                }
            } else if (mTitleStates[i] != TITLE_DESELECTED) {
                mTitleStates[i] = TITLE_DESELECTED;
                titleView.onDeselected(i, count);
            }
        }
    }

    /** The selected title fully entered and every other fully left. */
    private void dispatchSettled(int index) {
        for (int i = 0; i < mTitleStates.length; i++) {
            if (i == index) {
                enter(i, 1f);
            } else {
                leave(i, 1f);
            }
        }
    }

    private void enter(int i, float percent) {
        IPagerTitleView titleView = titleAt(i);
        if (titleView != null) {
            // MagicIndicator's CommonNavigator passes whether the pager moves left to right, taken
            // from the scroll direction; this stub always passes true, here and in leave, so a
            // title cannot tell a backward swipe from a forward one.
            titleView.onEnter(i, mTitleStates.length, percent, true);
        }
    }

    private void leave(int i, float percent) {
        IPagerTitleView titleView = titleAt(i);
        if (titleView != null) {
            titleView.onLeave(i, mTitleStates.length, percent, true);
        }
    }

    private IPagerTitleView titleAt(int i) {
        if (mTitleContainer == null || i < 0 || i >= mTitleContainer.getChildCount()) {
            return null;
        }
        View v = mTitleContainer.getChildAt(i);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    private void scrollToTitle(int index, boolean smooth) {
        if (mScrollView == null || index < 0 || index >= mPositionDataList.size()) {
            return;
        }
        int x = mPositionDataList.get(index).horizontalCenter() - getWidth() / 2;
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }
}
