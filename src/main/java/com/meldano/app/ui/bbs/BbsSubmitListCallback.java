package com.meldano.app.ui.bbs;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin Function1 that passes the selected list to owner.handleMediaList. Any non-List argument
 * fails the cast.
 */
public final class BbsSubmitListCallback implements Function1 {
   public final ACBbsSubmit owner;

   public BbsSubmitListCallback(ACBbsSubmit owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object list) {
      this.owner.handleMediaList((List) list);
      return null;
   }
}
