/*
 * Shows a bottom popup that loads a class's form from the server and submits the user's answers.
 * The init block inflates the view, then waits about one show-animation length before calling
 * fetchDetail. On success, fetchDetail fills the title, message and SurLy2 form and wires the
 * submit button. That button checks the items, builds matching key and value lists plus id and fr,
 * and posts them. A successful post sends classId on BusMng and closes the popup. viewBinding is
 * set by createContentView, so it must run before anything else in init reads the binding.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import com.meldano.app.binding.PopAuditionCourseConfirmBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.KeyboardUtils
import com.meldano.app.utils.MainThread
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.lesson.course.Subject
import com.meldano.widget.pop.BasePop
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ObjectUtils
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopAuditionCourseConfirm(context: Context, val classId: String, val from: String) : BasePop(context) {

    /**
     * Assigned inside createContentView; reading it earlier throws because it is lateinit.
     */
    lateinit var viewBinding: PopAuditionCourseConfirmBinding

    init {
        // Must stay the first step, since the lines below read viewBinding.
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        // soft keyboard handling for the state layout
        setAdjustInputMode(viewBinding.stateLayout, 589824)
        // Integer division runs first, so a 1080 px screen gives 1080 / 3 * 2 = 720 px.
        width = ScreenUtils2.getScreenWidth() / 3 * 2
        // Tapping the content area hides the keyboard; taps within 500 ms of the last accepted one
        // are ignored.
        viewBinding.clContent.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0
            override fun onClick(it: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 500) {
                    lastClickTime = currentTime
                    KeyboardUtils.hideSoftInput(it)
                }
            }
        })
        // Retry from the state layout re-runs the same detail request.
        viewBinding.stateLayout.setOnRetryListener {
            fetchDetail()
        }
        // The load waits for the system medium animation time minus 30 ms, so it starts near the
        // end of the slide-in. For example, 400 gives 370 ms. Any result below zero falls back to
        // 200 ms.
        val animationDuration = Resources.getSystem().getInteger(android.R.integer.config_mediumAnimTime).toLong()
        MainThread.postDelayed({
            try {
                fetchDetail()
            } catch (e: Exception) {
            }
        }, if (animationDuration - 30 < 0) 200 else animationDuration - 30)
    }

    private fun createContentView(): View {
        viewBinding = PopAuditionCourseConfirmBinding.inflate(LayoutInflater.from(context))
        return viewBinding.root
    }

    /**
     * Request failure shows the message and closes the popup, so a broken load never leaves an
     * empty form open.
     */
    private fun fetchDetail() {
        HttpUtils.requestBaseLists(
            "audition_class_detail",
            listOf("id","fr"),
            listOf(classId,from),
            {
                // Subject is built from the response data and drives every field set below.
                val bean = it?.data.let { obj -> Subject(obj) }
                viewBinding.tvTitle.text = bean.title
                viewBinding.tvMessage.text = bean.desc
                viewBinding.tvMessage.visibility = View.VISIBLE
                viewBinding.btnAction.text = bean.button_title
                viewBinding.surLy.setData(bean.content)
                // Lets the form control the state of the action button.
                viewBinding.surLy.updateButtonState(viewBinding.btnAction)
                viewBinding.surLy.adapter.setOnItemClickListener { adapter, view, position ->
                    KeyboardUtils.hideSoftInput(view)
                }
                // This handler is attached each time the detail loads, replacing any earlier one.
                viewBinding.btnAction.setOnClickListener(object : View.OnClickListener {
                    private var lastClickTime: Long = 0
                    override fun onClick(it: View?) {
                        val currentTime = System.currentTimeMillis()
                        // The 500 ms guard stops a double tap from submitting twice.
                        if (currentTime - lastClickTime > 500) {
                            lastClickTime = currentTime
                            val key = ArrayList<String>();val value = ArrayList<Any?>()
                            // Items are walked in adapter order, so key[i] always pairs with
                            // value[i].
                            viewBinding.surLy.adapter.data.forEach {
                                // An empty input, checkbox or radio item stops submission with a
                                // toast naming the field. Empty items of other types are still
                                // sent.
                                if (ObjectUtils.isEmpty(it.bean.value)) {
                                    when(it.itemType) {
                                        SurLy2.ItemType.modal_item_input -> {
                                            showToast("请输入${it.bean.name}")
                                            return
                                        }
                                        SurLy2.ItemType.modal_item_checkbox, SurLy2.ItemType.modal_item_radio -> {
                                            showToast("请选择${it.bean.name}")
                                            return
                                        }
                                        else -> {}
                                    }
                                }
                                // A null key becomes an empty string, which keeps the two lists
                                // the same length.
                                key.add(it.bean.key ?: "")
                                value.add(it.bean.value)
                            }
                            //埋点 自定义事件
                            AnalyticsUtil.onEvent(if (from == "index") "shitingke_index_submit" else "shitingke_list_btn_submit")
                            // id and fr go after the form fields, so the request carries both the
                            // answers and the class context.
                            key.add("id");value.add(classId);key.add("fr");value.add(from)
                            // Loading is shown on whatever activity is current, and every reply
                            // path hides it.
                            val activity = ActivityStack.instance.currentBaseActivity()
                            activity?.showLoading()
                            HttpUtils.requestBaseLists(
                                "audition_class_submit",
                                key,
                                value,
                                {
                                    // Broadcasts classId before closing, so listeners learn which
                                    // class was submitted.
                                    BusMng.sendSubPost(classId)
                                    activity?.dismissLoading()
                                    showToast(it?.msg)
                                    dismiss()

                                },
                                {
                                    activity?.dismissLoading()
                                    // A failed submit keeps the popup open with its input, so the
                                    // user can retry.
                                    showToast(it)
                                },
                            )
                        }
                    }
                })
                // Content is revealed only after all views and listeners are set.
                viewBinding.stateLayout.showContent()

            },
            {
                showToast(it)
                dismiss()
            },
        )
    }

    /**
     * Slides up from the bottom, matching the BOTTOM gravity set in init.
     */
    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    /**
     * Slides back down, mirroring the show animation.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }
}
