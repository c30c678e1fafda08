/*
 * Shows a bottom-anchored form popup built from the passed subject groups. Groups of type
 * modal_item_button are split off to label the submit button, and the rest become rows in the
 * SurLy2 list. changeButton runs once at construction and again on every data change from the
 * list, and it keeps the button in step with the rows. On a click, an empty input row blocks
 * submission with a toast. Otherwise the row keys and values are appended to copies of the
 * incoming id and value lists and sent as onekey_submit, and success posts a finish event and
 * closes the popup.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import com.meldano.app.binding.OrganRecommend2Binding
import com.meldano.app.net.HttpUtils
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.KeyboardUtils
import com.meldano.app.utils.RxBusUtils
import com.meldano.widget.lesson.course.Subject
import com.meldano.widget.pop.BasePop
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ObjectUtils
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopOrganRecommend2(
    context: Context?,
    mData_ids: MutableList<String>?,
    mData_values: MutableList<String>?,
    title: String?,
    list: List<Subject.SubjectGroup>?
) :
    BasePop(context) {
    /**
     * Assigned inside createContentView, so it can be used only after the setContentView call at
     * the start of init.
     */
    lateinit var viewBinding: OrganRecommend2Binding

    init {
        setContentView(createContentView())
        setOutSideDismiss(false)
        setPopupGravity(Gravity.BOTTOM)
        // Tapping the container hides the soft keyboard. The listener keeps its own clickTime, so
        // taps within 500 ms of the last accepted one are ignored.
        viewBinding.container.setOnClickListener(object : View.OnClickListener {
            private var clickTime: Long = 0
            override fun onClick(v: View) {
                val time = System.currentTimeMillis()
                if (time - clickTime > 500) {
                    clickTime = time
                    KeyboardUtils.hideSoftInput(viewBinding.container)
                } else {
                    return
                }
            }
        })
        viewBinding.tvTitle.text = title
        setAdjustInputMode(viewBinding.surLy, 589824)

        // Every group except the button-type ones becomes a form row. With a null list, dl is null
        // and null is what setData receives.
        val dl: MutableList<Subject.SubjectGroup>? = list?.filter { "modal_item_button" != it.type }?.toMutableList()

        viewBinding.surLy.setData(dl)
        // Recomputes the button state whenever the list reports an edit, and the direct call after
        // it covers the initial data.
        viewBinding.surLy.setDataListener { changeButton() }
        changeButton()
        viewBinding.surLy.getAdapter()
            .setOnItemClickListener { adapter, view, position ->
                KeyboardUtils.hideSoftInput(view)
            }

        val button = viewBinding.button
        // Only the first button-type group names the button. If there is none, the button keeps
        // the text from its layout.
        val db: MutableList<Subject.SubjectGroup>? = list?.filter { "modal_item_button" == it.type }?.toMutableList()
        if (db?.isNotEmpty() == true) {
            button.text = db.get(0).name
        }
        button.setOnClickListener(object : View.OnClickListener {
            private var clickTime: Long = 0
            override fun onClick(v: View) {
                val time = System.currentTimeMillis()
                if (time - clickTime > 500) {
                    clickTime = time
                    // 检查必填项
                    val adapter = viewBinding.surLy.getAdapter()
                    val ff = adapter.data
                    // Collects every row whose value2 is empty, whatever its type. The loop below
                    // rejects only input rows, so empty rows of other types do not block
                    // submission.
                    val fl = ff.filter { item ->
                        val f = item as SurLy2.Item
                        ObjectUtils.isEmpty(f.bean.value2)
                    }

                    // Stops at the first empty input row in list order. For example, with rows
                    // [name empty, city empty], the toast asks only for the name and nothing is
                    // sent.
                    for (f in fl) {
                        when (f.itemType) {
                            SurLy2.ItemType.modal_item_input -> {
                                showToast("请输入${f.bean.name}")
                                return
                            }
                            else -> {}
                        }
                    }
                    AnalyticsUtil.onEvent("seekorg_result_submit_confirm")
                    // 提交报名
                    val activity = ActivityStack.currentBaseActivity()
                    activity?.showLoading()
                    // These are copies, so the caller's lists stay untouched and a repeated submit
                    // starts again from the original ids and values. If the caller passed null,
                    // the copy is null and no row data is added on that side.
                    val reqIds = mData_ids?.toMutableList()
                    val reqValues = mData_values?.toMutableList()
                    // Appends one key per row here and one value2 per row below, in the same row
                    // order, so ids and values stay paired by index.
                    reqIds?.let { ids ->
                        ff.forEach { f ->
                            ids.add((f as SurLy2.Item).bean.key.toString())
                        }
                    }
                    reqValues?.let { vs ->
                        ff.forEach { f ->
                            vs.add((f as SurLy2.Item).bean.value2.toString())
                        }
                    }
                    // On success, loading is cleared, event 1 with the finish tag is posted, the
                    // server message is shown and the popup closes. On failure, only the error is
                    // shown and loading cleared, which leaves the form open.
                    HttpUtils.requestBaseLists(
                        "onekey_submit",
                        reqIds,
                        reqValues?.toList<Any?>(),
                        { v ->
                            activity?.dismissLoading()
                            RxBusUtils.post(1, "PopOrganRecommend2_finish")
                            showToast(v?.msg)
                            dismiss()
                        },
                        { error ->
                            showToast(error)
                            activity?.dismissLoading()
                        })
                } else {
                    return
                }
            }

        })
    }

    /**
     * Disables the button while any row has a non-empty key but an empty value2, and rows without
     * a key never block it. For example, keys [a, b] with value2 [x, empty] leave one pending row,
     * so the button is disabled.
     */
    private fun changeButton() {
        val adapter = viewBinding.surLy.getAdapter()
        val ff = adapter.data
        val fl = ff.filter { item ->
            val f = item as SurLy2.Item
            ObjectUtils.isNotEmpty(f.bean.key) && ObjectUtils.isEmpty(f.bean.value2)
        }
        viewBinding.button.isEnabled = fl.isEmpty()
    }

    private fun createContentView(): View {
        viewBinding = OrganRecommend2Binding.inflate(LayoutInflater.from(context))
        return viewBinding.root
    }

    /**
     * Slides in from the bottom to match the bottom gravity set in init, and the dismiss animation
     * mirrors it.
     */
    protected override fun onCreateShowAnimation(width: Int, height: Int): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM)
            .toShow()
    }

    protected override fun onCreateDismissAnimation(width: Int, height: Int): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM)
            .toDismiss()
    }
}
