/*
 * Shows a horizontal row of channels, with an add image that appears only when no real channel
 * remains. setData drops items styled "bbs_channel_add", keeps only their URL for the add image,
 * and hands the rest to the recycler. addData and removeData edit the adapter's data list and send
 * it back through setData, so the image and the list stay in step.
 */
package com.meldano.app.ui.cus.sur.cus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.meldano.app.R
import com.meldano.app.ui.cus.sur.SuperLayoutBean
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.ImageLoader
import com.meldano.app.evvelio.PRecyclerView

class MulCusAddChannel : FrameLayout {
    private var addChannel: ImageView? = null
    private var recyclerView: PRecyclerView? = null
    /**
     * URL the add image opens. It is set only when setData meets a "bbs_channel_add" item;
     * otherwise it keeps its previous value.
     */
    private var add_url: String? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.mul_cus_add_channel, this)
        recyclerView = findViewById(R.id.rv_list)
        addChannel = findViewById(R.id.iv_add_channel)

        // Divider lines show only at the ends: with 3 items the left line is visible only at
        // position 0 and the right line only at position 2.
        recyclerView?.setAdapterSup(SuperLayoutBean(), R.layout.mul_cus_add_channel_item) { sur ->
            sur.holder.setText(R.id.tv_title, (sur.item as SuperLayoutBean).name)
                .setGone(R.id.v_left_line, sur.holder.adapterPosition != 0)
                .setGone(
                    R.id.v_right_line,
                    sur.holder.adapterPosition != (recyclerView?.adapterSup?.data?.size ?: 0) - 1
                )
            ImageLoader.loadRoundedPlaceholder(
                context, (sur.item as SuperLayoutBean).icon,
                sur.holder.getView(R.id.iv_img)
            )

            sur.holder.itemView.setOnClickListener {
                val bean = sur.item as SuperLayoutBean
                DeepLinkRouter.openWebViewWithUrl(context, bean.url, "")
            }
        }
    }

    fun addData(pos: Int, bean: SuperLayoutBean) {
        recyclerView?.getAdapterSup(SuperLayoutBean())?.let {
            val datas = it.data.apply {
                add(pos, bean)
            }
            // The changed list goes back through setData, so an inserted "bbs_channel_add" item is
            // filtered out and updates the add image instead of showing as a channel.
            setData(datas)
            it.notifyDataSetChanged()
        }
    }

    fun removeData(membership: String?) {
        recyclerView?.getAdapterSup(SuperLayoutBean())?.let {
            // walk backwards so removing an item does not disturb the rest of the walk
            for (index in it.data.indices.reversed()) {
                if ((it.data[index] as SuperLayoutBean).id == membership) {
                    it.removeAt(index)
                    it.notifyDataSetChanged()
                }
            }
            // setData ignores an empty list, so a single add-style placeholder is passed instead.
            // It filters down to nothing, and that shows the add image with the placeholder's URL.
            if (it.data.size == 0) {
                setData(arrayListOf<SuperLayoutBean>().apply {
                    add(
                        SuperLayoutBean().setStyle("bbs_channel_add").setUrl("meldano://bbs/channel")
                    )
                })
            }
        }
    }

    fun setData(datas: MutableList<SuperLayoutBean>) {
        if (EmptyUtils.isBlank(datas)) {
            return
        }
        val filterNot = datas.filterNot {
            if (it.style == "bbs_channel_add") add_url = it.url
            it.style == "bbs_channel_add"
        }
        val isNo = filterNot.isEmpty()
        addChannel?.visibility = if (isNo) VISIBLE else GONE
        if (isNo) {
            addChannel?.setOnClickListener {
                DeepLinkRouter.openWebViewWithUrl(context, add_url, "")
            }
        }
        recyclerView?.setNewData(filterNot)
    }
}
