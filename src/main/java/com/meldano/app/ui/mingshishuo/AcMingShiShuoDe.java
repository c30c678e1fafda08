/*
 * Shows one detail item identified by the intent's "id" extra. onCreate inflates the binding,
 * styles the system bars and calls initView, which looks up the views and asks the presenter to
 * load the detail. The presenter answers through showDetail, which fills the title, bottom button,
 * thumb-up and share controls and hands the content to the SuperLayout, while showResult updates
 * only the thumb-up state and text. Key events reach the content adapter's video view before
 * normal dispatch, and rotating to landscape hides the system bars.
 */
package com.meldano.app.ui.mingshishuo;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.meldano.app.R;
import com.meldano.app.bean.mingshishuo.MingShiShuoDe1Bean;
import com.meldano.app.binding.AcMingshishuoDeBinding;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.base.mvp.MvpActivity;
import com.meldano.app.ui.base.mvp.PresenterBinding;
import com.meldano.app.ui.contract.mingshishuo.MingShiShuoDeCtr;
import com.meldano.app.ui.contract.mingshishuo.MingShiShuoDeView;
import com.meldano.app.ui.cus.sur.SuperLayout;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.presenter.mingshishuo.MingShiShuoDePreImpl;
import com.meldano.app.utils.AnalyticsUtil;

@PresenterBinding(MingShiShuoDePreImpl.class)
public class AcMingShiShuoDe extends MvpActivity<MingShiShuoDeView, MingShiShuoDeCtr.IPre> implements MingShiShuoDeView {
    private AcMingshishuoDeBinding binding;
    private TitleViewNormal titleView;
    private SuperLayout contentLayout;
    private TextView actionButton;
    private TextView thumbUpText;
    private View thumbUpView;
    private View shareView;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape hides the system bars and any other orientation shows them again, so rotating
        // back restores them.
        getImmersionBar()
                .hideBar(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtil.onEvent("mingshishuo_detail");

        binding = AcMingshishuoDeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // reset clears earlier bar settings before dark status icons, a white navigation bar with
        // dark icons and extraView as the title bar are applied.
        getImmersionBar()
                .reset()
                .statusBarDarkFont(true)
                .navigationBarColorInt(Color.WHITE)
                .navigationBarDarkIcon(true)
                .titleBar(binding.extraView)
                .init();

        initView();
    }

    /**
     * Gives the full-screen video layout a bottom margin equal to the navigation bar height.
     */
    private void applyStatusBarMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.videoFullLayout.getLayoutParams();
        layoutParams.bottomMargin = ImmersionBar.getNavigationBarHeight(this);
        binding.videoFullLayout.setLayoutParams(layoutParams);
    }

    public void initView() {
        // Posted to the view's queue, so the margin is applied after onCreate finishes rather than
        // during it.
        binding.videoFullLayout.post(this::applyStatusBarMargin);

        titleView = findViewById(R.id.title_view);
        contentLayout = findViewById(R.id.super_layout);
        actionButton = findViewById(R.id.tv_btn);
        thumbUpText = findViewById(R.id.tv_thumb_up);
        thumbUpView = findViewById(R.id.ly_thumb_up);
        shareView = findViewById(R.id.ly_share);

        // The same "id" extra is read again for the like and share requests, so all three
        // presenter calls use one item id.
        getPresenter().loadDetail(getIntent().getStringExtra("id"));
    }

    @Override
    public void showResult(Boolean i_like_this, String goods) {
        thumbUpView.setSelected(i_like_this);
        thumbUpText.setText(goods);
    }

    @Override
    public void showDetail(MingShiShuoDe1Bean.DataBean dataBean) {
        titleView.getTitle().setText(dataBean.getTitle());
        actionButton.setText(dataBean.getBottom_button().getText_button());
        // Each listener captures this dataBean, so a later showDetail call rebinds them to the
        // newer data.
        actionButton.setOnClickListener(view -> openBottomUrl(dataBean, view));
        thumbUpText.setText(dataBean.getBottom_button().getNice());
        thumbUpView.setSelected(dataBean.getBottom_button().isIs_goods());
        thumbUpView.setOnClickListener(view -> toggleGoods(view));
        shareView.setOnClickListener(view -> shareDetail(dataBean, view));
        contentLayout.setData(dataBean.getContent());
        // Set after setData, giving the adapter the full-screen video container from this
        // activity's layout.
        contentLayout.getAdapter().videoViewFull = findViewById(R.id.ly_video_view_full);
    }

    private void toggleGoods(View view) {
        // Requests the opposite of the current selected state; this method does not change the
        // selection itself, which only showResult or showDetail set.
        getPresenter().onBottomButtonClick(view, !view.isSelected(), getIntent().getStringExtra("id"));
    }

    private void openBottomUrl(MingShiShuoDe1Bean.DataBean dataBean, View view) {
        // Opens the bottom button's URL with an empty second string and both flags false.
        DeepLinkRouter.openUrl(this, dataBean.getBottom_button().getText_button_url(), "", false, false);
    }

    private void shareDetail(MingShiShuoDe1Bean.DataBean dataBean, View view) {
        // Shares with the item id and the share data taken from the bottom button.
        getPresenter().shareContent(getIntent().getStringExtra("id"), dataBean.getBottom_button().getShare());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If a video view exists and handleKeyEvent(event) returns true, the key is consumed and normal
        // dispatch is skipped.
        if (contentLayout.getAdapter().videoView != null && contentLayout.getAdapter().videoView.handleKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }
}
