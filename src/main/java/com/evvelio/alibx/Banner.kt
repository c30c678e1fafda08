package com.evvelio.alibx

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.imageview.ShapeableImageView

/**
 * Describe : 轮播图
 *
 * A ViewPager2 over a LoopPagerAdapter, with a row of dots at the bottom. With loop on, the adapter
 * adds two pages at each end and the banner jumps from them back to the same data page, so paging
 * never runs out. Auto play turns the page every [interval] ms while the banner is attached and its
 * lifecycle owner (if any) is resumed.
 */
open class Banner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val viewPager2: ViewPager2 = ViewPager2(context)
    private val indicator = Indicator(context)
    val defIndicator: Indicator?
        @JvmName("defIndicator") get() = indicator

    var adapter: LoopPagerAdapter<*, *>? = null
        private set

    private var autoLoop = true
    private val interval = 3000L
    private val handler = Handler(Looper.getMainLooper())
    private val turnPage = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 1) {
                val next = viewPager2.currentItem + 1
                // Without loop pages the last page goes back to the first.
                if (next < count) viewPager2.currentItem = next else viewPager2.setCurrentItem(0, false)
            }
            handler.postDelayed(this, interval)
        }
    }

    init {
        addView(viewPager2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter?.let { indicator.select(it.indexMapper(position)) }
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) jumpToRealPage()
            }
        })
    }

    fun getDefIndicator(): Indicator? = indicator

    /**
     * useIndicator false hides the dots.
     */
    @JvmOverloads
    fun setAdapter(
        adapter: LoopPagerAdapter<*, *>,
        loop: Boolean = true,
        autoPlay: Boolean = true,
        useIndicator: Boolean = true
    ) {
        adapter.isLooping = loop
        autoLoop = autoPlay
        this.adapter = adapter
        viewPager2.adapter = adapter
        indicator.visibility = if (useIndicator) View.VISIBLE else View.GONE
        refresh()
        startLoop()
    }

    fun setup(adapter: LoopPagerAdapter<*, *>, autoPlay: Boolean = true, loop: Boolean = true) =
        setAdapter(adapter, loop, autoPlay)

    /**
     * Pages of ShapeableImageView; binder gets the image view and the data item of each page.
     */
    fun setAdapterImage(binder: (Any?, Any?) -> Unit) {
        setAdapter(object : LoopPagerAdapter<Any?, RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ShapeableImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
                binder(holder.itemView, datas.getOrNull(position))
            }
        })
    }

    /**
     * Replaces the pages and shows the first data page. A null list empties the banner.
     */
    @Suppress("UNCHECKED_CAST")
    @SuppressLint("NotifyDataSetChanged")
    fun setDatas(list: List<*>?) {
        val current = adapter as? LoopPagerAdapter<Any?, *> ?: return
        current.datas = list?.toList() ?: emptyList()
        current.notifyDataSetChanged()
        refresh()
    }

    fun setAutoLoop(enabled: Boolean) {
        autoLoop = enabled
        if (enabled) startLoop() else stopLoop()
    }

    fun startLoop() {
        stopLoop()
        if (!autoLoop) return
        handler.postDelayed(turnPage, interval)
    }

    fun stopLoop() {
        handler.removeCallbacks(turnPage)
    }

    /**
     * Plays only while owner is resumed, and stops for good when it is destroyed.
     */
    fun addLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> startLoop()
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY -> stopLoop()
                else -> Unit
            }
        })
    }

    fun setLifecycleOwner(owner: LifecycleOwner) = addLifecycle(owner)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoop()
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    private fun refresh() {
        val current = adapter ?: return
        indicator.setCount(current.datas.size)
        viewPager2.setCurrentItem(firstPage(current), false)
        indicator.select(0)
    }

    private fun firstPage(adapter: LoopPagerAdapter<*, *>) = if (adapter.isLooping) 2 else 0

    /**
     * On an added loop page, moves without animation to the data page it shows.
     */
    private fun jumpToRealPage() {
        val current = adapter ?: return
        if (!current.isLooping || current.datas.isEmpty()) return
        val position = viewPager2.currentItem
        if (position < 2 || position >= current.datas.size + 2) {
            viewPager2.setCurrentItem(current.indexMapper(position) + 2, false)
        }
    }

    /**
     * Describe : 圆点指示器
     */
    class Indicator(context: Context) : LinearLayout(context) {
        private var dotWidth = 0
        private var dotHeight = 0
        private var spacing = 0
        private var selectedDrawable: Drawable? = null
        private var normalDrawable: Drawable? = null
        private var selected = 0

        init {
            orientation = HORIZONTAL
        }

        fun initStyle(width: Int, height: Int, spacing: Int, selected: Drawable?, normal: Drawable?) {
            dotWidth = width
            dotHeight = height
            this.spacing = spacing
            selectedDrawable = selected
            normalDrawable = normal
            setCount(childCount)
        }

        /**
         * One page gets no dots.
         */
        fun setCount(count: Int) {
            removeAllViews()
            if (count < 2) return
            for (i in 0 until count) {
                addView(View(context), LayoutParams(dotWidth, dotHeight).apply { if (i > 0) leftMargin = spacing })
            }
            select(selected.coerceAtMost(count - 1))
        }

        fun select(index: Int) {
            selected = index
            for (i in 0 until childCount) {
                // Drawables are shared between the dots, so each one gets its own copy.
                getChildAt(i).background = (if (i == index) selectedDrawable else normalDrawable)?.constantState?.newDrawable()
            }
        }
    }
}
