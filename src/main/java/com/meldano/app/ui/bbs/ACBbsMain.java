package com.meldano.app.ui.bbs;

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
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.BaseSwipeFragmentAC;
import com.meldano.app.ui.reference.FGReference;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.UIUtil;

/**
 * Forum main screen: three pages in a ViewPager, tab buttons in the title bar and an unread badge.
 */
public class ACBbsMain extends BaseSwipeFragmentAC implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private TextView mMind, mFind;
	private LinearLayout mTitleRoot;
	public View mTitleView;
	private FootballPageAdapter mFootballPageAdapter;
	private FragmentManager mFragmentManager;
	private int mFrom = 0;
	private BR mBr;

	private ViewStub mViewStubBbs;
	private TextView mNumBbs;
	private ImageView mNumBbsBg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate");
		setContentView(R.layout.ac_bbs_main);
		mBr = new BR();
		// Registered here and unregistered in onDestroy; keep the pair matched.
		mBr.register(mContext);
		initView();
	}

	@Override
	protected void onResume() {
		LogUtil.d("onResume");
		super.onResume();
	}

	private void initView() {
		mTitleView = findViewById(R.id.ac_main_store_title);
		mTitleView.findViewById(R.id.ac_title_btn_back).setOnClickListener(this);
		mTitleView.findViewById(R.id.ac_title_btn_back_left).setOnClickListener(this);
		mTitleView.findViewById(R.id.ac_title_btn_right).setOnClickListener(this);

		mViewStubBbs = (ViewStub) mTitleView.findViewById(R.id.viewstub);
		// A ViewStub can be inflated only once, so it is inflated here to get the badge views.
		View mStubInflate = mViewStubBbs.inflate();
		mNumBbs = (TextView) mStubInflate.findViewById(R.id.fragment_num);
		mNumBbsBg = (ImageView) mStubInflate.findViewById(R.id.fragment_num_img);
		// After inflate(), visibility set on the stub is applied to the inflated badge, so the
		// badge starts hidden.
		mViewStubBbs.setVisibility(View.INVISIBLE);

		mTitleRoot = (LinearLayout) mTitleView.findViewById(R.id.ac_title_find_root);

		mViewPager = (ViewPager) findViewById(R.id.ac_main_store_viewpager);
		mFragmentManager = getSupportFragmentManager();
		mFootballPageAdapter = new FootballPageAdapter(mFragmentManager);
		mViewPager.setAdapter(mFootballPageAdapter);
		mViewPager.setOnPageChangeListener(this);
		// A limit of 2 keeps all three pages alive at the same time.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(mFrom);
		// getItem returns the instance built in the adapter constructor, the same object on every
		// call.
		if (mFootballPageAdapter.getItem(2) instanceof FGBbsFind) {
			FGBbsFind fgBbsFind = (FGBbsFind) mFootballPageAdapter.getItem(2);

			fgBbsFind.setUpdateHotCount(new FGBbsFind.UpdateHotCount() {
				@Override
				public void refreshHot(String mCount) {
					updateBbsMsg(mCount);
				}
			});
		}
		updateTitleView(mFrom);
	}

	/**
	 * Marks only the child at tabIndex as selected. Child order must match page order 0..2.
	 */
	private void updateTitleView(int tabIndex) {
		for (int i = 0; i < mTitleRoot.getChildCount(); i++) {
			mTitleRoot.getChildAt(i).setOnClickListener(this);
			if (tabIndex == i) {
				mTitleRoot.getChildAt(i).setSelected(true);
			} else {
				mTitleRoot.getChildAt(i).setSelected(false);
			}
		}
	}

	private void updateBbsMsg(String mCount) {
		if (mViewStubBbs != null) {
			// Null, empty and "0" all hide the badge; any other string is shown as the count.
			if (!TextUtils.isEmpty(mCount) && !"0".equals(mCount)) {
				mViewStubBbs.setVisibility(View.VISIBLE);
				UIUtil.setRedUi(mNumBbsBg, mNumBbs, mCount);
			} else {
				mViewStubBbs.setVisibility(View.GONE);
			}

			// Sent in every case, including empty, so receivers stay in step with this badge.
			Intent mIntent = new Intent("action_bbs_num_hide");
			mIntent.putExtra("num", mCount);
			mContext.sendBroadcast(mIntent);
		}

	}

	@Override
	public void onPageScrolled(int tabIndex, float positionOffset, int positionOffsetPixels) {
		// onPageScrolled gives the leftmost visible page, so the highlight moves while dragging,
		// not only after the page settles.
		updateTitleView(tabIndex);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_title_btn_back:
			// Clearing the count hides the badge before the reply list opens.
			updateBbsMsg("");
			startActivity(new Intent(mContext, ACBbsReplyList.class));
			break;
		case R.id.ac_title_btn_right:
			Intent intent_right = new Intent(mContext, ACBbsCategory.class);
			startActivity(intent_right);
			break;
		case R.id.ac_title_btn_back_left:
			finish();
			break;
		case R.id.ac_title_left:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ac_title_mine:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.ac_title_find:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	private static class FootballPageAdapter extends FragmentPagerAdapter {
		static final int PAGE_NUM = 3;
		Fragment[] mFragments = new Fragment[PAGE_NUM];

		public FootballPageAdapter(FragmentManager fm) {
			super(fm);

			// showTitle=false is passed to the first page only.
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("showTitle", false);

			mFragments[0] = FGReference.getInstance(mBundle);

			mFragments[1] = new FGBbsMine();
			mFragments[2] = new FGBbsFind();
		}

		@Override
		public Fragment getItem(int i) {
			// Out-of-range indices return null instead of throwing.
			if (i < 0 || i >= PAGE_NUM) {
				return null;
			}

			return mFragments[i];
		}

		@Override
		public int getCount() {
			return PAGE_NUM;
		}
	}

	@Override
	public void onDestroy() {
		if (mBr != null) {
			mBr.unregister(mContext);
		}
		super.onDestroy();
	}

	private class BR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("BR:" + action);
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("action_bbs_mine_refresh")) {
					forceRefreshFg(1);
				} else if (action.equals("action_bbs_goto_find")) {
					mViewPager.setCurrentItem(2);
				}
			}
		}

		public void register(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_bbs_mine_refresh");
			filter.addAction("action_bbs_goto_find");
			context.registerReceiver(this, filter);
		}

		public void unregister(Context context) {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered. It is swallowed so a repeated call does no harm.
			try {
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Calls onForceRefresh on every page. Each page must be a BaseFragmentLazy, or the cast
	 * throws.
	 */
	private void forceRefreshFg(int index) {
		if (mFootballPageAdapter != null) {
			for (int i = 0; i < mFootballPageAdapter.getCount(); i++) {
				BaseFragmentLazy fragment = (BaseFragmentLazy) mFootballPageAdapter.getItem(i);
				LogUtil.d("onForceRefresh");
				fragment.onForceRefresh();
			}
		}
	}
}
