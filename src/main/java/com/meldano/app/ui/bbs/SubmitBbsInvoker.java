package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function1;

/**
 * Passes the String argument to handleVideoError; any other type fails the cast.
 */
public final class SubmitBbsInvoker implements Function1 {
   public final ACBbsSubmit activity;

   public SubmitBbsInvoker(ACBbsSubmit activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object p1) {
      activity.handleVideoError((String)p1);
      return null;
   }
}
