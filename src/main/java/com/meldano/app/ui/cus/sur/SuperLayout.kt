/*
 * Hosts a PRecyclerView in a FrameLayout and attaches a SuperLayoutAdapter to it during
 * construction. setData passes lists through SurLyBeanUtil before handing them to the adapter.
 * Both listener setters wrap the caller's callback in a one-second throttle and return this view
 * for chaining.
 */
package com.meldano.app.ui.cus.sur

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meldano.app.R
import com.meldano.app.evvelio.PRecyclerView

class SuperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var recyclerView: PRecyclerView
    var adapter: SuperLayoutAdapter? = null

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SuperLayout)
        try {
            // Styleable index 0 is read as a boolean that defaults to false, so super_layout1 is
            // inflated when the attribute is absent. recycle runs in finally even if inflation
            // throws.
            inflate(context, if (typeArray.getBoolean(0, false)) R.layout.super_layout else R.layout.super_layout1, this)
        } finally {
            typeArray.recycle()
        }
        recyclerView = findViewById<PRecyclerView>(R.id.recycler_view)
        adapter = SuperLayoutAdapter(getContext(), null)
        recyclerView.adapter = adapter
    }

    fun <B : SuperLayoutBean?> setData(data: List<B>?) {
        adapter?.setNewData(SurLyBeanUtil.getInstant().synData(data))
    }

    fun setOnItemChildClickListener(click: (BaseQuickAdapter<*, *>, View, SuperLayoutBean, Int) -> Unit) = apply {
        // Each call creates its own lastTime, which the lambda captures. Because it starts at 0,
        // the first click always passes. If a click is handled at 5000 ms, one at 5800 is dropped
        // (800 is not over 1000) and leaves lastTime unchanged, while one at 6001 is handled.
        var lastTime = 0L
        adapter?.setOnItemChildClickListener { adapter1, view1, position1 ->
            // ignore clicks within one second of the last handled one
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastTime > 1000L) {
                lastTime = currentTimeMillis
                // The clicked item is cast to SuperLayoutBean so the callback receives the row's
                // data.
                val data = (adapter1).data[position1] as SuperLayoutBean
                click(adapter1, view1, data, position1)
            }
        }
    }

    fun setOnItemClickListener(click: (BaseQuickAdapter<*, *>, View, SuperLayoutBean, Int) -> Unit) = apply {
        // This setter has its own lastTime, separate from the child-click throttle.
        var lastTime = 0L
        adapter?.setOnItemClickListener { adapter1, view1, position1 ->
            // ignore clicks within one second of the last handled one
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastTime > 1000L) {
                lastTime = currentTimeMillis
                val data = (adapter1).data[position1] as SuperLayoutBean
                click(adapter1, view1, data, position1)
            }
        }
    }
}
