/*
 * Shows a bottom sheet where the user picks several items from a grid and confirms them as a
 * comma-joined id string plus a joined name string. The constructor sizes the list container, then
 * fills the grid from whichever list is non-empty. Selection lives in each bean's isSelected flag:
 * preselected ids are marked before the adapter gets the list, taps toggle the flag, and confirm
 * reads the flags back from the adapter data, calls the listener and dismisses.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.meldano.app.R
import com.meldano.app.bean.main.InitBean
import com.meldano.app.bean.test.TestDataConfirmBean
import com.meldano.app.utils.EmptyUtils
import com.meldano.widget.core.ScreenUtils2
import com.meldano.app.utils.UtilsK
import com.meldano.app.evvelio.PRecyclerView
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopMeldanoDir : BasePop {
    private val recyclerView by lazy { findViewById<PRecyclerView>(R.id.prv) }

    constructor(context: Context, directionList: MutableList<InitBean.DataBean.DirectionBean>?, childList: MutableList<TestDataConfirmBean.DataBean.DirectionsBean.ChildBean>?, selectedIds: String?, lis: (String?, String?) -> Unit) : super(context) {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        // Touches outside the sheet do not close it.
        setOutSideDismiss(false)
        bindDismissClicks(R.id.tv_cancel)
        if (EmptyUtils.isNotEmpty(directionList)) {
            updateListHeight(3, directionList?.size)
            setupDirectionList(directionList, selectedIds, lis)
        }
        if (EmptyUtils.isNotEmpty(childList)) {
            updateListHeight(2, childList?.size)
            setupChildList(childList, selectedIds, lis)
        }
    }

    /**
     * Sets the list container height from the row count, capped near two thirds of the screen,
     * never below 350dp, plus the status bar height. For 7 items in 3 columns, rows = 7/3 + 1 = 3,
     * giving 3×68dp + 60dp = 264dp, which is then raised to 350dp.
     */
    private fun updateListHeight(column: Int, size: Int?) {
        if (size == null) return
        findViewById<View>(R.id.ll_list)?.let {
            val h1 = SmartUtil.dp2px(68f)
            val h2 = SmartUtil.dp2px(60f)
            // Rows are the ceiling of size / column: integer division, plus one when a partial row
            // remains.
            val listHeight = (size!!) / column + if ((size % column) == 0) 0 else 1
            val listMaxHeight = ScreenUtils2.getScreenHeight() / 3 * 2
            var hR = listHeight * h1 + h2
            val min = SmartUtil.dp2px(350f)
            // When too tall, keep as many whole 68dp rows as fit under the cap, then add half a
            // row and the 60dp part, so the result can pass the cap by up to half a row.
            if (hR >= listMaxHeight) {
                hR = ((listMaxHeight) - h2) / h1 * h1 + h1 / 2 + h2
            }
            // The minimum is applied after the cap, so on a short screen 350dp wins over the
            // two-thirds limit.
            if (hR < min) {
                hR = min
            }
            val layoutParams = it!!.layoutParams
            layoutParams.height = hR + UtilsK.getStatusBarHeight()
            it.layoutParams = layoutParams
        }
    }

    private fun setupDirectionList(directionList: MutableList<InitBean.DataBean.DirectionBean>?, selectedIds: String?, listener: (String?, String?) -> Unit) {
        setClickListener(R.id.tv_confirm) {
            var directionIds = ""
            var directionNames = ""
            // Only beans with isSelected set are taken, in adapter order, and each one adds a
            // leading comma, so ids 4 and 9 give ",4,9".
            recyclerView?.adapterSup?.data?.filter {
                (it as InitBean.DataBean.DirectionBean).isSelected
            }?.forEachIndexed { i, bean ->
                bean as InitBean.DataBean.DirectionBean
                directionIds += "," + bean.id
                directionNames += "," + bean.name
            }
            // Dropping the first character removes that leading comma, giving "4,9"; with nothing
            // selected both strings stay empty and the listener still receives them.
            if (EmptyUtils.isNotEmpty(directionIds)) {
                directionIds = directionIds.substring(1, directionIds.length)
            }
            if (EmptyUtils.isNotEmpty(directionNames)) {
                directionNames = directionNames.substring(1, directionNames.length)
            }
            listener.invoke(directionIds, directionNames)
            dismiss()
        }
        recyclerView.setGridLayoutManager(1, 3, false, false)
                .setAdapterSup(InitBean.DataBean.DirectionBean()) {
                    val titleTv = it.holder.getView<TextView>(R.id.tv_title)
                    titleTv.text = it.item?.name
                    titleTv.isSelected = it.item?.isSelected
                            ?: false
                    // Tapping flips the bean's flag and redraws only that cell; confirm later
                    // reads this flag.
                    titleTv.setOnClickListener { _ ->
                        it.item?.isSelected = !(it.item?.isSelected
                                ?: false)
                        recyclerView?.adapterSup?.notifyItemChanged(it.holder.adapterPosition)
                    }
                }.setNewInstance(directionList?.also {
                    // Each id in selectedIds marks the first bean with that id; null selectedIds
                    // marks none, and flags already set are never cleared here.
                    selectedIds?.split(",")?.forEach { id ->
                        for (bean in it) {
                            if (bean.id == id) {
                                bean.isSelected = true
                                break
                            }
                        }
                    }
                })
    }

    /**
     * Same flow as the direction list, but for child beans in two columns, with names joined by
     * "、" instead of a comma.
     */
    private fun setupChildList(childList: MutableList<TestDataConfirmBean.DataBean.DirectionsBean.ChildBean>?, selectedIds: String?, listener: (String?, String?) -> Unit) {
        setClickListener(R.id.tv_confirm) {
            var directionIds = ""
            var directionNames = ""
            recyclerView?.adapterSup?.data?.filter {
                (it as TestDataConfirmBean.DataBean.DirectionsBean.ChildBean).isSelected
            }?.forEachIndexed { i, bean ->
                bean as TestDataConfirmBean.DataBean.DirectionsBean.ChildBean
                directionIds += "," + bean.id
                directionNames += "、" + bean.name
            }
            if (EmptyUtils.isNotEmpty(directionIds)) {
                directionIds = directionIds.substring(1, directionIds.length)
            }
            if (EmptyUtils.isNotEmpty(directionNames)) {
                // substring(1) still removes exactly the separator, since "、" is a single
                // character.
                directionNames = directionNames.substring(1, directionNames.length)
            }
            listener.invoke(directionIds, directionNames)
            dismiss()
        }
        recyclerView.setGridLayoutManager(1, 2, false, false)
                .setAdapterSup(TestDataConfirmBean.DataBean.DirectionsBean.ChildBean()) {
                    val titleTv = it.holder.getView<TextView>(R.id.tv_title)
                    titleTv.text = it.item?.name
                    titleTv.isSelected = it.item?.isSelected
                            ?: false
                    titleTv.setOnClickListener { _ ->
                        it.item?.isSelected = !(it.item?.isSelected
                                ?: false)
                        recyclerView?.adapterSup?.notifyItemChanged(it.holder.adapterPosition)
                    }
                }.setNewInstance(childList?.also {
                    selectedIds?.split(",")?.forEach { id ->
                        for (bean in it) {
                            if (bean.id == id) {
                                bean.isSelected = true
                                break
                            }
                        }
                    }
                })
    }

    private fun createContentView(): View {
        return createPopupById(R.layout.pop_meldano_dir)
    }

    /**
     * Slides in from the bottom edge, and the dismiss animation slides back out to it.
     */
    override fun onCreateShowAnimation(w: Int, h: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(w: Int, h: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }


}
