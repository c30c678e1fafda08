/*
 * Hosts a two-tab page that pairs a ViewPager of TestEvaluateFragment pages with a MagicIndicator
 * tab strip. The titles list sets the count for both the pager adapter and the navigator adapter,
 * so adding a title adds a page and a tab together. Each page fragment learns its tab from the
 * "tab" argument. Tapping a title or swiping the pager keeps the two views in step through
 * ViewPagerHelper.
 */
package com.meldano.app.ui.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meldano.app.R
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.widget.WidgetHelper
import com.meldano.widget.cus.SelectableTitleView
import com.meldano.widget.ktx.getDensity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class AcyTestEvaluate : BaseActivity() {

    /**
     * Its size is the only source of both adapters' counts, and its indices 0 and 1 are the values
     * passed as the "tab" argument.
     */
    private val titles = listOf("名师测评", "试听课")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().statusBarColorInt(Color.parseColor("#f7f8fb")).init()

        setContentView(R.layout.acy_test_evaluate_list)

        WidgetHelper.createToolbarTitle(findViewById<Toolbar>(R.id.toolbar), "我的预约")

        AnalyticsUtil.onEvent("myappointment")
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, and its neighbours stay started.
        findViewById<ViewPager>(R.id.view_pager)?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size

            // A new fragment is built on each call and told its position through the "tab"
            // argument, so the second title gets tab = 1.
            override fun getItem(position: Int) = TestEvaluateFragment().apply {
                arguments = Bundle().apply {
                    putInt("tab", position)
                }
            }

        }
        findViewById<MagicIndicator>(R.id.magic_indicator)?.also {
            it.setNavigator(CommonNavigator(this).also { commonNavigator ->
                commonNavigator.setAdjustMode(true)
                commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
                    override fun getCount() = titles.size

                    override fun getIndicator(context: Context) = LinePagerIndicator(context).also { indicator ->
                        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                        // Pixel sizes are dp times density plus 0.5. At density 2 the radius is
                        // 3.5 px and the offset is 6.5 px.
                        indicator.setRoundRadius(.5f + 1.5f * getDensity())
                        indicator.setYOffset(.5f + 3f * getDensity())
                    }

                    override fun getTitleView(context: Context, index: Int) = SelectableTitleView(context).apply {
                        normalColor = Color.parseColor("#999999")
                        selectedColor = Color.parseColor("#222222")

                        text = titles[index]

                        // Tapping a title only moves the pager, and the indicator then follows
                        // through the binding set up below.
                        setOnClickListener {
                            this@AcyTestEvaluate.findViewById<ViewPager>(R.id.view_pager)?.currentItem = index
                        }
                    }

                })
            })
        }
        // Forwards the pager's scroll and selection events to the indicator. The non-null
        // assertions throw if either view is missing from the layout.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator)!!,
                findViewById<ViewPager>(R.id.view_pager)!!)
    }

}
