/*
 * Shows a bottom sheet listing three rows: the caller's text, a block or unblock label chosen by
 * black, and a report row. Row 0 or 1 dismisses the sheet and passes the row position to lis. Row
 * 2 keeps the sheet open and swaps the same RecyclerView's adapter to the categories list, where a
 * tap dismisses the sheet and hands the chosen Category to reportListener. The sheet slides in
 * from the bottom and out to the bottom.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.app.R
import com.meldano.app.bean.Category
import com.meldano.app.binding.PopChatOptionBinding
import com.meldano.widget.pop.BasePop
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopChatOption(
    context: Context?, oneTxt: String, black: Boolean, lis: (Int) -> Unit,
    private val categories: MutableList<Category>?,
    private val reportListener: (Category) -> Unit
) : BasePop(context) {
    /**
     * Set by createContentView, and every view access below goes through it.
     */
    private var binding: PopChatOptionBinding? = null


    init {

        // This must run first because it fills binding, so the listener and adapter setup after it
        // find real views.
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        binding?.tvCancel?.setOnClickListener { dismiss() }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        // The order matters because the click handler finds the report row by its index, 2.
        val list =
            mutableListOf(oneTxt, if (black) "取消拉黑" else "拉黑", "举报")
        binding?.recyclerView?.adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.item_pop_chat_option,
                list
            ) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    val itemView = holder.setText(R.id.tv_title, item).itemView
                    // ignore repeated clicks within 500 ms
                    var lastClickTime = 0L
                    // lastClickTime is created on each bind, so a rebound row starts with a fresh
                    // timestamp. For example, taps at 1000 ms and 1300 ms run once, and a third
                    // tap at 1600 ms runs again.
                    itemView.setOnClickListener {
                        val now = System.currentTimeMillis()
                        if (now - lastClickTime > 500L) {
                            lastClickTime = now
                            // The report row does not dismiss the sheet; it replaces the list with
                            // categories, so a second tap picks the reason.
                            if (holder.adapterPosition == 2) {
                                setupCategoryAdapter()
                            }else {
                                dismiss()
                                lis(holder.adapterPosition)
                            }
                        }
                    }
                }
            }
    }

    private fun setupCategoryAdapter() {
        binding?.recyclerView?.adapter =
            object : BaseQuickAdapter<Category, BaseViewHolder>(
                R.layout.item_pop_chat_option,
                categories
            ) {
                override fun convert(holder: BaseViewHolder, item: Category) {
                    val itemView = holder.setText(R.id.tv_title, item.name).itemView
                    var lastClickTime = 0L
                    itemView.setOnClickListener {
                        val now = System.currentTimeMillis()
                        if (now - lastClickTime > 500L) {
                            lastClickTime = now
                            dismiss()
                            reportListener.invoke(item)
                        }
                    }
                }
            }
    }
    private fun createContentView(): View = PopChatOptionBinding.inflate(LayoutInflater.from(context))
        .also { binding = it }
        .root

    override fun onCreateShowAnimation(width: Int, height: Int): Animation? =
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation? =
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
}
