/*
 * Wraps one recommendation member record together with the item type held by BaseMode, so a list
 * can carry it as a typed entry and hand the record back unchanged.
 */
package com.meldano.app.ui.data;

import com.meldano.app.bean.BaseMode;
import com.meldano.app.bean.RecommendsData;

/**
 * 推荐 数据信息
 */
public class RecommendsMode extends BaseMode {

  private static final long serialVersionUID = -2235624922022982977L;
  private RecommendsData.RecMember recommendsMode;

  public RecommendsMode(RecommendsData.RecMember recommendsMode, ItemType mItemType) {
    this.recommendsMode = recommendsMode;
    this.mItemType = mItemType;
  }

  public RecommendsData.RecMember getRecMember() {
    return recommendsMode;
  }


}
