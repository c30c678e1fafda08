/*
 * Shows one forum topic: a collapsing header with the topic's title, text, owner row and linked
 * news rows, a follow button, and two tabbed pages of posts below it. The pages come from
 * TabFragmentAdapter and their tab titles from TabAdapter. The header fields are filled only when
 * bindTopic is called with the topic, share and news JSON. That call also sets dataLoaded, which
 * unlocks the send button and supplies the fields used for sharing, posting and following.
 * Following runs through toggleCollection, whose server reply updates collectionId, notifies other
 * screens through the bus and a broadcast, and repaints both follow buttons through
 * updateFollowState.
 */
package com.meldano.app.ui.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.hjq.toast.ToastUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.bbs.BbsMyTypeBean;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.cus.StateLayout;
import com.meldano.app.ui.home.AcyBindPhone;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.pop.PopPreSendBbs;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.BusMng;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.RxBusUtils;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.EvvelioEvent;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ACBbsListMain extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Hidden in initView and shown by bindTopic unless the topic's send_type is "0"; tapping it
     * opens the posting popup for this topic.
     */
    public View sendButton;
    ViewPager viewPager;
    /**
     * Holds two entries, and their count sets how many tabs TabAdapter draws, so it must stay
     * equal to TabFragmentAdapter's page count.
     */
    String[] categoryTitles = {"", ""};
    private FragmentManager fragmentManager;
    private TabFragmentAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    /**
     * Page to open first, read from the "from" intent extra; 0 when the extra is absent.
     */
    private int initialTab = 0;
    private StateLayout stateLayout;
    /**
     * Set once by bindTopic; it blocks a second bind and keeps the send button inert until topic
     * data exists.
     */
    private boolean dataLoaded;
    private String topicId;
    private TextView followView;
    private TextView descView;
    private TextView storeHeadTitle;
    private TextView storeHeadFollow;
    private LinearLayout storeHeadContainer;
    private TextView titleView;
    private LinearLayout userContainer;
    private TextView userNameView, userDesc;
    private LinearLayout newsContainer;
    private String topicName;
    private String topicIcon;
    private String topicUrl;
    private String topicDescription;
    private String topicContent;
    /**
     * Server id of this topic's collection record. When it is "0", a follow tap sends
     * collection_update and updateFollowState receives true.
     */
    private String collectionId;
    private String isTop;
    private String sendType;
    private String shareTitle;
    private String shareDescribe;
    private String shareUrl;
    private String shareImage;
    private String userId;
    private String userUrl;
    private String userName;
    private String userAvatar;
    private AppBarLayout appBarLayout;
    private MaterialCardView barFollowCard;
    private MaterialCardView followCard;
    private ImageView userIcon;
    /**
     * Height of the title's parent view, measured in bindTopic; once the app bar has scrolled past
     * it, the compact header row appears.
     */
    private int headerHeight;
    /**
     * Shared by the send button, both follow buttons and the owner row, which it tells apart by
     * view identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sendButton) {
                // A true result from the login check ends the tap without opening the popup, and
                // so does a topic that has not been bound yet.
                if (AcyBindPhone.checkLoggedIn(context, true, null, null)) return;
                if (!dataLoaded) return;
                new PopPreSendBbs(ACBbsListMain.this, topicId, topicName).show();
            } else if (v == followView || v == storeHeadFollow) {
                // The full and compact follow buttons act the same way: they collect when
                // collectionId is "0" and delete otherwise.
                toggleCollection(TextUtils.equals(collectionId, "0"));
            } else if (v == userContainer) {
                DeepLinkRouter.openWebViewWithUrl(context, userUrl, "");
            }
        }
    };

    /**
     * Paints both follow cards and both follow labels together, so the full header and the compact
     * header always agree; true picks the first colour of each pair.
     */
    private void updateFollowState(boolean follow) {
        barFollowCard.setCardBackgroundColor(follow ? 0xFF0A84FF : 0xFFFFFFFF);
        followCard.setCardBackgroundColor(follow ? 0xFF0A84FF : 0xFFFFFFFF);
        barFollowCard.setStrokeColor(follow ? 0xFF0A84FF : 0xFF222222);
        followCard.setStrokeColor(follow ? 0xFF0A84FF : 0xFF222222);
        storeHeadFollow.setTextColor(follow ? 0xFFFFFFFF : 0xFF222222);
        followView.setTextColor(follow ? 0xFFFFFFFF : 0xFF222222);
        storeHeadFollow.setText(follow ? "" : "");
        followView.setText(follow ? "" : "");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Stops toggleCollection from starting a second request while one is in flight. Each callback
     * clears it before doing anything else, so an error or a non-200 reply still unlocks the
     * button.
     */
    private boolean requesting = false;

    /**
     * Sends collection_update with the topic id when collect is true, or collection_delete with
     * the stored collectionId otherwise, both with type 4. On a 200 reply that carries a data
     * object, it stores the new collection id (or clears it on delete), posts the change on RxBus
     * and BusMng, sends the refresh broadcast and repaints the follow buttons. Any other reply
     * only shows its message.
     */
    private void toggleCollection(final boolean collect) {
        if (requesting) return;
        requesting = true;
        final String apiCommand = collect ? "collection_update" : "collection_delete";
        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("type", "4");
        if (collect) params.put("target_id", topicId);
        else params.put("", collectionId);

        HttpUtils.postRequest(AppConfig.apiUrl, apiCommand, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                requesting = false;
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                // The server message is shown for every reply, whether it succeeded or not.
                ToastUtils.show(response.msg);
                if (response.code != 200) return;
                if (response.dataObject == null) return;
                if (collect) {
                    collectionId = response.dataObject.optString("");
                } else {
                    collectionId = "";
                }
                RxBusUtils.post(new BbsMyTypeBean.DataBean.ContentBean(topicId, topicName, topicName, topicUrl, response.dataObject.optString("")), "busBbsTypeChange");
                BusMng.postBbsTopicCollect(topicId, collectionId, collect);
                context.sendBroadcast(new Intent("action_bbs_mine_refresh"));
                // Repaints from the updated collectionId rather than from collect, so the buttons
                // show whatever the server reply left stored.
                updateFollowState(TextUtils.equals(collectionId, "0"));
            }

            @Override
            public void onError(String error) {
                requesting = false;
                ToastUtils.show(error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it has left full-screen video; in that case the
        // press is used up and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bbslist_main);
        if (getIntent() != null) {
            // Read before initView, which calls setCurrentItem with this value.
            initialTab = getIntent().getIntExtra("from", 0);
        }
        initView();
        AnalyticsUtil.onEvent("topicdetail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video player so that playback stops when this screen leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shares only when all four share fields from bindTopic are non-empty, so a tap before binding
     * does nothing. It returns null as the Unit result the menu callback expects.
     */
    private Unit shareTopic(EvvelioEvent clickParameter) {
        if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareDescribe) && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareImage))
            AppActions.share(context, shareTitle, shareDescribe, shareUrl, shareImage);
        return null;
    }

    /**
     * offset is zero with the app bar fully open and grows more negative as the bar collapses.
     * Example: with headerHeight 240, an offset of -300 gives slide 300, so the compact title row
     * and its follow button show; at -100 the row hides.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        int slide = Math.abs(offset);
        storeHeadContainer.setVisibility(slide > headerHeight ? View.VISIBLE : View.GONE);
    }

    private void openNewsLink(String url, View view) {
        DeepLinkRouter.openWebViewWithUrl(context, url, "");
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "");
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_bbs_share, "", new BbsListMainCallback2(this));
        stateLayout = findViewById(R.id.state_layout_m);
        stateLayout.setOnReload(new ListMainReloadAction(this));
        sendButton = findViewById(R.id.ac_bbs_detail_send);
        sendButton.setOnClickListener(clickListener);
        // Kept hidden until bindTopic sees a send_type other than "0".
        sendButton.setVisibility(View.GONE);
        barFollowCard = findViewById(R.id.cv_bar_follow);
        followCard = findViewById(R.id.cv_follow);
        titleView = findViewById(R.id.ac_main_contaier1_title);
        followView = findViewById(R.id.ac_main_contaier1_follow);
        descView = findViewById(R.id.ac_main_contaier1_desc);
        storeHeadContainer = findViewById(R.id.ac_main_store_head_container);
        storeHeadTitle = findViewById(R.id.ac_main_store_head_title);
        storeHeadFollow = findViewById(R.id.ac_main_store_head_follow);
        // The compact header starts hidden, and onAppBarOffsetChanged toggles it from then on.
        storeHeadContainer.setVisibility(View.GONE);
        userContainer = findViewById(R.id.ac_main_contaier_user);
        userIcon = findViewById(R.id.ac_main_contaier_user_icon);
        userNameView = findViewById(R.id.ac_main_contaier_user_name);
        userDesc = findViewById(R.id.ac_main_contaier_user_desc);
        newsContainer = findViewById(R.id.ac_main_contaier_news);
        followView.setOnClickListener(clickListener);
        storeHeadFollow.setOnClickListener(clickListener);
        appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> onAppBarOffsetChanged(layout, offset));
        magicIndicator = findViewById(R.id.category_tabLayout);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new TabAdapter(this));
        magicIndicator.setNavigator(commonNavigator);
        viewPager = findViewById(R.id.ac_mian_store_viewpager);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new TabFragmentAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // setOnPageChangeListener fills a separate slot from the one addOnPageChangeListener uses,
        // so the indicator binding above keeps receiving page events.
        viewPager.setOnPageChangeListener(this);
        // A limit of 2 keeps the views of both pages alive across tab switches.
        viewPager.setOffscreenPageLimit(2);
        // Must come after setAdapter, because without an adapter the pager has no pages to select.
        viewPager.setCurrentItem(initialTab);
    }

    /** Retry: the page shown loads again from the top, which binds the topic when it succeeds. */
    void reload() {
        // instantiateItem returns the fragment already attached at that position rather than a new
        // one, so the refresh reaches the page the user is looking at. Pages that are not a
        // LazyLoadFragment are left alone.
        Fragment page = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (page instanceof LazyLoadFragment) ((LazyLoadFragment) page).onForceRefresh();
    }

    /**
     * Public entry to the private shareTopic for code outside this class.
     */
    public Unit shareFromMenu(EvvelioEvent parameter) {
        return shareTopic(parameter);
    }

    /**
     * Fills the header from the topic, share and news JSON and switches the state layout to its
     * content. Only the first call has any effect, and later ones return at once. topic and share
     * must be non-null. news may be null or empty, and either case hides the news list.
     */
    public void bindTopic(JSONObject topic, JSONObject share, JSONArray news) {
        if (dataLoaded) return;
        stateLayout.showContent();
        topicId = topic.optString("");
        topicName = topic.optString("name");
        topicIcon = topic.optString("icon");
        topicUrl = topic.optString("url");
        topicDescription = topic.optString("description");
        topicContent = topic.optString("content");
        collectionId = topic.optString("collection_id");
        isTop = topic.optString("is_top");
        sendType = topic.optString("send_type");
        // Any send_type other than "0" shows the post button, and that includes a missing key.
        if (!TextUtils.equals(sendType, "0")) sendButton.setVisibility(View.VISIBLE);
        shareTitle = share.optString("title");
        shareDescribe = share.optString("describe");
        shareUrl = share.optString("url");
        shareImage = share.optString("image");
        // Without a user object, the user fields stay unset on this first bind, so the owner row
        // is hidden below.
        JSONObject user = topic.optJSONObject("user");
        if (user != null) {
            userId = user.optString("");
            userUrl = user.optString("url");
            userName = user.optString("name");
            userAvatar = user.optString("avatar");
        }
        // Set before the views are filled, so the send button works from this point on.
        dataLoaded = true;
        updateFollowState(TextUtils.equals(collectionId, "0"));
        if (TextUtils.isEmpty(userId)) userContainer.setVisibility(View.GONE);
        else {
            userContainer.setVisibility(View.VISIBLE);
            userContainer.setOnClickListener(clickListener);
            userDesc.setText(userName);
            ImageLoader.loadCircle(context, userAvatar, userIcon);
        }
        storeHeadTitle.setText(topicName);
        titleView.setText(topicName);
        // Measured at bind time. If the header has not been laid out yet this is 0, and the
        // compact row then shows at any amount of collapse.
        headerHeight = ((ViewGroup) titleView.getParent()).getHeight();
        descView.setText(topicContent);
        if (news == null || news.length() <= 0) {
            newsContainer.setVisibility(View.GONE);
        } else {
            // Cleared first so that rows are never doubled.
            newsContainer.removeAllViews();
            newsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < news.length(); i++) {
                JSONObject item = news.optJSONObject(i);
                // Entries that are not objects are skipped, but i still counts them. If entry 0 is
                // skipped, the first row shown keeps its top divider.
                if (item == null) continue;
                String title = item.optString("title");
                String url = item.optString("url");
                View view = LayoutInflater.from(context).inflate(R.layout.ac_bbslist_news_item, newsContainer, false);
                TextView textView = view.findViewById(R.id.ac_main_contaier_user_desc);
                View topLine = view.findViewById(R.id.v_top_line);
                // The top divider is hidden on the first row only, so lines appear only between
                // rows.
                topLine.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                textView.setText(title);
                view.setOnClickListener(v -> openNewsLink(url, v));
                newsContainer.addView(view);
            }
        }
    }

    /**
     * Builds both pages up front and returns the same instances each time; FragmentPagerAdapter
     * keeps them attached, and reload relies on that.
     */
    private static class TabFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        Fragment[] fragments = new Fragment[2];

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = new BbsNewListFragment();
            fragments[1] = new BbsHotListFragment();
        }

        @Override
        public Fragment getItem(int i) {
            // Positions outside 0..1 yield null.
            if (i >= 0 && i < 2) return fragments[i];
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
