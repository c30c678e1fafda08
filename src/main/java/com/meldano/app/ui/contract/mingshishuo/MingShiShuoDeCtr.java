package com.meldano.app.ui.contract.mingshishuo;

import android.view.View;

import com.meldano.app.bean.mingshishuo.MingShiShuoDe1Bean;
import com.meldano.app.ui.base.mvp.BasePresenter;

/**
 * Contract of the teacher talk detail page (AcMingShiShuoDe).
 */
public class MingShiShuoDeCtr {

    public abstract static class IPre extends BasePresenter<MingShiShuoDeView> {
        public abstract void loadDetail(String id);

        public abstract void shareContent(String id, MingShiShuoDe1Bean.DataBean.BottomButtonBean.ShareBean shareBean);

        /**
         * Likes (isLike true) or unlikes the talk id; view is the like button.
         */
        public abstract void onBottomButtonClick(View view, Boolean isLike, String id);
    }
}
