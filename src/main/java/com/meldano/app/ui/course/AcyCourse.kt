/*
 * Shows a three-page course screen: a ViewPager whose pages are the views of a CourseListLayout, a
 * CourseListLayer and a DownloadLayer, with a MagicIndicator tab strip bound to the same pager.
 * onCreate must build the three layers before the adapter is asked for pages and before
 * bindService. Both the adapter and the ServiceConnection callbacks dereference the layers with
 * !!. Once the SveDownload service connects, its local binder hands the service to the download
 * layer, and onDestroy unbinds it again. Every onResume reloads the course page and refreshes the
 * homework page.
 */
package com.meldano.app.ui.course

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meldano.app.R
import com.meldano.app.cldownload.SveDownload
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.course.layer.CourseListLayer
import com.meldano.app.ui.course.layer.CourseListLayout
import com.meldano.app.ui.course.layer.DownloadLayer
import com.meldano.widget.WidgetHelper
import com.meldano.widget.cus.SelectableTitleView
import com.meldano.widget.ktx.getDensity
import net.lucode.hackware.magicindicator.MagicIndicator

class AcyCourse : BaseActivity() {
    private var pagerAdapter: CoursePagerAdapter? = null
    private var courseLayer: CourseListLayout? = null
    private var homeworkLayer: CourseListLayer? = null
    private var downloadLayer: DownloadLayer? = null
    /**
     * Set from the binder in onServiceConnected and stays null until the service connects.
     */
    private var downloadService: SveDownload? = null

    /**
     * Callbacks arrive only after bindService in onCreate, by which time downloadLayer has been
     * created, so the !! dereferences here depend on that order.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder must be a SveDownload.LocalBinder; any other binder type throws
            // ClassCastException at this cast.
            downloadService =
                (service as SveDownload.LocalBinder).service  // 建立连接
            // The layer receives the service first and registers its listener after that; a
            // disconnect unregisters it again.
            downloadLayer!!.bindDownload(downloadService)
            downloadLayer!!.registerListener()
        }

        // Only the layer's listener is removed here; downloadService keeps its last reference.
        override fun onServiceDisconnected(name: ComponentName) {
            downloadLayer!!.unregisterListener()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acy_course)
        initImmersionBar().statusBarColorInt(Color.parseColor("#f7f8fb")).init()
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        WidgetHelper.createToolbarTitle(toolbar, "云课堂")
        // 初始化view_pager和数据源
        findViewById<ViewPager>(R.id.view_pager)!!.setOffscreenPageLimit(3) // 设置缓存页面的数量
        pagerAdapter = CoursePagerAdapter()
        findViewById<ViewPager>(R.id.view_pager)!!.setAdapter(pagerAdapter)

        // 初始化标签指示器
        val magicIndicator: MagicIndicator = findViewById<MagicIndicator>(R.id.tab_layout2)!!
        val navigator = net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this)
        // Adjust mode spreads the title views evenly across the indicator width instead of letting
        // them scroll.
        navigator.setAdjustMode(true)
        navigator.setAdapter(object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Uses the same list as the pager adapter, so tabs and pages match one-to-one by
                // index.
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
                val simplePagerTitleView = SelectableTitleView(context)
                simplePagerTitleView.normalColor = Color.parseColor("#FF999999")
                simplePagerTitleView.selectedColor = Color.parseColor("#FF222222")
                simplePagerTitleView.text = tabTitles[index]
                // Tapping a title moves the pager to the page with the same index, and the binding
                // below then moves the indicator.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.view_pager)?.setCurrentItem(index)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
                val indicator = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context)
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY)
                // The radius is in pixels and derived from screen density, e.g. density 3.0 gives
                // 3.0 * 1.5 + 0.5 = 5.0 px.
                indicator.setRoundRadius(getDensity() * 1.5f + 0.5f)
                return indicator
            }
        })
        magicIndicator.setNavigator(navigator)
        // Forwards pager scroll and page-selection events to the indicator so the line follows
        // swipes as well as taps.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(findViewById(R.id.tab_layout2), findViewById(R.id.view_pager))

        // 初始化各页面
        courseLayer = CourseListLayout(this)
        homeworkLayer = CourseListLayer(this)
        downloadLayer = DownloadLayer(this)

        // 绑定下载服务
        bindService(Intent(this, SveDownload::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding made in onCreate.
        unbindService(serviceConnection)
    }

    override fun onResume() {
        super.onResume()
        // This also runs on first display, since onResume follows onCreate, so both lists load
        // without a separate call in onCreate.
        courseLayer!!.reload()
        homeworkLayer!!.refresh()
    }

    /**
     * List order defines page order: indexes 0, 1 and 2 map to the three branches in
     * instantiateItem.
     */
    private val tabTitles: MutableList<String> = mutableListOf(
        "我的课程",
        "课后作业",
        "课程下载",
    )

    /**
     * Hands back each layer's already-built view as the page key, so the pager never builds page
     * views itself.
     */
    private inner class CoursePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // An identity check is enough because instantiateItem returns the very view it added.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Any position other than 0 or 1 falls to the download page, and getCount keeps
            // positions within 0..2.
            return when (position) {
                0 -> {
                    // A default ViewPager.LayoutParams is MATCH_PARENT in both directions, so each
                    // page fills the pager.
                    val lp = ViewPager.LayoutParams()
                    courseLayer!!.rootView.layoutParams = lp
                    container.addView(courseLayer!!.rootView)
                    courseLayer!!.rootView
                }

                1 -> {
                    val lp = ViewPager.LayoutParams()
                    homeworkLayer!!.container.layoutParams = lp
                    container.addView(homeworkLayer!!.container)
                    homeworkLayer!!.container
                }

                else -> {
                    val lp = ViewPager.LayoutParams()
                    downloadLayer!!.container.layoutParams = lp
                    container.addView(downloadLayer!!.container)
                    downloadLayer!!.container
                }
            }
        }
    }
}
