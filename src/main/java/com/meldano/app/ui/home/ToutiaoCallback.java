package com.meldano.app.ui.home;

import com.meldano.widget.evvelio.ToolbarMenuItem;

import kotlin.jvm.functions.Function1;

/**
 * Function1 adapter that forwards widget events to the article search screen.
 */
public final class ToutiaoCallback implements Function1 {
  public final ACHomeToutiao toutiao;

  public ToutiaoCallback(ACHomeToutiao toutiao) {
    this.toutiao = toutiao;
  }

  @Override
  public final Object invoke(Object event) {
    // The argument must be a ToolbarMenuItem, otherwise this cast throws ClassCastException.
    this.toutiao.openArticleSearch((ToolbarMenuItem) event);
    return null;
  }
}
