/*
 * Builds one FGImageLibList page per category for a view pager, passing the category id and the
 * page position as arguments, and uses category names as tab titles. Each fragment that getItem
 * creates is also stored in a map keyed by position. pageSelected and refresh use that map to call
 * onForceRefresh on the page at a given position, and pageDestroy empties it. setDataList replaces
 * the category list in place, while the fragment map is left as it was.
 */
package com.meldano.app.ui.reference;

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

public class AdapterForImageList extends FragmentStatePagerAdapter {
	private static final String TAG = "AdapterForToutiao";
	/**
	 * A private copy is filled by addAll, so later changes to the caller's list do not alter the
	 * pages until setDataList is called.
	 */
	private List<Category> mChannelList = new ArrayList<Category>();
	/**
	 * Holds only fragments made by getItem; a new fragment for the same position replaces the old
	 * entry.
	 */
	private HashMap<Integer, BaseFragmentLazy> mCacheMap = new HashMap<Integer, BaseFragmentLazy>();

	public AdapterForImageList(FragmentManager fm, List<Category> channelList) {
		super(fm);
		mChannelList.clear();
		mChannelList.addAll(channelList);
	}

	/**
	 * 修改栏目.
	 */
	public void setDataList(List<Category> channelList) {
		// Does not notify the pager, so the count and titles it reads change only when the caller
		// triggers a refresh.
		mChannelList.clear();
		mChannelList.addAll(channelList);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// 返回标题
		LogUtil.d(TAG, "--- getPageTitle --- " + mChannelList.get(position).name);
		return mChannelList.get(position).name;
	}

	@Override
	public Fragment getItem(int position) {
		LogUtil.d(TAG, "--- getItem --- "  + position);
		Fragment fragment = null;
		// Out-of-range positions yield a null fragment and add no map entry.
		if (position < mChannelList.size() && position >= 0) {
			Category category = mChannelList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("category", category.id);
			bundle.putInt("position", position);
			fragment = FGImageLibList.getInstance(bundle);
			// The cast holds because FGImageLibList extends BaseFragmentLazy.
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
		// The superclass can return a fragment it already holds without calling getItem; such a
		// fragment is in the map only if getItem made it earlier in this adapter.
		LogUtil.d(TAG, "--- instantiateItem --- "  + position);
		// FragmentStatePagerAdapter的instantiateItem会保存上次保存的状态,当重新加载的时候，避免状态混乱
		return super.instantiateItem(container, position);
	}

	/**
	 * view销毁可调用.
	 */
	public void pageDestroy() {
		mCacheMap.clear();
	}

	/**
	 * position=当前显示页.
	 */
	public void pageSelected(int position) {
		LogUtil.d("--- pageSelected --- " + position);

		// Pages that are not in the map are skipped without error.
		if (mCacheMap.containsKey(position)) {
			BaseFragmentLazy fr = mCacheMap.get(position);
			fr.onForceRefresh();
		}

	}

	/**
	 * 部分刷新.
	 */
	public void refresh(int currentPosition,boolean isTabEdit) {
		LogUtil.d("--- refresh ---" + currentPosition + "--" + isTabEdit);
		// isTabEdit is only logged; the refresh is the same as in pageSelected.
		if (mCacheMap.containsKey(currentPosition)) {
			BaseFragmentLazy fr = mCacheMap.get(currentPosition);
			fr.onForceRefresh();
		}
	}
}
