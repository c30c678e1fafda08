/*
 * Hosts two pages, a school-exam brochure page and a school list, in a ViewPager with a
 * MagicIndicator strip of two scaled titles. The pager adapter hands out instances from the lazy
 * fragments list but records whichever instance it actually attaches in attachedPages. After state
 * restoration that can be a restored fragment, so the share, search and reset actions look up the
 * live page through pageAt. Page changes show the search icon only on page 0, and share and search
 * clicks are debounced by 500 ms.
 */
package com.meldano.app.ui.school

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meldano.app.R
import com.meldano.widget.WidgetHelper
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.cus.ScaleTitleView
import com.meldano.widget.ktx.getDensity
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 校考简章容器 Fragment
 * 使用 ViewPager + MagicIndicator 管理校考简章和统考简章两个页面
 */
class JianzhangFragment : Fragment(R.layout.fg_jianzhang) {

    /**
     * Created on first access; index i must match titles[i], because the pager and the indicator
     * use the same position.
     */
    private val fragments by lazy {
        listOf(
            FmXiaokaoJianzhang(),
            SchoolListFragment()
        )
    }
    
    /**
     * The navigator count comes from this list and the pager count from fragments, so both lists
     * must keep the same length.
     */
    private val titles by lazy { listOf("校考简章", "统考简章") }

    /** Page instances the pager actually holds, including ones restored from saved state. */
    private val attachedPages = mutableMapOf<Int, Fragment>()

    /**
     * Falls back to the list instance when the pager has not yet attached a page at that position.
     */
    private fun pageAt(position: Int): Fragment = attachedPages[position] ?: fragments[position]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 设置状态栏高度
        view.findViewById<View>(R.id.v_status_bar)?.layoutParams?.height = ScreenUtils2.getStatusBarHeight()
        
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        viewPager?.adapter = JianzhangPagerAdapter(childFragmentManager)
        
        // Returning here when the indicator is absent also skips the share and search listener
        // setup below.
        val magicIndicator = view.findViewById<MagicIndicator>(R.id.magic_indicator) ?: return
        
        // 使用 WidgetHelper 绑定 ViewPager 和 Indicator
        viewPager?.let { vp ->
            WidgetHelper.bindPagerWithIndicator(vp, magicIndicator) { position ->
                // 根据页面切换更新搜索图标状态
                view.findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_search)
                    ?.visibility = if (position == 0) View.VISIBLE else View.GONE
            }
        }

        // 设置指示器样式
        magicIndicator?.let { indicator ->
            val commonNavigator = net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(context)
            commonNavigator.adapter = object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
                override fun getCount() = titles.size

                override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
                    return net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context).apply {
                        mode = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY
                        // Converts dp to px, with +0.5f for rounding: at density 3 the radius is
                        // 5.0 px and the line width is 39.5 px.
                        roundRadius = 1.5f * getDensity() + 0.5f
                        // A transparent line keeps the indicator invisible, so only title colour
                        // and scale show which tab is selected.
                        setColors(Color.TRANSPARENT)
                        lineWidth = 13f * getDensity() + 0.5f
                    }
                }

                override fun getTitleView(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
                    return ScaleTitleView(context).apply {
                        // Keeps the existing left padding and zeroes the top, right and bottom
                        // padding.
                        setPadding(paddingLeft, 0, 0, 0)
                        this.textSize = 22f
                        normalColor = Color.parseColor("#666666")
                        selectedColor = Color.parseColor("#222222")
                        text = titles[index]
                        setOnClickListener {
                            // Tapping a title moves the pager to the matching page.
                            viewPager?.currentItem = index
                        }
                    }
                }
            }
            indicator.navigator = commonNavigator
        }

        // 分享按钮点击事件，500ms 内的重复点击不处理
        view.findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_share)?.let { shareView ->
            var lastClickTime = 0L
            // Uses the same 500 ms debounce as search, with its own lastClickTime.
            shareView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 500L) {
                    lastClickTime = currentTimeMillis
                    val pagerView = view.findViewById<ViewPager>(R.id.view_pager)
                    // Falls back to page 0 when the pager is missing; a page of any other type
                    // does nothing.
                    when (val fragment = pageAt(pagerView?.currentItem ?: 0)) {
                        is FmXiaokaoJianzhang -> fragment.shareSchool()
                        is SchoolListFragment -> fragment.share()
                    }
                }
            }
        }

        // 搜索按钮点击事件，500ms 内的重复点击不处理
        view.findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_search)?.let { searchView ->
            var lastClickTime = 0L
            searchView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 500L) {
                    lastClickTime = currentTimeMillis
                    val pagerView = view.findViewById<ViewPager>(R.id.view_pager)
                    (pageAt(pagerView?.currentItem ?: 0) as? FmXiaokaoJianzhang)?.openSearch()
                }
            }
        }
    }

    /**
     * 重置到第一个页面（校考简章）
     */
    fun resetToFirstPage() {
        (pageAt(0) as? FmXiaokaoJianzhang)?.applyPendingCategory()
        // 切换到第一页
        view?.findViewById<ViewPager>(R.id.view_pager)?.setCurrentItem(0, false)
    }

    /**
     * 简章 ViewPager 适配器
     */
    private inner class JianzhangPagerAdapter(fm: FragmentManager) : 
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        
        /**
         * This returns instances from fragments; the share and search handlers use the instance
         * the pager actually holds for the current page.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * Stores the instance returned by the superclass, which may be a restored fragment rather
         * than fragments[position], so pageAt reaches the page that is actually shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { attachedPages[position] = it as Fragment }

        /**
         * Two pages, taken from the fragments list.
         */
        override fun getCount(): Int = fragments.size
    }
}
