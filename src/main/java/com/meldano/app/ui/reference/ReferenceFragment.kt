/*
 * Hosts a three-page ViewPager with a MagicIndicator tab strip and toolbar share and search icons
 * whose visibility and actions depend on the current page. Pages come from a fixed lazy fragment
 * list that the pager adapter reuses, and titles come from a parallel list that must keep the same
 * length and order. Selections made by swiping, tapping a title or a bus event go through
 * updateToolbarIcons and notifyPageSelected, which tell each SelectablePage whether it is shown.
 * onResume signals the current page directly. initView must run after the view exists, because
 * every view getter looks the view up through the fragment's view and yields null before then.
 */
package com.meldano.app.ui.reference

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.meldano.app.R
import com.meldano.app.ui.home.ACHomeSearch
import com.meldano.app.ui.home.ACHomeSearchSub
import com.meldano.app.ui.home.HomeMemberFragment
import com.meldano.app.ui.home.SchoolTabsFragment
import com.meldano.app.ui.home.YunketangFragment
import com.meldano.app.utils.AppActions
import com.meldano.app.utils.MainThread
import com.meldano.app.utils.RxBusUtils
import com.meldano.widget.bindPagerWithIndicator
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.cus.ScaleTitleView
import com.meldano.widget.ktx.getDensity
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 参考页。包含三个 Tab：会员 / 艺题库 / 云课堂。
 */
class ReferenceFragment : Fragment(R.layout.fg_beikao2) {
    /**
     * Each getter looks the view up again on every access, so it is null before onViewCreated and
     * after the view is destroyed, and every use goes through a safe call.
     */
    private val v_status_bar: View? get() = view?.findViewById(R.id.v_status_bar)
    private val iv_share: ImageView? get() = view?.findViewById(R.id.iv_share)
    private val iv_search: ImageView? get() = view?.findViewById(R.id.iv_search)
    private val view_pager: ViewPager? get() = view?.findViewById(R.id.view_pager)
    private val magic_indicator: MagicIndicator? get() = view?.findViewById(R.id.magic_indicator)

    /**
     * List indices are the page positions used throughout: index 1 is the school page for
     * openSearch and share, and index 2 takes the second search branch.
     */
    private val fragments: List<Fragment> by lazy {
        listOf(
            HomeMemberFragment(),
            SchoolTabsFragment(),
            YunketangFragment(),
        )
    }
    /**
     * The navigator count and the offscreen limit come from this list, while the adapter count
     * comes from fragments.
     */
    private val titles: List<String> by lazy {
        listOf(
            "会员",
            "艺题库",
            "云课堂",
        )
    }

    fun initView() {
        v_status_bar?.layoutParams?.height = ScreenUtils2.statusBarHeight()
        iv_share?.visibility = View.GONE
        iv_search?.visibility = View.GONE
        iv_share?.setOnClickListener { onShareClick() }
        iv_search?.setOnClickListener { onSearchClick() }
        // 预加载全部 Tab
        view_pager?.offscreenPageLimit = titles.size
        view_pager?.adapter = TabPagerAdapter(childFragmentManager)
        // If the indicator is missing, the elvis return leaves initView here, which skips the
        // navigator, the bus subscription and the initial selection notice.
        view_pager?.bindPagerWithIndicator(magic_indicator ?: return) { pos ->
            updateToolbarIcons(pos)
            notifyPageSelected(pos)
        }
        magic_indicator?.navigator = CommonNavigator(context).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount() = titles.size

                override fun getIndicator(context: Context?): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = LinePagerIndicator.MODE_EXACTLY
                        // Sizes are density-scaled pixels with 0.5 added, for example at density 3
                        // the radius is 5.0 and the line width is 39.5.
                        roundRadius = getDensity() * 1.5F + 0.5F
                        setColors(0)
                        lineWidth = getDensity() * 13F + 0.5F
                    }
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ScaleTitleView(context).apply {
                        textSize = 22f
                        // Keeps the existing left padding and sets top, right and bottom to zero.
                        setPadding(paddingLeft, 0, 0, 0)
                        normalColor = Color.parseColor("#666666")
                        selectedColor = Color.parseColor("#222222")
                        text = titles[index]
                        setOnClickListener {
                            view_pager?.currentItem = index
                        }
                    }
                }
            }
        }
        // Each event carries a nullable Int, and onBeikaoTypeChanged defers the page switch by 200
        // ms.
        RxBusUtils.subscribeStickyInteger(context, "MainSwtichBeikaoType") { onBeikaoTypeChanged(it) }
        // 当前页不是首个 Tab 时，显式通知该页已被选中
        view_pager?.currentItem?.takeIf { it != 0 }?.let { fragments[it] }
            ?.let { fragment ->
                if (fragment is SelectablePage) {
                    fragment.onSelected()
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // On every resume, the current page (page 0 when the pager is absent) is set again without
        // animation and, if it is a SelectablePage, is told again that it is selected. No page
        // gets hide here.
        fragments.forEachIndexed { index, fragment ->
            if (index == (view_pager?.currentItem ?: 0)) {
                view_pager?.setCurrentItem(index, false)
                if (fragment is SelectablePage) {
                    fragment.onSelected()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun onShareClick() {
        share()
    }

    private fun onSearchClick() {
        openSearch()
    }

    private fun onBeikaoTypeChanged(integer: Int?) {
        MainThread.postDelayed({ selectPage(integer) }, 200)
    }

    private fun selectPage(pos: Int?) {
        // A null value selects page 0.
        view_pager?.currentItem = pos ?: 0
    }

    fun updateToolbarIcons(pos: Int) {
        // Page 0 shows neither icon, page 1 shows both, and page 2 shows only search.
        iv_search?.visibility = if (pos != 0) View.VISIBLE else View.GONE
        iv_share?.visibility = if (pos == 1) View.VISIBLE else View.GONE
    }

    fun openSearch() {
        val currentItem = view_pager?.currentItem
        // On page 1, the school page's inner tab picks the type: tab 0 gives "21" and any other
        // tab gives "22". If the page is not a SchoolTabsFragment, the default index 1 also gives
        // "22". Page 0 launches nothing.
        if (currentItem == 1) {
            val intent = Intent(context, ACHomeSearchSub::class.java)
            val currentFragment = fragments[1]
            var currentTabIndex = 1
            if (currentFragment is SchoolTabsFragment) {
                currentTabIndex = currentFragment.getCurrentTabIndex()
            }
            val type = if (currentTabIndex == 0) {
                "21"
            } else {
                "22"
            }
            intent.putExtra("type", type)
            intent.putExtra("title", "真题学校")
            context?.startActivity(intent)
            // Passing 0 for both animations turns off the activity transition.
            activity?.overridePendingTransition(0, 0)
        } else if (currentItem == 2) {
            val intent = Intent(context, ACHomeSearch::class.java)
            intent.putExtra("type", "58")
            startActivity(intent)
            activity?.overridePendingTransition(0, 0)
        }
    }

    fun share() {
        if (view_pager?.currentItem == 1) {
            // Each missing step ends the call quietly: the wrong page type, no current school data
            // or no share payload.
            val schoolFg = fragments[1] as? SchoolTabsFragment ?: return
            val schoolData = schoolFg.getCurrentSchoolData() ?: return
            val share = schoolData.share ?: return
            AppActions.share(context, share.title, share.describe, share.url, share.image)
        }
    }

    fun notifyPageSelected(pos: Int) {
        // Pages that do not implement SelectablePage are skipped. Each other page gets exactly one
        // call, so pos 2 calls onSelected on page 2 and hide on pages 0 and 1 if they implement
        // it.
        fragments.forEachIndexed { index, fragment ->
            if (fragment !is SelectablePage) return@forEachIndexed

            if (index == pos) {
                fragment.onSelected()
            } else {
                fragment.hide()
            }
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page reaches RESUMED and the
     * others stay at STARTED. getItem hands back the shared instances rather than new ones.
     */
    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size
    }

    companion object {
        /**
         * notifyPageSelected, onResume and initView call this interface so a page can react to
         * becoming shown or leaving view.
         */
        interface SelectablePage {
            fun onSelected()
            fun hide()
        }
    }
}
