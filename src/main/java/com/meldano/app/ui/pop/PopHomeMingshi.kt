/*
 * Shows a bottom sheet of selectable entries and books the chosen ones with a single request. The
 * init block inflates the binding through createContentView, then fills the list from detailJson's
 * "list". If detailJson is null, it sets up no listeners and no data. Selection is stored in each
 * Entity in the adapter data: the checkbox flips it, updateConfirmState restyles the confirm
 * button, and submitSelection reads it back. The refresh button fetches the next page into the
 * same adapter. After a successful submit, the view switches to the step-two layout and the
 * confirm button then closes the sheet.
 */
package com.meldano.app.ui.pop

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.app.binding.ItemHomeMingshiBinding
import com.meldano.app.binding.PopHomeMingshiBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.ACMain
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.DiffBaseAdapter
import com.meldano.widget.ktx.adapter.DiffItemCallback
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import com.meldano.widget.ktx.adapter.layoutInflaterOf
import com.meldano.widget.pop.BasePop
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopHomeMingshi(context: Context, detailJson: JSONObject?) : BasePop(context) {
    /**
     * One list row parsed from a JSON object; selected is the only mutable field, flipped in place
     * by the row's checkbox.
     */
    private data class Entity(var selected: Boolean, val id: String?, val name: String?, val avatar: String?, val tag: String?, val desc: String?, val url: String?)

    /**
     * Binds one row: checkbox drawable from selected, avatar and texts from the entity, plus two
     * throttled click targets, the checkbox and the row body.
     */
    private inner class EntityViewHolder(vp: ViewGroup) : BindingViewHolder<Entity, ItemHomeMingshiBinding>(
        ItemHomeMingshiBinding.inflate(vp.layoutInflaterOf(), vp, false), { holder, vb, item ->
            // Clicks are throttled to one per 500 ms
            var selectNavClickTime = 0L
            vb.checkBox.run {
                setImageResource(if (item.selected) R.drawable.check_box_s3 else R.drawable.check_box_n3)
                setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - selectNavClickTime > 500) {
                        selectNavClickTime = now
                        // Selection lives in the list objects themselves. submitSelection and
                        // updateConfirmState read it back from the adapter data.
                        item.selected = !item.selected
                        // Rebinding the row re-runs the bind block, so the drawable set above
                        // reflects the flipped flag.
                        this@PopHomeMingshi.adapter.notifyItemChanged(holder.adapterPosition)
                        updateConfirmState()
                    }
                }
            }
            GlideImageLoader.loadUserIcon(vb.ivIcon.context, item.avatar, vb.ivIcon)
            vb.tvLabel.text = item.name
            vb.tvTag.text = item.tag
            vb.tvDesc.text = item.desc
            var detailNavClickTime = 0L
            /**
             * The row body opens the entry's url, separately from the checkbox toggle.
             */
            vb.clContainer.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - detailNavClickTime > 500) {
                    detailNavClickTime = now
                    DeepLinkRouter.openWebViewWithUrl(
                        vb.clContainer.context,
                        item.url,
                        ""
                    )
                }
            }
        })

    private val adapter by lazy {
        object : DiffBaseAdapter<Entity>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<Entity, ViewBinding> {
                // The unchecked cast is needed because DiffBaseAdapter expects a holder typed on
                // ViewBinding, while EntityViewHolder is typed on ItemHomeMingshiBinding.
                return EntityViewHolder(parent) as BindingViewHolder<Entity, ViewBinding>
            }
        }
    }

    /**
     * Lazy because it reads binding, which exists only after createContentView. It repeats
     * forever, so each loadNextPage callback must cancel it.
     */
    private val animator by lazy {
        // These 0 to 360 degree values only set a default; each refresh click replaces them with
        // the icon's current angle plus 360, so repeated spins continue from where the last one
        // stopped.
        ObjectAnimator.ofFloat(binding.refreshIcon, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
        }
    }

    /**
     * Shows the loading overlay only when the top activity is an ACMain; otherwise it does
     * nothing. hideLoading is its counterpart and runs in both request callbacks.
     */
    private fun returnToMain() {
        val topActivity = ActivityStack.instance.currentActivity()
        if (topActivity != null && topActivity is ACMain) {
            topActivity.showLoading()
        }
    }

    private fun hideLoading() {
        val topActivity = ActivityStack.instance.currentActivity()
        if (topActivity != null && topActivity is ACMain) {
            topActivity.dismissLoading()
        }
    }

    /**
     * Gathers the selected entries from the adapter data and stops with a toast when there are
     * none, so no request is sent for an empty selection.
     */
    private fun submitSelection() {
        val selected = adapter.getData().filterTo(ArrayList()) { item -> item.selected }
        if (selected.isEmpty()) {
            ToastUtils.show("最少选择一位老师")
            return
        }
        AnalyticsUtil.onEvent("ceping_index_pop_confirm")
        // The count goes into the step-two message before the request starts, e.g. 3 selected
        // entries put 3 into the text.
        binding.subText.text = "已为你成功预约 ${selected.size} 位名师的测评\n老师将尽快和你电话联系"
        returnToMain()
        // The ids are sent as one comma-joined value, e.g. ids 7 and 12 become "7,12"; a null id
        // becomes the text "null" through toString.
        HttpUtils.requestBaseLists(
            "index_refresh_submit",
            listOf("data"),
            listOf(selected.joinToString(",") { it.id.toString() }),
            {
                // On success, the step-one views and the cancel and remark views are hidden and
                // step two is shown; subButton's click handler checks this visibility to decide
                // whether to dismiss.
                binding.stepLayout.visibility = View.GONE
                binding.stepTwoLayout.visibility = View.VISIBLE
                binding.subButton.text = "我知道了"
                binding.cancelButton.visibility = View.GONE
                binding.remark.visibility = View.GONE
                hideLoading()
            },
            {
                hideLoading()
                ToastUtils.show(it)
            })
    }

    /**
     * Page 1 comes from detailJson, so the first refresh requests page 2. A failed request undoes
     * the increment, so the next refresh asks for the same page again.
     */
    private var pageIndex: Int = 1
    /**
     * Each call increments pageIndex before requesting. A successful response replaces the whole
     * adapter list rather than appending to it, so selections made on the previous page are
     * dropped with their Entity objects.
     */
    private fun loadNextPage() {
        pageIndex++
        HttpUtils.requestBaseLists(
            "index_refresh",
            listOf("page_index"),
            listOf(pageIndex),
            { baseBean2 ->
                animator?.cancel()
                // Re-enables the refresh button that the click handler disabled, so only one page
                // request is in flight at a time.
                binding.refreshLayout?.isEnabled = true
                // If parsing yields null, the safe call skips setData and the current page stays
                // on screen.
                ItemData.parseList(
                    baseBean2?.data,
                    "content"
                ) { Entity(it.optBoolean("selected"), it.optString("id"), it.optString("name"), it.optString("avatar"), it.optString("tag"), it.optString("desc"), it.optString("url")) }?.also { li ->
                    adapter.setData(li.toMutableList())
                }
            },
            {
                animator?.cancel()
                // Undoes the increment so that a retry requests the same page; e.g. a failed
                // request for page 2 leaves pageIndex at 1, and the next click asks for 2 again.
                pageIndex--
                binding.refreshLayout?.isEnabled = true
                ToastUtils.show(it)
            })
    }

    /**
     * Assigned in createContentView, which the init block calls first; any access before that
     * throws.
     */
    lateinit var binding: PopHomeMingshiBinding
    private fun createContentView(): View {
        binding = PopHomeMingshiBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        // The sheet slides up from the bottom edge when shown.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    private val selectedColor = Color.parseColor("#0a84ff")
    private val unselectedTextColor = Color.parseColor("#999999")
    private val disabledTintColor = Color.parseColor("#eeeeee")
    /**
     * Called after every checkbox toggle. With any entry selected, the button gets the active text
     * and blue tint; otherwise it gets grey text and a light tint.
     */
    private fun updateConfirmState() {
        val selected = adapter.getData().filterTo(ArrayList(), { it.selected }).isNotEmpty()
        binding.subButton.run {
            setTextColor(if (selected) -0x1 else unselectedTextColor)
            setBackgroundTintList(ColorStateList.valueOf(if (selected) selectedColor else disabledTintColor))
        }

    }

    init {
        // Must run first, because everything below reads binding, including the lazy animator.
        setContentView(createContentView())

        setPopupGravity(Gravity.BOTTOM)
        // Touches outside the sheet do not close it; it closes only through cancelButton or the
        // step-two confirm.
        setOutSideDismiss(false)
        AnalyticsUtil.onEvent("ceping_index_pop")
        detailJson?.also { json ->
            binding.run {
                title.text = json.optString("title")
                // The refresh control is shown only when the payload's "refresh" flag is true.
                refreshLayout.visibility = if (json.optBoolean("refresh")) View.VISIBLE else View.GONE
                subtitle.text = json.optString("subtitle")
                remark.text = json.optString("tips")
                var titleNavClickTime = 0L
                remarkIcon.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - titleNavClickTime > 500) {
                        titleNavClickTime = now
                        // Each throttled click builds and shows a new question dialog filled from
                        // the payload's describe fields.
                        val question = AppCompatDialog(this@PopHomeMingshi.context, R.style.CustomDialogNoInput)
                        question.setContentView(R.layout.acy_personal_dialog_question)
                        question.findViewById<TextView>(R.id.tv_title)?.text = json.optString("describe_title")
                        question.findViewById<TextView>(R.id.tv_content)?.text = json.optString("describe")
                        question.show()
                    }
                }
                list.run {
                    val context = this.context
                    val lockTouchH = false
                    val lockTouchV = false
                    // Both lock flags are fixed at false, so the overrides defer to the base
                    // layout manager's scroll behaviour.
                    layoutManager = object : LinearLayoutManager2(context, RecyclerView.VERTICAL, false) {
                        override fun canScrollHorizontally(): Boolean {
                            return if (lockTouchH) false else super.canScrollHorizontally()
                        }

                        override fun canScrollVertically(): Boolean {
                            return if (lockTouchV) false else super.canScrollVertically()
                        }
                    }
                    // Extra space of 30dp below the last item
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
                            super.getItemOffsets(outRect, view, parent, state)
                            val position = parent.getChildLayoutPosition(view)
                            // Only the last position gets the bottom gap. The value converts 30dp
                            // to pixels and rounds: at density 3.0, 3.0 * 30 + 0.5 = 90.5, which
                            // truncates to 90 px.
                            outRect.bottom = if (position == this@PopHomeMingshi.adapter.getData().size - 1) (ToolbarUtil.density() * 30f + 0.5f).toInt() else 0
                        }
                    })
                    adapter = this@PopHomeMingshi.adapter
                    // Entries count as having the same contents whenever their ids match. This
                    // callback is set before the first setData below.
                    this@PopHomeMingshi.adapter.itemCallback = object : DiffItemCallback<Entity> {
                        override fun areContentsTheSame(oldItem: Entity, newItem: Entity): Boolean {
                            return oldItem.id == newItem.id
                        }
                    }
                }
                // Page 1 comes from the payload; entries can arrive already selected through the
                // "selected" flag.
                ItemData.parseList(json.optJSONObject("list"), "content") { js ->
                    Entity(js.optBoolean("selected"), js.optString("id"), js.optString("name"), js.optString("avatar"), js.optString("tag"), js.optString("desc"), js.optString("url"))
                }?.also { li -> this@PopHomeMingshi.adapter.setData(li.toMutableList()) }
                var refreshNavClickTime = 0L
                refreshLayout.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - refreshNavClickTime > 500) {
                        refreshNavClickTime = now
                        AnalyticsUtil.onEvent("ceping_index_pop_next")
                        // Spin the icon one more turn from its current angle while loading
                        animator.setFloatValues(refreshIcon.rotation, refreshIcon.rotation + 360f)
                        animator.start()
                        // Disabling the button blocks further refreshes until a request callback
                        // re-enables it.
                        it.isEnabled = false
                        loadNextPage()
                    }
                }
                var cancelNavClickTime = 0L
                cancelButton.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - cancelNavClickTime > 500) {
                        cancelNavClickTime = now
                        AnalyticsUtil.onEvent("ceping_index_pop_ignore")
                        // Dismisses without sending anything.
                        dismiss()
                    }
                }
                var conformNavClickTime = 0L
                subButton.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - conformNavClickTime > 500) {
                        conformNavClickTime = now
                        // The same button confirms in step one and closes the sheet in step two.
                        if (binding.stepTwoLayout.visibility == View.VISIBLE) {
                            dismiss()
                        } else {
                            submitSelection()
                        }
                    }
                }
            }
        }
    }
}
