package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin Function1 that forwards progress to owner.handleVideoProgress. A null argument throws when
 * unboxed.
 */
public final class BbsSubmitIntCallback implements Function1 {
   public final ACBbsSubmit owner;

   public BbsSubmitIntCallback(ACBbsSubmit owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object value) {
      this.owner.handleVideoProgress((Integer) value);
      return null;
   }
}
