/*
 * Pages through categories, creating one ReferenceImageListFragment per page with the category id
 * and page position as arguments. The adapter keeps its own copy of the category list, which
 * setCategories replaces, and records each created fragment in fragmentMap by position.
 */
package com.meldano.app.ui.reference;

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
    /**
     * A copy, so changes to the caller's list don't reach the pager until setCategories is called.
     */
    private List<Category> categories = new ArrayList<Category>();
    private HashMap<Integer, LazyLoadFragment> fragmentMap = new HashMap<Integer, LazyLoadFragment>();

    public ToutiaoPagerAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories.clear();
        this.categories.addAll(categories);
    }

    @Override
    public Fragment getItem(int position) {
        Logger2.log("AdapterForToutiao", "--- getItem --- " + position);
        // An out-of-range position yields null instead of throwing.
        if (position >= categories.size() || position < 0) return null;
        Category current = categories.get(position);
        Bundle data = new Bundle();
        data.putString("category", current.id);
        // Position 0 makes the fragment load at once; other positions make it auto-refresh.
        data.putInt("position", position);
        Fragment f = ReferenceImageListFragment.newInstance(data);
        // A page that is created again overwrites its earlier entry.
        fragmentMap.put(Integer.valueOf(position), (LazyLoadFragment) f);
        return f;
    }

    public void setCategories(List<Category> categories) {
        // This doesn't notify the pager, so the caller must call notifyDataSetChanged for the new
        // count and titles to show.
        this.categories.clear();
        this.categories.addAll(categories);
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
    public Object instantiateItem(ViewGroup container, int position) {
        Logger2.log("AdapterForToutiao", "--- instantiateItem --- " + position);
        return super.instantiateItem(container, position);
    }
}
