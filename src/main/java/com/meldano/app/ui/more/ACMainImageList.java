/*
 * Shows a member's picture grids in a ViewPager and, when requested, a video grid in a separate
 * container, switched through a tab indicator built by TabIndicatorAdapter. onCreate reads the
 * "from" start page and the "bundle" arguments before initView, because tabCount decides both the
 * page count and the size of ImagePagerAdapter's fragment array. A "2x" type gives three picture
 * pages tagged tab 0 to 2; any other bundle gives a single page that receives the whole bundle.
 * picturesContainer, videoContainer, indicatorHelper and tabTitles are package-visible so
 * TabIndicatorAdapter can switch containers and move the indicator.
 */
package com.meldano.app.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.widget.WidgetHelper;
import com.evvelio.alibx.Logger2;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 相册、视频列表
 */
public class ACMainImageList extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    LinearLayout picturesContainer;
    LinearLayout videoContainer;

    /**
     * Page selected first, taken from the "from" extra; 0 when the extra is absent.
     */
    private int sourceIndex = 0;
    private FragmentManager fragmentManager;//Fragment管理器
    private ViewPager viewPager;
    /**
     * Number of picture pages: 3 for type "2x", otherwise 1. It must be set before initView, which
     * sizes the adapter and the offscreen limit from it.
     */
    private int tabCount = 1;

    // Tab和图集合
    private View tabRoot;
    private TextView firstTabText;
    private TextView secondTabText;
    private TextView thirdTabText;
    private CardView cardPhoto;
    private CardView cardVideo;
    private CardView cardThird;

    private Bundle arguments;

    /**
     * 0 -> Pictures
     * 1 -> Videos
     */

    private MagicIndicator magicIndicator;
    FragmentContainerHelper indicatorHelper;
    /**
     * Two indicator tabs: in TabIndicatorAdapter, index 0 shows picturesContainer and index 1
     * shows videoContainer.
     */
    final String[] tabTitles = new String[]{"相册", "视频"};


    @Override
    public void onClick(View v) {
        // Each tab text selects the matching ViewPager page; onPageSelected then recolors the
        // cards.
        switch (v.getId()) {

            case R.id.ac_mian_image_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ac_mian_image_2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ac_mian_image_3:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main_image_list);
        Logger2.log("onCreate");
        boolean needVideo = false;
        if (getIntent() != null) {
            sourceIndex = getIntent().getIntExtra("from", 0);
            arguments = getIntent().getBundleExtra("bundle");
            if (arguments != null) {
                if ("2x".equals(arguments.getString("type"))) {
                    tabCount = 3;
                } else {
                    tabCount = 1;
                }
                // needVideo can only become true inside this branch, so arguments is non-null when
                // the video fragment below reads member_id.
                if (arguments.containsKey("video"))
                    needVideo = arguments.getBoolean("video");
            } else {
                tabCount = 1;
            }
        }
        initView();
        // The indicator, and with it the way to reach the video container, is shown only when
        // videos are requested.
        if (needVideo) {
            magicIndicator.setVisibility(View.VISIBLE);
            Fragment videoGridFragment = new VideoGridFragment();
            Bundle videoBundle = new Bundle();
            videoBundle.putString("type", "2x");
            videoBundle.putString("member_id", arguments.getString("member_id"));
            videoGridFragment.setArguments(videoBundle);
            // Pending transactions run first so the lookup sees fragments already added or
            // restored, and the video grid is added only once, for example after the activity is
            // recreated.
            getSupportFragmentManager().executePendingTransactions();
            if (getSupportFragmentManager().findFragmentById(R.id.container_video) == null)
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_video, videoGridFragment).commit();
        }
    }

    private void initView() {
        WidgetHelper.createToolbarTitle((Toolbar) findViewById(R.id.toolbar), "相册");
        tabRoot = findViewById(R.id.ac_mian_image_tab_root);
        magicIndicator = findViewById(R.id.magic_indicator);
        cardPhoto = (CardView) findViewById(R.id.cv_1);
        cardVideo = (CardView) findViewById(R.id.cv_2);
        cardThird = (CardView) findViewById(R.id.cv_3);
        firstTabText = (TextView) findViewById(R.id.ac_mian_image_1);
        firstTabText.setOnClickListener(this);
        secondTabText = (TextView) findViewById(R.id.ac_mian_image_2);
        secondTabText.setOnClickListener(this);
        thirdTabText = (TextView) findViewById(R.id.ac_mian_image_3);
        thirdTabText.setOnClickListener(this);
        // The picture tab row appears only when there are three pages.
        if (tabCount == 3) tabRoot.setVisibility(View.VISIBLE);
        else tabRoot.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.ac_mian_store_viewpager);
        fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new ImagePagerAdapter(fragmentManager));
        viewPager.setOnPageChangeListener(this);
        // Keeping tabCount pages offscreen keeps every picture fragment alive while switching
        // pages.
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.setCurrentItem(sourceIndex);//设置当前位置

        //magic indicator
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new TabIndicatorAdapter(this));
        magicIndicator.setNavigator(commonNavigator);
        indicatorHelper = new FragmentContainerHelper(magicIndicator);

        picturesContainer = findViewById(R.id.container_picture);
        videoContainer = findViewById(R.id.container_video);

        // Pictures show first; the video container stays hidden until the second indicator tab is
        // chosen.
        picturesContainer.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected page's card gets the light blue background and blue text, and the other two
        // return to grey. Positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                cardPhoto.setCardBackgroundColor(0xffecf6ff);
                cardVideo.setCardBackgroundColor(0xfff7f8fb);
                cardThird.setCardBackgroundColor(0xfff7f8fb);
                firstTabText.setTextColor(0xff0a84ff);
                secondTabText.setTextColor(0xff666666);
                thirdTabText.setTextColor(0xff666666);
                break;
            case 1:
                cardVideo.setCardBackgroundColor(0xffecf6ff);
                cardPhoto.setCardBackgroundColor(0xfff7f8fb);
                cardThird.setCardBackgroundColor(0xfff7f8fb);
                secondTabText.setTextColor(0xff0a84ff);
                firstTabText.setTextColor(0xff666666);
                thirdTabText.setTextColor(0xff666666);
                break;
            case 2:
                cardThird.setCardBackgroundColor(0xffecf6ff);
                cardVideo.setCardBackgroundColor(0xfff7f8fb);
                cardPhoto.setCardBackgroundColor(0xfff7f8fb);
                thirdTabText.setTextColor(0xff0a84ff);
                firstTabText.setTextColor(0xff666666);
                secondTabText.setTextColor(0xff666666);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ImagePagerAdapter extends FragmentPagerAdapter {
        /**
         * The array is sized from tabCount when the adapter is created, so tabCount must already
         * hold its final value.
         */
        Fragment[] fragments = new Fragment[tabCount];

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
            // tabCount is 3 only when arguments was present, so the member_id reads here have a
            // bundle. Each of the three pages gets its own bundle with type "2x", the member id
            // and its tab index.
            if (tabCount == 3) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("type", "2x");
                bundle.putString("member_id", arguments.getString("member_id"));
                bundle.putInt("tab", 0);
                fragments[0] = ImageGridFragment.newInstance(bundle);
                bundle = new Bundle();
                bundle.putString("type", "2x");
                bundle.putString("member_id", arguments.getString("member_id"));
                bundle.putInt("tab", 1);
                fragments[1] = ImageGridFragment.newInstance(bundle);
                bundle = new Bundle();
                bundle.putString("type", "2x");
                bundle.putString("member_id", arguments.getString("member_id"));
                bundle.putInt("tab", 2);
                fragments[2] = ImageGridFragment.newInstance(bundle);
            } else {
                fragments[0] = ImageGridFragment.newInstance(arguments);
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions outside 0 to tabCount-1 yield null.
            if (position >= 0 && position < tabCount)
                return fragments[position];
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
}
