/*
 * Adapts the evaluate listener to a Kotlin one-argument function. Each invoke casts its argument
 * to WidgetEvent, passes it to handleEvent together with the list fixed at construction, and
 * returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.widget.evvelio.WidgetEvent;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class EvaluateItemsCallback implements Function1 {
  public final AcyTestEvaluateAdd.EvaluateCallback listener;
  public final List items;

  public EvaluateItemsCallback(AcyTestEvaluateAdd.EvaluateCallback listener, List items) {
    this.listener = listener;
    this.items = items;
  }

  @Override
  public final Object invoke(Object event) {
    this.listener.handleEvent(this.items, (WidgetEvent) event);
    return null;
  }
}
