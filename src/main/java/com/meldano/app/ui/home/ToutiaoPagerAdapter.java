/*
 * Provides one ToutiaoListFragment page per category for a state-saving fragment pager. The
 * constructor and updateCategories copy categories into the adapter's own list, which getCount,
 * getPageTitle and getItem read. getItem also records each fragment it builds by position, and
 * updateCategories drops records past the end of the new list.
 */
package com.meldano.app.ui.home;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meldano.app.bean.Category;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToutiaoPagerAdapter extends FragmentStatePagerAdapter {
    private List<Category> categories = new ArrayList<>();
    /**
     * Maps a page position to the fragment most recently built for it in getItem.
     */
    private HashMap<Integer, LazyLoadFragment> fragments = new HashMap<>();

    public ToutiaoPagerAdapter(FragmentManager fm, List<Category> categories1) {
        super(fm);
        categories.clear();
        categories.addAll(categories1);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Logger2.log("AdapterForToutiao", "--- getPageTitle --- " + categories.get(position).name);
        return categories.get(position).name;
    }

    @Override
    public Fragment getItem(int position) {
        Logger2.log("AdapterForToutiao", "--- getItem --- " + position);
        // Out-of-range positions return null instead of a fragment.
        if (position < categories.size() && position >= 0) {
            Category category = categories.get(position);
            Bundle b = new Bundle();
            // The page learns which category to load only through the "category" argument holding
            // the category id.
            b.putString("category", category.id);
            Fragment f = ToutiaoListFragment.newInstance(b);
            fragments.put(position, (LazyLoadFragment) f);
            return f;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger2.log("AdapterForToutiao", "--- instantiateItem --- " + position);
        return super.instantiateItem(container, position);
    }

    public void updateCategories(List<Category> categories) {
        // Here oldSize is the incoming list's size and newSize the current one; with 5 current
        // categories and 3 incoming, keys 3 and 4 are removed before the list is replaced.
        int oldSize = categories.size();
        int newSize = this.categories.size();
        if (newSize > 0 && newSize > oldSize) {
            for (int i = oldSize; i < newSize; i++) {
                if (this.fragments.containsKey(i)) {
                    this.fragments.remove(i);
                }
            }
        }
        this.categories.clear();
        this.categories.addAll(categories);
    }
}
