/*
 * Presenter that loads a MingShiShuo detail, shares it and toggles its like, each through
 * HttpUtils.requestBean, whose success callbacks pass results to the view. A like toggle disables
 * the tapped view until either callback enables it again. On success it posts the new count under
 * the "mingshishuothumbup" RxBus tag. Sharing also sends a share-stat request whose outcome is
 * ignored.
 */
package com.meldano.app.ui.presenter.mingshishuo;

import android.view.View;

import com.hjq.toast.ToastUtils;
import com.meldano.app.bean.BaseBean;
import com.meldano.app.bean.mingshishuo.MingShiShuoDe1Bean;
import com.meldano.app.bean.mingshishuo.MingShiShuoThumbBean;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.contract.mingshishuo.MingShiShuoDeCtr;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.RxBusUtils;

/**
 * 名师说的详情
 */
public class MingShiShuoDePreImpl extends MingShiShuoDeCtr.IPre {

    @Override
    public void loadDetail(String id) {
        HttpUtils.requestBean("reference_teacher_said_detail",
                new String[]{"id"},
                new Object[]{id},
                new MingShiShuoDe1Bean(),
                bean -> onDetailLoaded(bean),
                ToastUtils::show);
    }

    private void onDetailLoaded(MingShiShuoDe1Bean bean) {
        getView().showDetail(bean.getData());
    }

    @Override
    public void shareContent(String id, MingShiShuoDe1Bean.DataBean.BottomButtonBean.ShareBean shareBean) {
        AppActions.share(getContext(), shareBean.getTitle(), shareBean.getDescribe(), shareBean.getUrl(), shareBean.getImage());
        sendShareStat(id);
    }

    @Override
    public void onBottomButtonClick(View view, Boolean isLike, String id) {
        // Disabling the view blocks repeated taps while the request runs; both the success path
        // and the error path enable it again.
        view.setEnabled(false);
        // isLike true calls bbs_nice_update and false calls bbs_nice_delete; both send channel_id
        // -30 with the id as subject_id.
        HttpUtils.requestBean(
                isLike ? "bbs_nice_update" : "bbs_nice_delete",
                new String[]{"channel_id", "subject_id"},
                new Object[]{-30, id},
                new MingShiShuoThumbBean(),
                result -> onThumbUpResult(view,id,isLike,result),
                msg -> {
                    view.setEnabled(true);
                    ToastUtils.show(msg);
                });
    }

    private void onThumbUpResult(View view, String id, Boolean isLike, MingShiShuoThumbBean result) {
        view.setEnabled(true);
        // The event payload joins the id, 1 or 0 for the like state, and the returned count with
        // dashes; for example, id "42", liked, count 5 gives "42-1-5".
        RxBusUtils.post(String.format("%s-%s-%s", id, isLike ? 1 : 0, result.getData().getNumber()), "mingshishuothumbup");
        getView().showResult(isLike, result.getData().getNumber());
    }

    /**
     * Both callbacks are empty, so the user sees nothing whether the stat call succeeds or fails.
     */
    public void sendShareStat(String id) {
        HttpUtils.requestBean(
                "reference_teacher_said_share",
                new String[]{"id"},
                new Object[]{id},
                new BaseBean(),
                result -> {
                },
                msg -> {
                }
        );
    }
}
