/*
 * One-argument callback bound to one BbsListItem: invoke casts its argument to Category, hands it
 * to handleMenuCategory and returns null.
 */
package com.meldano.app.control.listviewitem;

import com.meldano.app.bean.Category;

import kotlin.jvm.functions.Function1;

public final class CategoryAction implements Function1 {
    public final BbsListItem item;

    public CategoryAction(BbsListItem item) {
        this.item = item;
    }

    @Override
    public final Object invoke(Object object) {
        item.handleMenuCategory((Category) object);
        return null;
    }
}
