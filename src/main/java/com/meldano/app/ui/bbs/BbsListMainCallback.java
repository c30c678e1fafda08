/*
 * Stateless singleton Kotlin function that casts its argument to SelectableTitleView, hands it to
 * the static TabAdapter.onTitleSelected and returns null; the constructor is private, so callers
 * use INSTANCE.
 */
package com.meldano.app.ui.bbs;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class BbsListMainCallback implements Function1 {
   public static final BbsListMainCallback INSTANCE;

   static {
      INSTANCE = new BbsListMainCallback();
   }

   private BbsListMainCallback() {
      super();
   }

   @Override
   public final Object invoke(Object titleView) {
      TabAdapter.onTitleSelected((SelectableTitleView) titleView);
      return null;
   }
}
