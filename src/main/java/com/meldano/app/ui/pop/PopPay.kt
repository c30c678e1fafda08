/*
 * Shows a bottom payment-method picker for one order. Construction requests enroll_pay with the
 * order id, pay type and source, and the companion callbacks either render the returned
 * PaymentPanel content or toast the error and close. The pay button starts a WeChat or Alipay
 * payment for each selected PayItem, choosing by the item's payName. Alipay results arrive through
 * a callback, while WeChat results arrive as an action_wx_pay broadcast. A receiver registered in
 * init catches that broadcast, and it is unregistered on dismiss. Both success paths post the
 * order id on the PopPaySuc LiveEventBus channel and close the popup.
 */
package com.meldano.app.ui.pop

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldano.app.binding.PopPayBinding
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.Order
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.order.PaymentManager
import com.meldano.widget.lesson.course.PaymentPanel
import com.meldano.widget.pop.BasePop
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/** 选择付款方式 */
class PopPay(context: Context?, private val orderId:String?, private val payType:String?, private val source:String?) : BasePop(context) {
    lateinit var viewBinding: PopPayBinding
    /**
     * Created lazily on its first use in init. The register call and the dismiss callback share
     * this one instance, so the same object that was registered is the one unregistered.
     */
    private val receiver by lazy { WxPayReceiver() }
    /**
     * Returns the order id given at construction, which is the payload of both success events.
     */
    fun getPayId():String?{
        return orderId
    }

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        // The state layout's retry action repeats the same pay-info request.
        viewBinding.stateLayout.setReloadListener { reloadOnShow(this) }

        // Fetches the payment options. The pay button is made visible only in onPayInfoLoaded.
        requestPayInfo()

        viewBinding.btnPay.setOnClickListener(object : View.OnClickListener {
            private var clickTime: Long = 0
            override fun onClick(v: View) {
                val time = System.currentTimeMillis()
                if (time - clickTime > 500) {
                    clickTime = time
                    val adapter = viewBinding.surLy.getAdapter()
                    val ff = adapter.data
                    // Keeps only the row beans that are PayItem and selected, and skips other bean
                    // types. Each selected item then starts its own payment.
                    val selectedItems = ff.map {it.bean}.filter { it is PaymentPanel.PayItem }.filter { (it as PaymentPanel.PayItem).isSelected }
                            .map { it as PaymentPanel.PayItem }
                    selectedItems.forEach {
                        val o = Order()
                        o.id= it.id
                        o.notifyURL=it.notifyUrl
                        o.title=it.name
                        o.price=it.price
                        o.description=it.description
                        val payName = it.payName
                        // An item with a null payName starts nothing. A name containing the WeChat
                        // text goes to payWechat, and every other name goes to Alipay.
                        if (payName != null) {
                            if (payName.contains("微信")){
                                PaymentManager.getInstance().payWechat(context, o)
                            }else{
                                // Code 1 is success. Code 2 means the result is still being
                                // confirmed and leaves the popup open, and any other code is
                                // reported as failure.
                                PaymentManager.getInstance().payAlipay(context, o, object : PaymentManager.PayResultCallback {
                                    override fun onResult(code: Int) {
                                        when (code) {
                                            1 -> {
                                                showToast("支付宝支付成功")
                                                LiveEventBus.get<String>("PopPaySuc").post(getPayId())
                                                dismiss()
                                            }
                                            2 ->{
                                                showToast("支付结果确认中")
                                            }
                                            else -> {
                                                showToast("支付宝支付失败")
                                            }
                                        }
                                    }
                                })

                            }
                        }
                    }
                } else {
                    return
                }
            }

        })
        // WeChat outcomes come back as broadcasts rather than a callback. Code 1 is success and 2
        // is cancel. Anything else, including a missing num extra read as 0, is reported as
        // failure.
        receiver.register(context){
            when (it) {
                1->{
                    showToast("微信支付成功")
                    LiveEventBus.get<String>("PopPaySuc").post(getPayId())
                    dismiss()
                }
                2->{
                    showToast("微信支付取消")
                }
                else->{
                    showToast("微信支付失败")
                }
            }
        }
        // Unregisters the receiver and clears PaymentManager's loading whenever the popup closes,
        // for any reason.
        setOnDismissCallback {
            receiver.unregister(context)
            PaymentManager.getInstance().dismissLoading()
        }
    }

    companion object {
        /**
         * These companion helpers receive the popup explicitly, so the callbacks reach its binding
         * only through the passed instance.
         */
        private fun reloadOnShow(pay: PopPay) {
            pay.requestPayInfo()
        }

        /**
         * A null response hands null data to PaymentPanel. This is the only place where content is
         * shown and the pay button revealed.
         */
        private fun onPayInfoLoaded(pay: PopPay, v: BaseBean2?) {
            pay.viewBinding.apply {
                val panel = PaymentPanel(v?.data)
                surLy.setData(panel.getContent())
                btnPay.visibility = View.VISIBLE
                stateLayout.showContent()
            }
        }

        /**
         * A failed load shows the error and closes the popup straight away.
         */
        private fun onPayInfoError(pay: PopPay, error: String?) {
            pay.showToast(error)
            pay.dismiss()
        }
    }

    /** 请求支付信息 */
    private fun requestPayInfo() {
        // The values must stay in the same order as the keys id, type and fr, and null values are
        // passed as they are.
        HttpUtils.requestBaseLists(
            "enroll_pay",
            listOf("id", "type", "fr"),
            listOf(orderId, payType, source),
            { v -> onPayInfoLoaded(this, v) },
            { error -> onPayInfoError(this, error) }
        )
    }

    /**
     * Holds a single callback, and each register call replaces it. Intents with an empty action
     * are ignored, and only action_wx_pay invokes the callback.
     */
    private class WxPayReceiver : BroadcastReceiver() {
        private var num: ((Int) -> Unit)? = null
        fun register(context: Context?, num: (Int) -> Unit) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("action_wx_pay")
            // From Android 13 (TIRAMISU) the receiver is registered as not exported, so only
            // broadcasts from this app reach it. Older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context?.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context?.registerReceiver(this, intentFilter)
            }
            this.num = num
        }

        fun unregister(context: Context?) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // That exception is swallowed, so a dismiss without a live registration does not
            // crash.
            try {
                context?.unregisterReceiver(this)
            } catch (ignored: IllegalArgumentException) {
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            when (action) {
                "action_wx_pay" -> num?.invoke(intent.getIntExtra("num", 0))
            }
        }
    }

    private fun createContentView(): View {
        viewBinding = PopPayBinding.inflate(LayoutInflater.from(context))
        return viewBinding.root
    }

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
