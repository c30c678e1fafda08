package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function1;

/**
 * Passes the Integer argument to postProgress; any other type fails the cast.
 */
public final class SubmitTopicInvoker implements Function1 {
   public final ACBbsSubmitTopic activity;

   public SubmitTopicInvoker(ACBbsSubmitTopic activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object p1) {
      activity.postProgress((Integer) p1);
      return null;
   }
}
