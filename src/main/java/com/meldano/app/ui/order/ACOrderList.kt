/*
 * Shows an order screen with two swipeable tabs named by titles. A ViewPager creates one
 * FmOrderList per tab and passes the tab index as the "tab" argument. A MagicIndicator with a
 * CommonNavigator draws the titles and a line indicator, and clicking a title switches the page.
 * ViewPagerHelper.bind keeps the indicator in step with swipes. Both adapters read titles.size, so
 * that list alone sets the tab count.
 */
package com.meldano.app.ui.order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meldano.app.R
import com.meldano.app.ui.base.BaseActivity
import com.meldano.widget.WidgetHelper
import com.meldano.widget.cus.SelectableTitleView
import com.meldano.widget.ktx.getDensity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ACOrderList : BaseActivity() {

    private var titles = listOf("课程订单", "小卖铺订单")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()
                .statusBarColorInt(Color.parseColor("#f7f8fb"))
                .init()
        setContentView(R.layout.ac_order_list)

        WidgetHelper.createToolbarTitle(findViewById<Toolbar>(R.id.toolbar), "我的订单")

        findViewById<ViewPager>(R.id.view_pager).adapter = object : FragmentStatePagerAdapter(
                supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                // Each call creates a new fragment, whose only input here is position 0 or 1.
                return FmOrderList().apply { arguments = Bundle().apply { putInt("tab", position) } }
            }

            override fun getCount(): Int = titles.size
        }

        findViewById<MagicIndicator>(R.id.magic_indicator).let {
            val navigator = CommonNavigator(this)
            // Adjust mode spreads the titles to share the indicator's width instead of scrolling.
            navigator.isAdjustMode = true
            navigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    // Corner radius in pixels, 1.5 per density unit plus 0.5: at density 3 it is 3
                    // × 1.5 + 0.5 = 5.0.
                    indicator.roundRadius = getDensity() * 1.5f + 0.5f
                    return indicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return SelectableTitleView(context).also {
                        it.normalColor = Color.parseColor("#999999")
                        it.selectedColor = Color.parseColor("#222222")
                        it.text = titles[index]
                        // A title click sets the pager page; the indicator then follows through
                        // the binding below.
                        it.setOnClickListener(View.OnClickListener { v -> findViewById<ViewPager>(R.id.view_pager)?.currentItem = index })
                    }
                }
            }
            it.navigator = navigator
        }
        // Forwards page scroll and selection events so the indicator line tracks swipes as well as
        // clicks.
        ViewPagerHelper.bind(findViewById(R.id.magic_indicator), findViewById(R.id.view_pager))
    }
}
