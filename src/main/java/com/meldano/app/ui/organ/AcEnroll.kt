/*
 * Shows a two-tab enrollment screen: a ViewPager of EnrollFragment pages with a MagicIndicator tab
 * strip above it. The pager adapter and the navigator adapter both take their count from titles,
 * so adding a title adds both a tab and a page. The indicator is bound to the pager at the end of
 * onCreate, so swipes and tab clicks stay in step.
 */
package com.meldano.app.ui.organ

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meldano.app.R
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.widget.WidgetHelper
import com.meldano.widget.cus.SelectableTitleView
import com.meldano.widget.ktx.getDensity
import net.lucode.hackware.magicindicator.MagicIndicator

class AcEnroll : BaseActivity() {
    /**
     * The position of each title is also the tab index handed to EnrollFragment, so reordering
     * this list changes which page each tab shows.
     */
    private var titles = mutableListOf("院校报名", "机构报名")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().statusBarColorInt(Color.parseColor("#f7f8fb")).init()
        setContentView(R.layout.acy_test_evaluate_list)
        AnalyticsUtil.onEvent("mysignup")
        WidgetHelper.createToolbarTitle(findViewById(R.id.toolbar), "我的报名")

        // 初始化ViewPager
        findViewById<ViewPager>(R.id.view_pager)?.adapter = object :
            FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size
            // Each page gets a new EnrollFragment whose "tab" argument is its position: 0 for the
            // first title and 1 for the second. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
            // the visible page reaches the resumed state.
            override fun getItem(position: Int) = EnrollFragment().apply {
                arguments = Bundle().apply {
                    putInt("tab", (position))
                }
            }
        }


        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        val commonNavigator = net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this).apply {
            setAdjustMode(true)
            setAdapter(object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
                override fun getCount() = titles.size
                override fun getTitleView(context: Context, index: Int) = SelectableTitleView(context).apply {
                    normalColor = Color.parseColor("#999999")
                    selectedColor = Color.parseColor("#222222")
                    text = titles[index]
                    // A tab click only moves the pager; the indicator then follows through the
                    // binding made below.
                    setOnClickListener { this@AcEnroll.findViewById<ViewPager>(R.id.view_pager)?.currentItem = index }
                }

                override fun getIndicator(context: Context) = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context).apply {
                    setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY)
                    // The corner radius scales with screen density plus half a pixel, so a density
                    // of 3 gives 3 × 1.5 + 0.5 = 5.0.
                    setRoundRadius(getDensity() * 1.5f + 0.5f)
                }

            })
        }
        magicIndicator?.setNavigator(commonNavigator)
        // This binding passes the pager's scroll and page-change events to the indicator, so the
        // underline follows swipes as well as clicks.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<ViewPager>(R.id.view_pager)
        )
    }
}
