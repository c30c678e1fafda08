/*
 * Pages a ViewPager of feed fragments, one per category, and keeps its own copy of the category
 * list. getItem builds each fragment with the category id under "category" and records it by
 * position. pageSelected and refresh use that record to force a reload of the fragment last
 * created for a position. setDataList swaps in a new list and drops records for positions past its
 * end, and pageDestroy clears all records.
 */
package com.meldano.app.ui.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.meldano.app.bean.Category;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterForToutiao extends FragmentStatePagerAdapter {
	private static final String TAG = "AdapterForToutiao";
	private List<Category> mChannelList = new ArrayList<Category>();
	/**
	 * Maps each position to a fragment. An entry is replaced whenever getItem recreates that page,
	 * so it holds the most recent instance.
	 */
	private HashMap<Integer, BaseFragmentLazy> mCacheMap = new HashMap<Integer, BaseFragmentLazy>();

	public AdapterForToutiao(FragmentManager fm, List<Category> channelList) {
		super(fm);
		mChannelList.clear();
		mChannelList.addAll(channelList);
	}

	public void setDataList(List<Category> channelList) {
		int count = channelList.size();
		int allCount = mChannelList.size();
		// Only a shorter list drops entries. For example, going from 8 to 5 categories removes
		// keys 5, 6 and 7, while positions 0–4 keep their old fragments even if their categories
		// changed.
		if (allCount > 0 && allCount > count) {
			for (int i = count; i < allCount; i++) {
				if (mCacheMap.containsKey(i)) {
					mCacheMap.remove(i);
				}
			}
		}
		mChannelList.clear();
		mChannelList.addAll(channelList);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		LogUtil.d(TAG, "--- getPageTitle --- " + mChannelList.get(position).name);
		return mChannelList.get(position).name;
	}

	@Override
	public Fragment getItem(int position) {
		LogUtil.d(TAG, "--- getItem --- " + position);
		Fragment fragment = null;
		// Out-of-range positions return null and record nothing.
		if (position < mChannelList.size() && position >= 0) {
			Category channel = mChannelList.get(position);
			Bundle args = new Bundle();
			args.putString("category", channel.id);
			fragment = FGHomeToutiaoList.getInstance(args);
			mCacheMap.put(position, (BaseFragmentLazy) fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mChannelList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LogUtil.d(TAG, "--- instantiateItem --- " + position);
		return super.instantiateItem(container, position);
	}

	public void pageDestroy() {
		mCacheMap.clear();
	}

	public void pageSelected(int position) {
		LogUtil.d("--- pageSelected --- " + position);
		// Nothing happens for a position whose fragment was never created through getItem or has
		// been dropped.
		if (mCacheMap.containsKey(position)) {
			BaseFragmentLazy fr = mCacheMap.get(position);
			fr.onForceRefresh();
		}
	}

	public void refresh(int currentPosition, boolean isTabEdit) {
		LogUtil.d("--- refresh ---" + currentPosition + "--" + isTabEdit);
		if (mCacheMap.containsKey(currentPosition)) {
			BaseFragmentLazy fr = mCacheMap.get(currentPosition);
			fr.onForceRefresh();
		}
	}
}
