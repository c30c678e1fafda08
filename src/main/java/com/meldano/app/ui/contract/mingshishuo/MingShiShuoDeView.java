package com.meldano.app.ui.contract.mingshishuo;

import com.meldano.app.bean.mingshishuo.MingShiShuoDe1Bean;
import com.meldano.app.ui.base.mvp.BaseView;

/**
 * The teacher talk detail page as its presenter sees it.
 */
public interface MingShiShuoDeView extends BaseView {
    /**
     * @param i_like_this whether the user likes it now
     * @param goods       the like count
     */
    void showResult(Boolean i_like_this, String goods);

    void showDetail(MingShiShuoDe1Bean.DataBean dataBean);
}
