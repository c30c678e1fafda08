/*
 * A bottom-anchored popup loads audition class details, shows them with a phone-number field, and
 * submits a signup. The init block inflates the binding, styles the views, then requests details
 * after a short delay. onDetailLoaded fills the header, security rows and button, and wires the
 * submit click. A failed load shows a toast and closes the popup. On submit, the phone number is
 * checked and analytics logged; then either a PopSignUp popup opens or the submit request runs and
 * swaps in the success panel.
 */
package com.meldano.app.ui.pop

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import com.hjq.toast.ToastUtils
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.PopResverOrganBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.KeyboardUtils
import com.meldano.app.utils.MainThread
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.lesson.course.PayDialog
import com.meldano.widget.pop.BasePop
import com.meldano.widget.pop.PopSignUp
import com.evvelio.alibx.DrawableFactory
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.display
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.setButtonEnabled
import com.evvelio.alibx.setLoadingIconState
import com.evvelio.alibx.setOnDebouncedClickListener
import org.json.JSONObject
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

@SuppressLint("ViewConstructor")
class PopAuditionCourseConfirm2(context: Context, val params: Map<String, String>?) : BasePop(context) {
    /**
     * Assigned only inside createContentView, so any read before the setContentView call below
     * throws UninitializedPropertyAccessException.
     */
    lateinit var vb: PopResverOrganBinding

    init {
        // Must come first because every later step in init reads vb.
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        // 软键盘弹出时的适配模式
        setAdjustInputMode(vb.stateLayout, 589824)

        // Integer division happens before the multiply, e.g. a 1000 px screen gives 333 * 2 = 666
        // px.
        width = 2 * (ScreenUtils2.getScreenWidth() / 3)

        vb.ivClose.setOnClickListener { dismissOnClick(it) }

        vb.stateLayout.setOnRetryListener { requestDetail() }

        // INVISIBLE rather than GONE keeps the panel's space in the layout; it is made visible
        // only after a successful submit.
        vb.lySuc.visibility = View.INVISIBLE

        vb.tvTag.background = DrawableFactory.createGradientDrawable {
            setColor(0xFFFE4A4A.toInt()) // 设置背景色
            // The eight values are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the bottom-left corner is rounded by 8dp.
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 8f.dpToPx(), 8f.dpToPx())
        }
        vb.editText.background = DrawableFactory.createGradientDrawable {
            cornerRadius = 22f.dpToPx()
            // Stroke width is half the density rounded to nearest, e.g. getDensity() of 3.0 gives
            // (1.5 + 0.5).toInt() = 2 px.
            setStroke((ToolbarUtil.getDensity() * 0.5f + 0.5f).toInt(), 0xFFEEEEEE.toInt())
        }

        KeyboardUtils.requestViewFocus(vb.stateLayout)

        // The delay is the system medium animation time minus 30 ms, e.g. 400 gives 370; a
        // negative result falls back to 200 ms.
        val animationDuration = Resources.getSystem().getInteger(android.R.integer.config_mediumAnimTime).toLong() - 30
        MainThread.postDelayed(
            { reloadDetailSafely() },
            if (animationDuration < 0) 200L else animationDuration
        )
        // An analytics event is sent only when params carries an "event" entry.
        params?.get("event")?.let { AnalyticsUtil.onEvent(it) }
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    /**
     * Catches only exceptions thrown while starting the request; the retry listener calls
     * requestDetail without this guard.
     */
    private fun reloadDetailSafely() {
        try {
            requestDetail()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * Keys and values come from the same map in the same iteration order, so positions pair up;
     * null params sends two empty lists.
     */
    private fun requestDetail() {
        HttpUtils.requestBaseLists(
            "audition_class_detail_v2",
            params?.keys?.toList() ?: listOf<String>(),
            params?.values?.toList() ?: listOf<String>(),
            ::onDetailLoaded,
            ::onDetailFailed
        )
    }

    @SuppressLint("SetTextI18n")
    private fun onDetailFailed(message: String?) {
        showToast(message)
        // A failed load closes the popup right after the toast.
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    private fun onDetailLoaded(bean: BaseBean2?) {
        // The head card stays hidden unless the response has a "head" object.
        vb.cvHead.visibility = View.GONE
        // Parsed once per load; whether it is null decides which path the submit button takes.
        val signUpInfo = bean?.data?.optJSONObject("signUp")?.let { signUp ->
            JsonArrayUtil.parseObject(signUp) { json: JSONObject -> PayDialog(json) }
        }
        bean?.data?.optJSONObject("head")?.let {
            vb.ivOption.display(it.optString("icon"))
            // Holds the widest item title measured at 14dp, e.g. titles of 40 px and 56 px give 56
            // for both title views, so their text lines up.
            var maxW = 0f
            val paint = Paint().apply { textSize = 14f.dpToPx() }
            it.optJSONArray("items")?.let { items ->
                JsonArrayUtil.forEachObject(items) {
                    it?.optString("title")?.let { maxW = Math.max(maxW, paint.measureText(it)) }
                }
            }

            // Only the first two items are shown; any further items are ignored.
            it.optJSONArray("items")?.let { items ->
                JsonArrayUtil.forEachIndexed(items) { index, item ->
                    when (index) {
                        0 -> {
                            vb.justTextViewFirst.setMaxW(maxW)
                            vb.justTextViewFirst.text = item?.optString("title")
                            vb.tvContent1.text = item?.optString("content")
                        }

                        1 -> {
                            vb.justTextViewSecond.setMaxW(maxW)
                            vb.justTextViewSecond.text = item?.optString("title")
                            vb.tvContent2.text = item?.optString("content")
                        }
                    }
                }
            }

            vb.tvTag.text = it.optString("badge_text")
            vb.cvHead.visibility = View.VISIBLE
        }
        // optString gives an empty string for a missing key, so the title is null only when bean
        // or data is null.
        vb.tvTitle.text = bean?.data?.optString("title")
        vb.editText.setText(bean?.data?.optString("phone"))
        bean?.data?.optJSONArray("security")?.let {
            // Same two-slot pattern as the head items: index 0 and 1 fill the two security rows.
            JsonArrayUtil.forEachIndexed(it) { index, item ->
                when (index) {
                    0 -> {
                        vb.ivIcon1.display(item?.optString("icon"))
                        vb.tvFirst.text = item?.optString("title")
                    }

                    1 -> {
                        vb.ivIcon2.display(item?.optString("icon"))
                        vb.tvSecond.text = item?.optString("title")
                    }
                }
            }
        }

        vb.btn.text = bean?.data?.optString("button")
        vb.btn.setOnDebouncedClickListener {
            val text = vb.editText.text.toString()
            if (text.isEmpty()) {
                ToastUtils.show("请输入手机号")
                return@setOnDebouncedClickListener
            }
            // Accepts only text that starts with "1" and is exactly 11 characters long.
            if (!text.startsWith("1") || text.length != 11) {
                ToastUtils.show("请输入有效手机号")
                return@setOnDebouncedClickListener
            }
            val fr = params?.get("fr")
            // Whether a teacher_id is present picks the analytics event; otherwise fr == "index"
            // chooses between the two class-list events.
            if (params?.get("teacher_id") != null) {
                AnalyticsUtil.onEventWithParams(
                    "test_confirm_click",
                    mapOf("fr" to fr)
                )
            } else {
                AnalyticsUtil.onEventWithParams(
                    if ("index" == fr) "shitingke_index_submit" else "shitingke_list_btn_submit",
                    mapOf("fr" to fr)
                )
            }
            KeyboardUtils.hideSoftInput(vb.stateLayout)

            // When signUp data is present, PopSignUp opens on the current activity (or this
            // popup's context), this popup closes, and no submit request is sent.
            if (signUpInfo != null) {
                signUpInfo.let { PopSignUp(ActivityStack.currentActivity() ?: context, it, 2).showPopupWindow() }
                dismiss()
                return@setOnDebouncedClickListener
            }
            // Both lists stay empty when params is null, so "mobile" is then not sent; otherwise
            // mobile is appended last to each list to keep keys and values aligned.
            val keys = ArrayList<String>()
            params?.let {
                keys.addAll(it.keys)
                keys.add("mobile")
            }
            val values = ArrayList<Any>()
            params?.let {
                values.addAll(it.values)
                values.add(vb.editText.text.toString())
            }
            HttpUtils.requestBaseListsWithCallbacks("audition_class_submit_v2",
                keys,
                values,
                {
                    // On success the id is posted on the bus and the success panel is filled; the
                    // button then only closes the popup.
                    BusMng.postTestSucNotify(this.params?.get("id"), true)
                    it?.data?.run {
                        vb.ivSucIcon.display(optString("icon"))
                        vb.tvSucTitle.text = optString("title")
                        vb.tvSucDesc.text = optString("desc")
                    }
                    vb.btn.text = "我知道了"
                    vb.btn.setOnClickListener { dismiss() }
                    vb.lyContent.visibility = View.INVISIBLE
                    vb.lySuc.visibility = View.VISIBLE
                },
                { ToastUtils.show(it) },
                { startButtonLoading() },
                { stopButtonLoading() })
        }

        // Content is shown only after all fields are filled, so partial data is not displayed.
        vb.stateLayout.showContent()
    }

    private fun startButtonLoading() {
        vb.btn.setLoadingIconState()
    }

    private fun stopButtonLoading() {
        vb.btn.setButtonEnabled()
    }


    private fun createContentView(): View {
        // apply assigns vb before the root view is returned to setContentView.
        return PopResverOrganBinding.inflate(LayoutInflater.from(context)).apply { vb = this }.root
    }

    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        // Slides in from the bottom to match the BOTTOM gravity set in init.
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM)
            .toShow()
    }

    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM)
            .toDismiss()
    }
}
