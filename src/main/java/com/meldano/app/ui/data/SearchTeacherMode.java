/*
 * Pairs one SearchData result with an item type on the BaseMode base, so a search list can carry
 * it as a typed row and return the result through the getter.
 */
package com.meldano.app.ui.data;

import com.meldano.app.bean.BaseMode;
import com.meldano.app.bean.SearchData;

public class SearchTeacherMode extends BaseMode {

    private static final long serialVersionUID = 5289451493462109307L;

    private SearchData searchData;

    public SearchTeacherMode(SearchData searchData, ItemType mItemType) {
        this.searchData = searchData;
        this.mItemType = mItemType;
    }

    public SearchData getSearchData() {
        return searchData;
    }

}
