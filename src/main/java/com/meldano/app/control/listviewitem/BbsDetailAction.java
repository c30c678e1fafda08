/*
 * Zero-argument callback holding one BbsListItem and one BbsDetail, both fixed at construction;
 * each invoke passes that detail to item.onDeleteSelected and returns null.
 */
package com.meldano.app.control.listviewitem;

import com.meldano.app.bean.BbsDetail;

import kotlin.jvm.functions.Function0;

public final class BbsDetailAction implements Function0 {
    public final BbsListItem item;
    public final BbsDetail detail;

    public BbsDetailAction(BbsListItem item, BbsDetail detail) {
        this.item = item;
        this.detail = detail;
    }

    @Override
    public final Object invoke() {
        item.onDeleteSelected(detail);
        return null;
    }
}
