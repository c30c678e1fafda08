/*
 * Lists recommended people or topics as horizontal cards, each with a follow button whose state
 * comes from the item's collection_id. A tap on a card opens its URL. A tap on the button sends a
 * follow or unfollow request, using the topic endpoints for items styled "bbs_recommend_tags_item"
 * and the member endpoints for all others. After a successful request the list is not changed
 * here; the result is announced through BusMng and, for topics, also through PostHelper.
 */
package com.meldano.app.ui.cus.sur.cus

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.bbs.BbsDeThumbUpBean
import com.meldano.app.bean.bbs.BbsMyTypeBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.cus.sur.SuperLayoutBean
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.ImageLoader
import com.meldano.app.utils.PostHelper
import com.meldano.app.evvelio.PRecyclerView

class MulCusBbsAdCardHList : PRecyclerView {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setAdapterSup(
            SuperLayoutBean(),
            R.layout.mul_sur_bbs_recommend_tag_list_item
        ) { sur ->
            var holder = sur.holder
            val bean = sur.item
            // A non-empty gender marks a person card, drawn as a circular avatar; otherwise the
            // item's icon is shown uncropped.
            if (EmptyUtils.isNotEmpty(bean?.gender)) {
                ImageLoader.loadCircle(context, bean?.avatar, holder.getView(R.id.iv_avatar))
            } else {
                ImageLoader.loadImageOriginal(context, bean?.icon, holder.getView(R.id.iv_avatar))
            }
            holder.getView<Button>(R.id.btn_coll)?.let { btn ->
                btn.isSelected = bean?.collection_id != null && bean.collection_id != "0"
                btn.text = if (btn.isSelected) "已关注" else "关注"
                btn.setTextColor(Color.parseColor(if (btn.isSelected) "#333333" else "#ffffff"))
            }
            holder.setImageResource(
                R.id.iv_tag,
                if (bean?.gender == "1") R.drawable.icon_sex_man else R.drawable.icon_sex_woman
            ).setText(R.id.tv_title, bean?.name)
                .setText(R.id.tv_des, bean?.school)
                .setGone(R.id.v_left_line, holder.adapterPosition != 0)
                .setGone(
                    R.id.v_right_line,
                    holder.adapterPosition != (adapterSup?.data?.size ?: 0) - 1
                )
            // Topic cards have no description or gender tag, so both views are hidden after the
            // shared binding above.
            if (bean?.style == "bbs_recommend_tags_item") {
                holder.setGone(R.id.tv_des, true).setGone(R.id.iv_tag, true)
            }
            // item点击, clicks within 500 ms of the last handled one are ignored
            var lastItemClickTime = 0L
            // The timestamp is local to this bind call, so each bind gives the listener a fresh
            // window that starts at zero.
            holder.itemView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastItemClickTime > 500L) {
                    lastItemClickTime = currentTimeMillis
                    DeepLinkRouter.openWebViewWithUrl(context, bean?.url, "")
                }
            }
            // clicks within 500 ms of the last handled one are ignored
            var lastCollClickTime = 0L
            holder.getView<View>(R.id.btn_coll).setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastCollClickTime > 500L) {
                    lastCollClickTime = currentTimeMillis
                    // Topic items use the collection endpoints; every other item uses the member
                    // attention endpoints.
                    if (bean?.style == "bbs_recommend_tags_item")
                        collectionTopic(bean, holder.adapterPosition)
                    else
                        collectionTeacher(bean, holder.adapterPosition)
                }
            }
        }

    }

    /**
     * Sends attention_delete when the member is already followed and attention_update otherwise,
     * with the item id as member_id. Either outcome is shown as a toast.
     */
    private fun collectionTeacher(bean: SuperLayoutBean?, adapterPosition: Int) {
        val isCancel = bean?.collection_id != null && bean.collection_id != "0"
        val method = if (isCancel) "attention_delete" else "attention_update"
        HttpUtils.requestBean(
            method,
            arrayOf("member_id"),
            arrayOf(bean?.id),
            BaseBean(),
            { baseBean ->
                ToastUtils.show(baseBean?.msg)
                // Broadcasts the member id with its new followed state, which is the opposite of
                // the state the request started from.
                BusMng.postCollectionTeacher(bean?.id, !isCancel)

            },
            { error -> ToastUtils.show(error) })
    }

    /**
     * Sends collection_delete or collection_update, passing the fixed type 4, the topic id as
     * target_id and the current collection_id as id.
     */
    private fun collectionTopic(bean: SuperLayoutBean?, adapterPosition: Int) {
        val isCancel = bean?.collection_id != null && bean.collection_id != "0"
        val method = if (isCancel) "collection_delete" else "collection_update"
        HttpUtils.requestBean(
            method, arrayOf("type", "target_id", "id"),
            arrayOf<Any?>(4, bean?.id, bean?.collection_id),
            BbsDeThumbUpBean(),
            { baseBean ->
                ToastUtils.show(baseBean?.msg)
                // Broadcasts the topic id, the collection id from the response and the new state,
                // which is the opposite of isCancel.
                BusMng.postBbsTopicCollect(
                    bean?.id,
                    baseBean?.data?.id,
                    !isCancel
                )
                // Also posts the topic as a ContentBean under "busBbsTypeChange". It carries the
                // topic's name, icon and url together with the response's collection id.
                PostHelper.post(
                    BbsMyTypeBean.DataBean.ContentBean(
                        bean?.id,
                        bean?.name,
                        bean?.icon,
                        bean?.url,
                        baseBean?.data?.id
                    ), "busBbsTypeChange"
                )
            },
            { error -> ToastUtils.show(error) }
        )
    }
}
