/*
 * Hosts a three-page home screen whose ViewPager, title indicator, search icon and direction
 * switch are kept in step with the selected page. Page changes reported through
 * bindPagerWithIndicator tell each page that implements PageVisibility whether it is shown. The
 * same changes decide whether the switch and search icon appear. The searchVisible flag is shared
 * between that callback and setSearchVisible, so the search icon on the first page follows
 * whichever of them ran last. The search icon opens a search screen chosen by the current page,
 * and the switch opens a direction picker for the first page.
 */
package com.meldano.app.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewbinding.ViewBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldano.app.R
import com.meldano.app.ui.base.BaseBindingFragment
import com.meldano.app.ui.pop.PopChangeYKDir
import com.meldano.widget.bindPagerWithIndicator
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.cus.ScaleTitleView
import com.meldano.widget.ktx.getDensity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HomeFragment : Fragment(R.layout.fm_home) {

    /**
     * Applies only to page 0. Other pages always show the search icon.
     */
    private var searchVisible = false
    private val v_status_bar: View? get() = view?.findViewById(R.id.v_status_bar)
    private val iv_search: View? get() = view?.findViewById(R.id.iv_search)
    private val ly_switch: View? get() = view?.findViewById(R.id.ly_switch)
    private val tv_switch: TextView? get() = view?.findViewById(R.id.tv_switch)
    private val magic_indicator: MagicIndicator get() = requireView().findViewById<MagicIndicator>(R.id.magic_indicator)!!
    private val view_pager: ViewPager? get() = view?.findViewById(R.id.view_pager)
    private val titles by lazy { listOf("发现", "找机构", "找老师") }
    /**
     * Reuses any page fragments the child FragmentManager already holds after recreation, so this
     * list refers to the attached instances and show/hide calls reach the visible pages rather
     * than detached copies.
     */
    private val fragments by lazy {
        val restored = childFragmentManager.fragments
        listOf<BaseBindingFragment<out ViewBinding?>>(
            restored.filterIsInstance<FmHomeFind>().firstOrNull() ?: FmHomeFind(),
            restored.filterIsInstance<OrganLayerFragment>().firstOrNull() ?: OrganLayerFragment(),
            restored.filterIsInstance<TeacherLayerFragment>().firstOrNull() ?: TeacherLayerFragment()
        )
    }

    companion object {
        /**
         * Pages implementing this are told when they become the selected page (show) or stop being
         * it (hide).
         */
        interface PageVisibility {
            fun show()
            fun hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * 设置标题高度 , 占据 状态栏位置
         */
        v_status_bar?.layoutParams?.height = ScreenUtils2.getStatusBarHeight()
        // Ignores clicks within 500 ms of the last accepted one. Clicks at 1000 and 1300 ms open
        // one screen, and a third at 1600 ms (600 ms later) opens another. lastClickTime starts at
        // 0, so the first click passes.
        iv_search?.setOnClickListener(object :
            View.OnClickListener {
            private var lastClickTime: Long = 0
            override fun onClick(v: View?) {
                val curTime = System.currentTimeMillis()
                if (curTime - lastClickTime > 500) {
                    lastClickTime = curTime
                    openSearchForCurrentTab()
                }
            }

        })
        ly_switch?.setOnClickListener(object :
            View.OnClickListener {
            private var lastClickTime: Long = 0
            override fun onClick(v: View?) {
                val curTime = System.currentTimeMillis()
                if (curTime - lastClickTime > 500) {
                    lastClickTime = curTime
                    // Only the first page reacts. When it returns no directions, no popup is
                    // shown, and a pick is handed back to that page.
                    fragments[view_pager?.currentItem ?: 0]?.let {
                        if (it is FmHomeFind) {
                            it.getDirections()?.let { dirList ->
                                PopChangeYKDir(context, dirList) { dir ->
                                    it.selectDirection(dir)
                                }.showPopup()
                            }

                        }
                    }
                }
            }
        })
        view_pager?.adapter = HomePagerAdapter(childFragmentManager)
        // With three pages, a limit of 3 keeps every page's fragment alive when it is off screen.
        view_pager?.offscreenPageLimit = fragments.size
        val magicIndicator = magic_indicator
        if (magicIndicator != null) {
            val commonNavigator = CommonNavigator(context)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                override fun getIndicator(context: Context): IPagerIndicator {
                    // The line is transparent, so only the titles show the selection. At density
                    // 3, the width is 3*13+0.5 = 39.5 px and the radius is 3*1.5+0.5 = 5.0 px.
                    val indicator = LinePagerIndicator(context).apply {
                        mode = LinePagerIndicator.MODE_EXACTLY
                        roundRadius = getDensity() * 1.5f + 0.5f
                        setColors(Color.TRANSPARENT)
                        lineWidth = getDensity() * 13f + 0.5f
                    }
                    return indicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ScaleTitleView(context).apply {
                        textSize = 22f
                        setPadding(paddingLeft, 0, 0, 0)
                        normalColor = Color.parseColor("#666666")
                        selectedColor = Color.parseColor("#222222")
                        text = titles[index]
                        // Tapping a title jumps the pager to that page.
                        setOnClickListener {
                            view_pager?.currentItem = index
                        }
                    }
                }


            }
            magicIndicator.navigator = commonNavigator
        }
        // For the reported position, only the matching page gets show() and every other
        // PageVisibility page gets hide().
        view_pager?.bindPagerWithIndicator(magic_indicator) { position ->
            fragments.forEachIndexed { index, item ->
                if (item is PageVisibility) {
                    if (index == position) {
                        item.show()
                    } else {
                        item.hide()
                    }
                }
            }
            ly_switch?.visibility = if (position == 0) View.VISIBLE else View.GONE

            // Page 0 follows searchVisible. Any other page forces the icon visible.
            if (position == 0) {
                if (!searchVisible) {
                    iv_search?.visibility = View.GONE
                } else {
                    iv_search?.visibility = View.VISIBLE
                }
            } else {
                if (iv_search?.visibility == View.GONE) {
                    iv_search?.visibility = View.VISIBLE
                }
            }
        }
        // Starts hidden because searchVisible starts false.
        iv_search?.visibility = View.GONE
        // Any String posted under this key replaces the switch label while this fragment's
        // lifecycle is active.
        LiveEventBus.get("main_change_dir_suc", String::class.java).observe(this, {
            setSwitchTitle(it)
        })
    }

    private fun setSwitchTitle(title: String) {
        tv_switch?.text = title
    }

    private fun openSearchForCurrentTab() {
        // A null current item matches no branch, so nothing opens. Each branch passes a fixed type
        // code, and the sub-search screen also gets an empty keyword and a title.
        // overridePendingTransition(0, 0) suppresses the transition animation.
        when (view_pager?.currentItem) {
            0 -> {
                // 发现
                startActivity(Intent(context, ACHomeSearch::class.java).apply {
                    putExtra("type", "0")
                })
                activity?.overridePendingTransition(0, 0)
            }

            1 -> {
                // 找机构
                startActivity(Intent(context, ACHomeSearchSub::class.java).apply {
                    putExtra("type", "3")
                    putExtra("keyword", "")
                    putExtra("title", "机构")
                })
                activity?.overridePendingTransition(0, 0)
            }

            2 -> {
                // 找老师
                startActivity(Intent(context, ACHomeSearchSub::class.java).apply {
                    putExtra("type", "2")
                    putExtra("keyword", "")
                    putExtra("title", "老师")
                })
                activity?.overridePendingTransition(0, 0)
            }
        }
    }

    fun setSearchVisible(isVisible: Boolean) {
        // A repeated value changes nothing. Otherwise the icon updates now only if page 0 is
        // showing, and other pages pick up the flag when page 0 is selected again.
        if (searchVisible == isVisible) return
        searchVisible = isVisible
        if (view_pager?.currentItem == 0) {
            iv_search?.isVisible = searchVisible
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-selects the current page without animation and calls show() on it alone. The other
        // pages are not hidden here.
        fragments.forEachIndexed { index, item ->
            if (index == (view_pager?.currentItem ?: 0)) {
                view_pager?.setCurrentItem(index, false)
                if (item is PageVisibility) {
                    item.show()
                }
            }
        }
    }

    /**
     * Only the current page's fragment reaches RESUMED, and the others stay at most STARTED.
     */
    private inner class HomePagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int = fragments.size
    }

}
