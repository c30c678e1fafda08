/*
 * Shows a layout holding a category-list child fragment, inflated once and reused across view
 * creations. A forced refresh asks that child, found by tag when the view is first built, to
 * reload its categories; the lazy load only logs.
 */
package com.meldano.app.ui.bbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldano.app.R;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.utils.LogUtil;

public class FGBbsMine extends BaseFragmentLazy {
	private final static String TAG = "FGBbsMine";//我的收藏/关注

	private View mRootView;
	private FGBbsCategoryList mFGBbsCategoryList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.d("onAttach");
	}

	@Override
	protected void lazyLoadData() {
		LogUtil.d("lazyLoadData");
	}

	@Override
	public void onForceRefresh() {
		LogUtil.d("onForceRefresh");
		if (mFGBbsCategoryList != null) {
			mFGBbsCategoryList.loadCategories(true);
		}
		super.onForceRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate");
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("onCreateView");
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fg_bbs_mine, null);
			// Looked up only on first view creation; if no fragment carries this tag it stays null
			// and forced refresh skips the reload.
			mFGBbsCategoryList = (FGBbsCategoryList) getChildFragmentManager()
					.findFragmentByTag("fg_bbs_mine_fragment");
			LogUtil.d("FGBbsCategoryList:" + mFGBbsCategoryList);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			LogUtil.d("onCreateView 03");
			parent.removeView(mRootView);
		}
		return mRootView;
	}
}
