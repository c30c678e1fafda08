/*
 * A bottom popup for paying a group-buy course order. After a 200 ms delay it sends the caller's
 * query pairs to the order-confirm endpoint and fills in the course title, the price, the pay
 * button and the offered pay methods. Picking a method stores its id in the primary button's tag.
 * Pressing the button sends the same pairs plus pay_type to the order-pay endpoint. That reply
 * either shows the success panel at once when zeroBuy is true, or hands the returned fields to
 * WeChat or Alipay through PaymentHelper, whose callbacks show the success panel or restore the
 * content. Every method works through the binding vb, which init inflates before anything else
 * reads it.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.app.binding.PopTuangouPayBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.order.PaymentHelper
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.MainThread
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.pop.BasePop
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.glide
import com.evvelio.alibx.resetLoading
import com.evvelio.alibx.setLoading
import org.json.JSONObject
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * The query's keys and values are sent as two separate lists; they pair up because a Map iterates
 * its keys and its values in the same order.
 */
class PopTuangouPay constructor(context: Context, val query: Map<String, String>) : BasePop(context) {
    /**
     * Assigned only inside createContentView, which the first line of init calls.
     */
    lateinit var vb: PopTuangouPayBinding

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        // vb is assigned in createContentView(); it must already be set when this block runs, or the
        // lateinit access throws UninitializedPropertyAccessException.
        setAdjustInputMode(vb.stateLayout, 589824)
        // The division happens before the multiplication, so a 2401 px screen gives 800 * 2 =
        // 1600.
        setMaxHeight(ScreenUtils2.getScreenHeight() / 3 * 2)

        vb.ivClose.setOnClickListener { dismiss() }
        // The popup opens in the loading state with the success panel hidden; one of the request
        // callbacks later switches it to content.
        vb.stateLayout.showLoading()
        vb.lySuc.visibility = View.GONE
        // Exceptions thrown synchronously while starting the request are printed and swallowed,
        // which leaves the loading state on screen.
        MainThread.postDelayed({
            try {
                requestConfirm()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 200L)
        vb.btnReturn.setOnClickListener { dismiss() }
    }

    /**
     * One dp in pixels, computed on first use; it draws the border of the selected pay-method
     * tile.
     */
    private val strokeWidth: Int by lazy { dpToPx(1f) }

    /**
     * 确认支付
     */
    private fun submitOrder(payType: String) = HttpUtils.requestWithLoading("user_course_group_orderpay",
        ArrayList<String>().apply {
            // pay_type is appended last to both lists, so it keeps the same index in each and
            // stays paired with its value.
            addAll(query.keys)
            add("pay_type")
        },
        ArrayList<String>().apply {
            addAll(query.values)
            // payType is the id that selectPayMethod stored in the primary button's tag.
            add(payType)
        },
        { json ->
            // 有些没有 data
            json?.data?.let { data ->
                JsonArrayUtil.parseChild(data, "success") { Suc(it) }?.let { suc ->
                    vb.ivSucIcon.glide(suc.icon)
                    vb.tvSucTitle.text = suc.title
                    vb.tvSucDesc.text = suc.desc

                    // This only sets the return button's text; its dismiss click handler was
                    // already attached in init.
                    vb.btnReturn.text = suc.button1_title
                    vb.btnOrder.text = suc.button2_title
                    // The order button dismisses the popup first and then opens button2_url, using
                    // the clicked view's context.
                    vb.btnOrder.setOnClickListener { view ->
                        dismiss()
                        ViewOpenerHelper.openView(view.context, suc.button2_url)
                    }
                }
            }
            // This check is independent of whether success parsed; a missing data object or a
            // missing key counts as false.
            val isZeroBuy: Boolean =
                json?.data?.optBoolean("zeroBuy") == true
            if (isZeroBuy) {
                vb.lyContent.visibility = View.INVISIBLE
                vb.lySuc.visibility = View.VISIBLE
                vb.btnPrimary.visibility = View.GONE
                vb.stateLayout.showContent()
            } else {
                // Id "2" selects WeChat and any other id selects Alipay; with no data object,
                // neither branch runs.
                json?.data?.let { data -> startPay(payType == "2", data) }
            }
        },
        { err -> showToast(err) },
        { setLoading(vb.btnPrimary) },
        { resetLoading(vb.btnPrimary) })


    /**
     * Starts the native payment from the fields the order-pay reply returned, then reports the
     * result through a toast and the success panel.
     */
    private fun startPay(isWechat: Boolean, data: JSONObject) {
        if (isWechat) {
            data.run {
                val appId = optString("appid")
                val noncestr = optString("noncestr")
                val aPackage = optString("package")
                val partnerid = optString("partnerid")
                val prepayid = optString("prepayid")
                val timestamp = optString("timestamp")
                val sign = optString("sign")
                // optString yields "" for an absent key, so the blank checks also catch fields the
                // server left out.
                if (appId.isNullOrBlank() || noncestr.isNullOrBlank() || aPackage.isNullOrBlank() || partnerid.isNullOrBlank()
                    || prepayid.isNullOrBlank() || timestamp.isNullOrBlank() || sign.isNullOrBlank()
                ) {
                    ToastUtils.show("订单异常 2")
                    return
                }
                PaymentHelper.payByWechatWithResult(
                    ActivityStack.instance.currentActivity,
                    appId,
                    noncestr,
                    aPackage,
                    partnerid,
                    prepayid,
                    timestamp,
                    sign
                ) { errCode: Int? ->
                    if (errCode == 0) {
                        ToastUtils.show("微信支付成功")
                        showPaySuccess()
                    } else {
                        vb.stateLayout.showContent()
                        ToastUtils.show("微信支付失败")
                    }
                }
            }
        } else {
            // Alipay needs one prepared order string, where WeChat needs seven separate fields.
            val pay = data.optString("pay");
            if (pay.isNullOrBlank()) {
                ToastUtils.show("订单异常 1")
                vb.stateLayout.showContent()
                return
            }
            PaymentHelper.payByAlipay(
                ActivityStack.instance.currentActivity,
                pay, object : PaymentHelper.AlipayCallback {
                    override fun onStart() {}
                    override fun onFinish(success: Boolean) {
                        if (success) {
                            ToastUtils.show("支付宝支付成功")
                            showPaySuccess()
                        } else {
                            // Making lyContent visible again undoes the INVISIBLE state that
                            // showPaySuccess may have set.
                            vb.lyContent.visibility = View.VISIBLE
                            vb.stateLayout.showContent()
                            ToastUtils.show("支付宝支付失败")
                        }
                    }
                })
        }
    }

    /**
     * Shared by both payment success paths and matching the zeroBuy branch; INVISIBLE hides the
     * order content while keeping its layout space.
     */
    private fun showPaySuccess() {
        vb.lyContent.visibility = View.INVISIBLE
        vb.lySuc.visibility = View.VISIBLE
        vb.btnPrimary.visibility = View.GONE
        vb.stateLayout.showContent()
    }

    /**
     * Holds the success panel's icon and texts and the second button's link, read from the reply's
     * "success" object.
     */
    private class Suc(obj: JSONObject) : JsonArrayUtil(obj, true) {
        var icon: kotlin.String? = null
        var title: kotlin.String? = null
        var desc: kotlin.String? = null
        var button1_title: kotlin.String? = null
        var button1_url: kotlin.String? = null
        var button2_title: kotlin.String? = null
        var button2_url: kotlin.String? = null
    }

    /**
     * The order-confirm reply: the captions for course and price, the pay button label and the
     * offered pay methods.
     */
    private class Data(obj: JSONObject) : JsonArrayUtil(obj, true) {
        var course_title: kotlin.String? = null
        var course_value: kotlin.String? = null
        var money_title: kotlin.String? = null
        var money_value: kotlin.String? = null
        var money_color: kotlin.String? = null
        var pay_button: kotlin.String? = null
        var pay_methods: List<Pay>? = null
    }

    /**
     * One offered pay method; requestConfirm handles only id "2" (WeChat) and id "1" (Alipay), and
     * selected marks the default choice.
     */
    private class Pay(obj: JSONObject) : JsonArrayUtil(obj, true) {
        var id: kotlin.String? = null
        var icon: kotlin.String? = null
        var title: kotlin.String? = null
        var selected: kotlin.Boolean? = null
    }

    /**
     * A failure shows the error and closes the popup; on success the content is shown even when
     * data is absent or fails to parse.
     */
    private fun requestConfirm() = HttpUtils.request("user_course_group_orderconfirm", ArrayList<String>().apply { addAll(query.keys) },
        ArrayList<String>().apply { addAll(query.values) },
        { json ->
            json?.data?.let { data ->
                JsonArrayUtil.parse(data) { Data(it) }?.let { data ->
                    vb.tvTitleName.text = data.course_title
                    vb.tvTitle.text = data.course_value
                    vb.tvPriceName.text = data.money_title
                    // Any "￥" is stripped before one is prefixed, so "￥99" and "99" both become
                    // "￥99".
                    vb.tvAlipaySub.text = "￥${data.money_value?.replace("￥", "")}"
                    vb.btnPrimary.text = data.pay_button
                    // Both tiles are hidden first, so only methods in the list appear; ids other
                    // than "1" and "2" are ignored.
                    vb.lyWechat.visibility = View.GONE
                    vb.lyAlipay.visibility = View.GONE
                    data.pay_methods?.forEach { pay ->
                        when (pay.id) {
                            "2" -> {
                                vb.lyWechat.visibility = View.VISIBLE
                                vb.tvWechat.text = pay.title
                                vb.ivWechat.glide(pay.icon) {}
                                // If several methods are marked selected, the last one processed
                                // wins, because each call overwrites the button's tag.
                                if (pay.selected == true) selectPayMethod(true, pay.id)
                                vb.lyWechat.setOnClickListener { selectPayMethod(true, pay.id) }
                            }
                            "1" -> {
                                vb.lyAlipay.visibility = View.VISIBLE
                                vb.tvAlipay.text = pay.title
                                vb.ivAlipay.glide(pay.icon) {}
                                if (pay.selected == true) selectPayMethod(false, pay.id)
                                vb.lyAlipay.setOnClickListener { selectPayMethod(false, pay.id) }
                            }
                        }
                    }
                    // The 10 dp gap is added only when both tiles are visible side by side.
                    if (vb.lyAlipay.visibility == View.VISIBLE && vb.lyWechat.visibility == View.VISIBLE) {
                        vb.lyAlipay.layoutParams.run {
                            // should invoke requestLayout
                            (this as ViewGroup.MarginLayoutParams).leftMargin = dpToPx(10f)
                            vb.lyAlipay.layoutParams = this
                        }
                    }
                    vb.btnPrimary.setOnClickListener { view ->
                        // no pay method selected yet
                        if (view.tag?.toString().isNullOrBlank()) return@setOnClickListener
                        // With an "fr" value of "tgk" one event is logged, any other value logs
                        // the second event, and without "fr" nothing is logged.
                        if (query.containsKey("fr")) {
                            if (query["fr"] == "tgk")
                                AnalyticsUtil.onEvent("org_tuan_buy_make_submit") else AnalyticsUtil.onEvent("org_tuan_more_buy_submit")
                        }
                        submitOrder(view.tag.toString())
                    }
                }
            }
            vb.stateLayout.showContent()
        },
        { err -> showToast(err); dismiss() })

    /**
     * Gives the chosen tile a 1 dp border and a checked icon, clears the other tile, and stores
     * the id that the primary button later sends as pay_type.
     */
    private fun selectPayMethod(isWechat: Boolean, id: String?) {
        vb.lyWechat.setStrokeWidth(if (isWechat) strokeWidth else 0)
        vb.lyAlipay.setStrokeWidth(if (isWechat) 0 else strokeWidth)
        vb.ivWechatCheckbox.setImageResource(if (isWechat) R.drawable.icon_check_box_s else R.drawable.icon_check_box_n)
        vb.ivAlipayCheckbox.setImageResource(if (isWechat) R.drawable.icon_check_box_n else R.drawable.icon_check_box_s)
        vb.btnPrimary.tag = id
    }

    /**
     * Must run before any other access to vb; init calls it first for that reason.
     */
    private fun createContentView(): View {
        vb = PopTuangouPayBinding.inflate(LayoutInflater.from(context))
        return vb.root
    }

    /**
     * The popup slides in from the bottom edge and slides back out toward it on dismiss.
     */
    override fun onCreateShowAnimation(w: Int, h: Int): Animation = AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    override fun onCreateDismissAnimation(w: Int, h: Int): Animation = AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
}
