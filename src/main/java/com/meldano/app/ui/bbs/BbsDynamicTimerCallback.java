/*
 * Kotlin one-argument function that casts its argument to ITimer, passes it to onDelayedRelease of
 * the owning FgBbsDynamicList and returns null.
 */
package com.meldano.app.ui.bbs;

import com.evvelio.alibx.ITimer;

import kotlin.jvm.functions.Function1;

public final class BbsDynamicTimerCallback implements Function1 {
   public final FgBbsDynamicList owner;

   public BbsDynamicTimerCallback(FgBbsDynamicList owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object timer) {
      this.owner.onDelayedRelease((ITimer) timer);
      return null;
   }
}
