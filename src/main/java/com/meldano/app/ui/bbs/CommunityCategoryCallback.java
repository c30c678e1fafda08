/*
 * Kotlin one-argument function that casts its argument to ClickEvent, forwards it to onSearchClick
 * of the owning AcyCommunityCategory and returns null.
 */
package com.meldano.app.ui.bbs;

import com.meldano.widget.evvelio.ClickEvent;

import kotlin.jvm.functions.Function1;

public final class CommunityCategoryCallback implements Function1 {
   public final AcyCommunityCategory owner;

   public CommunityCategoryCallback(AcyCommunityCategory owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object event) {
      this.owner.onSearchClick((ClickEvent) event);
      return null;
   }
}
