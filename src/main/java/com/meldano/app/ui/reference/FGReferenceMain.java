/*
 * Hosts three tabs (reference, mine, find) in a ViewPager under a title bar whose child views act
 * as tab buttons and are highlighted to match the page. FootballPageAdapter builds the three
 * fragments up front and records whichever instance the pager actually creates. It also passes the
 * find page a hot-count listener that feeds updateBbsMsg, which shows or hides a badge and
 * broadcasts the count. A receiver registered with the first root view and unregistered in
 * onDestroy handles refresh and jump-to-find broadcasts. If the host ACMain's intent carries a
 * "type" tab index, onCreateView switches to it once and resets the extra to -1.
 */
package com.meldano.app.ui.reference;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.AppConfig2;
import com.meldano.app.R;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.BaseFragment;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.bbs.ACBbsCategory;
import com.meldano.app.ui.bbs.ACBbsReplyList;
import com.meldano.app.ui.bbs.FGBbsFind;
import com.meldano.app.ui.bbs.FGBbsMine;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.UIUtil;
import com.meldano.app.utils.Utils;

public class FGReferenceMain extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Tab indices are both adapter positions and the order of the children in mTitleRoot, so all
     * three must stay aligned.
     */
    public static final int TAB_REFERENCE = 0;                  //参考
    public static final int TAB_MINE = 1;                       //我的
    public static final int TAB_FIND = 2;                       //发现

    public View mTitleView;
    private FragmentManager mFragmentManager;
    private ViewPager mViewPager;
    private View mRootView;
    private BR mBr;
    private FootballPageAdapter mFootballPageAdapter;
    private LinearLayout mTitleRoot;
    private TextView mFind;
    private TextView mMind;
    private ViewStub mViewStubBbs;
    private TextView mNumBbs;
    private ImageView mNumBbsBg;
    /**
     * Tab requested by the host intent, where -1 means none. initView runs before onCreateView
     * reads the intent, so the first layout uses 0 and the requested tab is applied later by the
     * posted runnable.
     */
    private int mFrom = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d("onAttach");
    }

    @Override
    public void render(boolean mustFlag){
        LogUtil.d("render");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.pageviewStart("FGReferenceMain");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.pageviewEnd("FGReferenceMain");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        LogUtil.d("onCreateView");

        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.ac_bbs_main, null);
            // Registered once, together with the kept root view, and paired with the unregister in
            // onDestroy.
            mBr = new BR();
            mBr.register(mContext);
            LogUtil.d("onCreateView 01");
            initView();
        }

        ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
        LogUtil.d("onCreateView 02" + viewGroup);
        if (null != viewGroup) {
            LogUtil.d("onCreateView 03");
            viewGroup.removeView(mRootView);
        }
        if(getActivity() instanceof  ACMain){
            mFrom = ((ACMain) getActivity()).mIntent.getIntExtra("type", -1);
            LogUtil.d("onCreateView 03 " + mFrom);
            // Posting waits until the title view has been laid out. Resetting the extra to -1
            // stops a later recreation from jumping to the same tab again.
            if(mFrom != -1 && mViewPager != null){
                mTitleView.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("onCreateView 04");
                        mViewPager.setCurrentItem(mFrom);
                        ((ACMain) getActivity()).mIntent.putExtra("type", -1);
                    }
                });
            }
        }

        return mRootView;
    }

    private void initView(){
        mTitleView = mRootView.findViewById(R.id.ac_main_store_title);
        mTitleView.findViewById(R.id.ac_title_btn_back).setOnClickListener(this);
        mTitleView.findViewById(R.id.ac_title_btn_back_left).setOnClickListener(this);

        mTitleView.findViewById(R.id.ac_title_btn_right).setOnClickListener(this);

        //bbs
        mViewStubBbs = (ViewStub) mTitleView.findViewById(R.id.viewstub);
        // The stub is inflated at once so the badge views exist for updateBbsMsg; after inflation,
        // visibility set on the stub applies to the inflated view.
        View mStubInflate = mViewStubBbs.inflate();
        mNumBbs = (TextView) mStubInflate.findViewById(R.id.fragment_num);
        mNumBbsBg = (ImageView) mStubInflate.findViewById(R.id.fragment_num_img);
        mViewStubBbs.setVisibility(View.INVISIBLE);

        mTitleRoot = (LinearLayout) mTitleView.findViewById(R.id.ac_title_find_root);

        mViewPager = (ViewPager) mRootView.findViewById(R.id.ac_main_store_viewpager);
        mFragmentManager = getFragmentManager();
        mFootballPageAdapter = new FootballPageAdapter(mFragmentManager);
        mViewPager.setAdapter(mFootballPageAdapter);
        mViewPager.setOnPageChangeListener(this);
        //表示有3个预先加载的item
        mViewPager.setOffscreenPageLimit(3);
        //设置给定一个item 保 持选中状态
        mViewPager.setCurrentItem(mFrom);

        updateTitleView(mFrom);

        // The stored count is turned into a string; "0" hides the badge.
        updateBbsMsg(AppConfig2.getInstance().myCount + "");

        // The adapter also keeps this listener, so it reaches the FGBbsFind the pager actually
        // shows, including a restored one.
        FGBbsFind.UpdateHotCount updateHotCount = new FGBbsFind.UpdateHotCount() {
            @Override
            public void refreshHot(String mCount) {
                updateBbsMsg(mCount);
            }
        };
        mFootballPageAdapter.mUpdateHotCount = updateHotCount;
        // Covers the FGBbsFind built in the adapter constructor, before instantiateItem has
        // replaced any entry.
        if(mFootballPageAdapter.getItem(TAB_FIND) instanceof FGBbsFind){
            FGBbsFind fgBbsFind  = ((FGBbsFind) mFootballPageAdapter.getItem(TAB_FIND));
            fgBbsFind.setUpdateHotCount(updateHotCount);
        }
    }

    /**
     * Re-attaches click listeners on every call and selects only the child whose index equals i;
     * for example, i = 1 selects the second child and deselects the others.
     */
    private void updateTitleView(int i) {
        for (int j= 0; j < mTitleRoot.getChildCount(); j++){
            mTitleRoot.getChildAt(j).setOnClickListener(this);
            if(i == j){
                mTitleRoot.getChildAt(j).setSelected(true);
            } else {
                mTitleRoot.getChildAt(j).setSelected(false);
            }
        }
    }

    /**
     * Does nothing before initView has set the stub. An empty string or "0" hides the badge; any
     * other value shows it. The "action_bbs_num_hide" broadcast carries num in both cases.
     */
    private void updateBbsMsg(String num) {
        if(mViewStubBbs != null){
            if(TextUtils.isEmpty(num) || "0".equals(num)){
                mViewStubBbs.setVisibility(View.GONE);
            } else {
                mViewStubBbs.setVisibility(View.VISIBLE);
                UIUtil.setRedUi(mNumBbsBg, mNumBbs, num);
            }
            Intent i = new Intent("action_bbs_num_hide");
            i.putExtra("num", num);
            mContext.sendBroadcast(i);
        }
    }

    /**
     * Dragging from page 2 toward page 1 makes position 1 as soon as page 1 appears, so the
     * highlight moves at once. Dragging from 1 toward 2 keeps position 1 until page 2 settles.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This updates the highlight while dragging, not only after a page settles. position is
        // the leftmost visible page.
        updateTitleView(position);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The back button clears the badge (an empty count hides it and broadcasts it) before opening
     * the reply list. The three title children switch pages, using the literals 1 and 2, which
     * equal TAB_MINE and TAB_FIND.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ac_title_btn_back:
                updateBbsMsg("");
                startActivity(new Intent(mContext, ACBbsReplyList.class));
                break;
            case R.id.ac_title_btn_right:
                //点击问题
                Intent cate = new Intent(mContext, ACBbsCategory.class);
                startActivity(cate);
                break;
            case R.id.ac_title_btn_back_left:
                getActivity().finish();
                break;
            case R.id.ac_title_left:
                //参考
                mViewPager.setCurrentItem(TAB_REFERENCE);
                break;
            case R.id.ac_title_mine:
                //我的
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ac_title_find:
                //发现
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // unregister swallows the IllegalArgumentException thrown when the receiver is not
        // registered.
        if(mBr != null){
            mBr.unregister(mContext);
        }
        super.onDestroy();
    }

    /**
     * Reacts only to the two actions added in register; anything else, including a null or empty
     * action, is ignored.
     */
    private class BR extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            LogUtil.d("BR:" + action);
            if(!TextUtils.isEmpty(action)) {
                if (action.equals("action_bbs_mine_refresh")) {
                    forceRefreshFg(TAB_MINE);
                } else if (action.equals("action_bbs_goto_find")) {
                    mViewPager.setCurrentItem(2);
                }
            }
        }

        public void register(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_bbs_mine_refresh");
            intentFilter.addAction("action_bbs_goto_find");
            context.registerReceiver(this, intentFilter);
        }

        public void unregister(Context context) {
            try {
                context.unregisterReceiver(this);
            }
            catch (IllegalArgumentException e) {
            }
        }
    }

    private static class FootballPageAdapter extends FragmentPagerAdapter {
        /**
         * This must match the number of tab constants. Fragments are built once; an instance
         * restored by the fragment manager replaces the built one when the pager shows it.
         */
        static final int PAGE_NUM = 3;
        Fragment[] mFragments = new Fragment[PAGE_NUM];
        FGBbsFind.UpdateHotCount mUpdateHotCount;

        /**
         * The super call returns the fragment the manager already holds for this position, or else
         * the one from getItem. Storing it makes later getItem calls return the page actually
         * shown, and re-applying the listener covers a restored FGBbsFind.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments[position] = fragment;
            if (fragment instanceof FGBbsFind && mUpdateHotCount != null) {
                ((FGBbsFind) fragment).setUpdateHotCount(mUpdateHotCount);
            }
            return fragment;
        }

        public FootballPageAdapter(FragmentManager fm) {
            super(fm);
            Bundle bundle = new Bundle();
            // The reference page hides its own title because this fragment's title bar sits above
            // the pager.
            bundle.putBoolean("showTitle", false);
            mFragments[TAB_REFERENCE] = FGReference.getInstance(bundle);
            mFragments[TAB_MINE] = new FGBbsMine();
            mFragments[TAB_FIND] = new FGBbsFind();
        }

        @Override
        public Fragment getItem(int pos) {
            // An out-of-range position returns null instead of throwing.
            if(pos >= 0 && pos < PAGE_NUM) {
                return mFragments[pos];
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_NUM;
        }
    }

    /**
     * Walks all pages and calls onForceRefresh on each one that is a BaseFragmentLazy; pages of
     * other types are skipped.
     */
    private void forceRefreshFg(int index){
        if(mFootballPageAdapter != null){
            for(int i = 0; i < mFootballPageAdapter.getCount(); i++){
                if(mFootballPageAdapter.getItem(i) instanceof BaseFragmentLazy) {
                    BaseFragmentLazy fragment = (BaseFragmentLazy) mFootballPageAdapter.getItem(i);
                    LogUtil.d("onForceRefresh");
                    fragment.onForceRefresh();
                }
            }
        }
    }
}
