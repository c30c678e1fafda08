/*
 * An image carousel built on the youth Banner library that shows SuperLayoutBean items. Tapping an
 * item opens its URL in a web view and posts a click statistic. Data arrives as a JSON array
 * through setData or parseData and is turned into beans. The beans pass through a ListDiffer keyed
 * on id and url, and the list the differ hands to its listener becomes a fresh BannerImageAdapter.
 * setBannerList skips the differ and installs a list directly.
 */
package com.meldano.app.ui.cus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.meldano.app.ui.cus.sur.SuperLayoutBean;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.UtilsK;
import com.meldano.app.evvelio.ListDiffer;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner1<T> extends Banner<T, BannerImageAdapter<T>> {
    public Banner1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner();
    }

    private ListDiffer<SuperLayoutBean> adapterBean;

    private void initBanner() {
        // The 2dp rounded corners and the circle indicator are set once, before any data arrives.
        setBannerRound2(BannerUtils.dp2px(2.0f));
        setIndicator(new CircleIndicator(getContext()));
        try {
            // Lifecycle binding applies only when the host is a FragmentActivity. Any failure is
            // logged, and the banner carries on without it.
            if (getContext() instanceof FragmentActivity)
                addBannerLifecycleObserver((LifecycleOwner) getContext());
        } catch (Exception e) {
            Logger2.log("banner lifecycle 错误 " + e.getMessage());
        }

        // Two items count as the same when their ids match, and as unchanged when their urls also
        // match.
        adapterBean  = new ListDiffer<>(
                (o, n) -> TextUtils.equals(o.getId(), n.getId()),
                (o, n) -> TextUtils.equals(o.getUrl(),n.getUrl()),
                null);
        adapterBean.setListener(bean -> {
            setupAdapter(bean);
            return null;
        });
    }

    /**
     * Every click posts the statistic and opens the URL. The analytics event is added only when
     * click tracking was requested and the URL passes UtilsK's test-url check.
     */
    private void onBannerClick(SuperLayoutBean item, int position) {
        AppUpdateRequests.postAppStat(item.getId(), item.getType(), null);

        DeepLinkRouter.openWebViewWithUrl(getContext(),item.getUrl(),item.getName());
        if (trackClicks) {
            if (UtilsK.INSTANCE.isUpdateTestUrl(item.getUrl())) {
                AnalyticsUtil.onEvent("seekorg_banner_click");
            }
        }
    }

    /**
     * setBannerData sets this and each click reads it, so it reflects the most recent data call.
     */
    private boolean trackClicks =false;

    private Unit setupAdapter(List data){
        // Each list gets a new adapter instead of updating the old one, and the click listener is
        // attached again with it.
        setAdapter((BannerImageAdapter) new BannerImageAdapter<SuperLayoutBean>(data) {
                    @Override
                    public void onBindView(BannerImageHolder holder, SuperLayoutBean data, int position, int size) {
                        // Image loading is skipped once the banner has no context.
                        if (Banner1.this.getContext() == null) return;
                        ImageLoader.loadImage(Banner1.this.getContext(), data.getImage(), holder.imageView);
                    }
                })
                .setOnBannerListener((OnBannerListener<SuperLayoutBean>) (data1, ppos) -> onBannerClick(data1, ppos));


        return null;
    }

    // call me
    @Deprecated
    public void setBannerData(List<SuperLayoutBean> list,boolean trackClicks) {
        this.trackClicks =trackClicks;
        // trackClicks is stored before the diff, so clicks on the new items use the new setting.
        adapterBean.calculateDiff(list, false);
    }


    public Unit setBannerList(List data){
        setupAdapter(data);
        return null;
    }
    // call me
    public void parseData(JSONArray data, boolean trackClicks) {
        // A null array leaves the current banner untouched.
        if (data == null) return;
        List<SuperLayoutBean> banner1 = new ArrayList<>();

        JSONObject bannerJson;
        SuperLayoutBean banner;
        for (int i = 0; i < data.length(); i++) {
            bannerJson = data.optJSONObject(i);
            banner = new SuperLayoutBean();
            // Missing keys give empty strings rather than failing, so every JSON object still
            // yields a bean.
            banner.setId(bannerJson.optString("id"));
            banner.setName(bannerJson.optString("name"));
            banner.setImage(bannerJson.optString("image"));
            banner.setUrl(bannerJson.optString("url"));
            banner.setType(bannerJson.optString("type"));
            banner1.add(banner);
        }
        setBannerData(banner1,trackClicks);
    }


    // call me  默认不跟踪click
    public void setData(JSONArray data) {
        parseData(data,false);
    }
}
