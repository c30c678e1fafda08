/*
 * Shows one shop order's details from the shop_order_detail request, using the screen's query keys
 * and values as parameters. bindDetail passes the response data to OrderPanel, then fills the
 * content area, an optional pay bar with price and button, and a toolbar overflow item from the
 * panel's parts. Failures switch StateLayout to its error view, whose retry reruns loadDetail. A
 * PopPaySuc event also reruns it, so bindDetail must cope with binding the same views many times.
 */
package com.meldano.app.ui.order

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.StateLayout
import com.meldano.app.ui.pop.PopBottomItem
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.SpanTextBuilder
import com.meldano.app.evvelio.addBadgeToolbarItem
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.createToolbarTitle
import com.meldano.widget.order.OrderPanel
import com.meldano.widget.sur2.SurLy2

class AcShopDes : BaseActivity() {

    /**
     * Method references route success to bindDetail and failure to onLoadError. The values are
     * copied into a new ArrayList for the request.
     */
    private fun loadDetail() {
        HttpUtils.requestBaseLists("shop_order_detail", queryKeys, ArrayList<Any>(queryValues), ::bindDetail, ::onLoadError)
    }

    private fun bindDetail(bean: BaseBean2?) {
        // bean may be null, in which case OrderPanel receives null data.
        val panel = OrderPanel(bean?.data)

        findViewById<SurLy2>(R.id.surly2)?.setData(panel.content)

        // The pay bar shows only when the panel has a bottom part, and a reload without one hides
        // it again.
        findViewById<ConstraintLayout>(R.id.ly_pay)?.isVisible = panel.bottom != null
        panel.bottom?.let { bottom ->
            bottom.text?.let { t ->
                if (t.length > 5) SpanTextBuilder.of(this.findViewById(R.id.tv_price))
                    .append(t.substring(0, 5))
                    .append(t.substring(5, t.length))
                    .color(Color.parseColor("#ff1c26"))
                    .build()
            }
            findViewById<TextView>(R.id.btn_pay)?.text = bottom.button
            findViewById<AppCompatTextView>(R.id.btn_pay)?.let { payButton ->
                var lastClickTime = 0L
                payButton.setOnClickListener {
                    val now = System.currentTimeMillis()
                    // 500ms内的重复点击忽略
                    if (now - lastClickTime > 500L) {
                        lastClickTime = now
                        ViewOpenerHelper.openView(this, bottom.buttonUrl, "")
                    }
                }
            }
        }

        // 刷新toolbar
        panel.rightButtons?.let { rightButtons ->
            var item0 = findViewById<Toolbar>(R.id.toolbar)?.menu?.findItem(1)
            // The item with id 1 is added only when the toolbar lacks it, so repeated binds do not
            // stack duplicate items.
            if (item0 == null) {
                findViewById<Toolbar>(R.id.toolbar)?.addBadgeToolbarItem(
                    1,
                    R.drawable.icon_more3,
                    "更多设置"
                )?.setClickHandler {
                    PopBottomItem(this, rightButtons) {
                        // The chosen popup value is posted on the FmOrderList_del channel, then
                        // the detail screen closes.
                        LiveEventBus.get<String>("FmOrderList_del").post(it); finish()
                    }.showPopupWindow()
                }
            }
        }

        // Content is shown only after all parts above are bound.
        findViewById<StateLayout>(R.id.state_layout)?.showContent()
    }

    private fun onLoadError(msg: String?) {
        findViewById<StateLayout>(R.id.state_layout)?.showError()
        showToast(msg)
    }

    /**
     * A payment success refetches and rebinds the whole order.
     */
    private fun onPaySuccess(payId: String?) {
        loadDetail()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().init()
        setContentView(R.layout.ac_shop_des)

        AnalyticsUtil.onEvent("myorder_detail")

        // The title query parameter, when present, overrides the default title.
        findViewById<Toolbar>(R.id.toolbar)?.createToolbarTitle(getQueryParam("title") ?: "订单详情")
        findViewById<StateLayout>(R.id.state_layout).setOnRetry(::loadDetail)
        loadDetail()

        // The observer is tied to this activity's lifecycle, so events stop reaching it once the
        // screen is destroyed.
        LiveEventBus.get("PopPaySuc", String::class.java).observe(this, Observer { onPaySuccess(it) })

    }
}
