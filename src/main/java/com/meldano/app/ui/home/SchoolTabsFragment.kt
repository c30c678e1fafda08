/*
 * Shows two SchoolFragment pages in a ViewPager behind two card tabs, plus an optional banner
 * card. The page list is built lazily once, and the same instances feed the pager adapter, so
 * getCurrentSchoolData reads the data of whichever page is showing. Tab taps only move the pager.
 * The pager's page-change callback then recolours both cards and their labels, so selection always
 * flows through the pager.
 */
package com.meldano.app.ui.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meldano.app.bean.SchoolData
import com.meldano.app.binding.FmBeikaoYitikuBinding
import com.meldano.app.ui.base.BaseBindingFragment
import com.meldano.app.ui.school.SchoolFragment
import com.meldano.app.utils.UtilsK
import com.evvelio.alibx.setOnSingleClickListener
import org.json.JSONArray

class SchoolTabsFragment : BaseBindingFragment<FmBeikaoYitikuBinding>() {

    /**
     * Every access goes through this nullable view, so calls made while the binding is null do
     * nothing or fall back to defaults; getCurrentTabIndex then reports 0.
     */
    private val vb: FmBeikaoYitikuBinding? get() = binding


    fun getCurrentTabIndex(): Int = vb?.viewPager?.currentItem ?: 0

    fun getCurrentSchoolData(): SchoolData? = tabs[vb?.viewPager?.currentItem ?: 0].schoolData

    /**
     * Both pages pass isHome = true and differ only by type "1" or "2". Index 0 and index 1 match
     * the cvOne and cvTwo tabs.
     */
    private val tabs: List<SchoolFragment> by lazy {
        listOf(
            SchoolFragment().apply { arguments = Bundle().apply { putString("type", "1"); putBoolean("isHome", true) } },
            SchoolFragment().apply { arguments = Bundle().apply { putString("type", "2"); putBoolean("isHome", true) } }
        )
    }

    private val selectedTabColor = Color.parseColor("#ECF6FF")
    private val unselectedTabColor = Color.parseColor("#f7f8fb")
    private val selectedTextColor = Color.parseColor("#0a84ff")
    private val unselectedTextColor = Color.parseColor("#666666")

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): FmBeikaoYitikuBinding {
        return FmBeikaoYitikuBinding.inflate(inflater, container, attachToParent)
    }

    fun bindBanner(array: JSONArray?) {
        // A null array and an empty array both hide the banner card, so setData only ever
        // receives at least one entry.
        val emptyArray = array == null || array.length() < 1
        vb?.cvBanner?.visibility = if (emptyArray) View.GONE else View.VISIBLE
        if (!emptyArray) vb?.banner1?.setData(array)
    }

    override fun initView() {


        vb?.cvBanner?.run {
            layoutParams.height = UtilsK.scaledSize(false)
        }

        vb?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Colours follow the selected position; for example, position 1 paints cvTwo and tvTwo
            // with the selected colours and cvOne and tvOne with the unselected ones. The callback
            // does not fire for the initial page, so those colours start as the views already have
            // them.
            override fun onPageSelected(position: Int) {

                vb?.cvOne?.setCardBackgroundColor(
                    if (position == 0) selectedTabColor else unselectedTabColor
                )
                vb?.cvTwo?.setCardBackgroundColor(
                    if (position == 1) selectedTabColor else unselectedTabColor
                )
                vb?.tvOne?.setTextColor(
                    if (position == 0) selectedTextColor else unselectedTextColor
                )
                vb?.tvTwo?.setTextColor(
                    if (position == 1) selectedTextColor else unselectedTextColor
                )
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        vb?.cvOne?.setOnSingleClickListener { vb?.viewPager?.setCurrentItem(0) }
        vb?.cvTwo?.let { cvTwo ->
            // ignores repeated taps within 500 ms
            var lastClickTime = 0L
            cvTwo.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L || cvTwo is Checkable) {
                    lastClickTime = now
                    vb?.viewPager?.setCurrentItem(1)
                }
            }
        }

        // A limit equal to the page count, here 2, keeps both pages' views alive when switching
        // tabs.
        vb?.viewPager?.offscreenPageLimit = tabs.size
        vb?.viewPager?.adapter = TabsPagerAdapter(childFragmentManager)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, and the
     * other stays at STARTED. getItem returns the retained instances rather than building new
     * ones.
     */
    private inner class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment = tabs[position]
        override fun getCount(): Int = tabs.size
    }
}
