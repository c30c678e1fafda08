/*
 * Handles a tap on an order item's "more" link. A timestamp shared through lastClickRef drops
 * repeat taps that come within debounceMillis. An accepted tap opens the entity's more_url with
 * ViewOpenerHelper, or shows a fixed toast when more_url is null.
 */
package com.meldano.app.ui.order

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.toast.ToastUtils
import com.meldano.app.ui.order.FmOrderList.XiaomaipuOrderEntity
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.ItemViewType
import kotlin.jvm.internal.Ref

class MoreUrlClickListener(private val lastClickRef: Ref.LongRef, private val debounceMillis: Long, private val targetView: View, private val item: ItemViewType) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable targets always pass this check. For example, with debounceMillis 500 and a
        // last click at 1000, a tap at 1400 gives 400, which is not above 500, so it is ignored.
        if (currentTimeMillis - lastClickRef.element > debounceMillis || targetView is Checkable) {
            lastClickRef.element = currentTimeMillis
            val textView = targetView as AppCompatTextView
            if ((item as XiaomaipuOrderEntity).more_url == null) {
                ToastUtils.show("商品已下架")
            } else {
                ViewOpenerHelper.openView(
                    textView.context,
                    (item as XiaomaipuOrderEntity).more_url,
                    "",
                )
            }
        }
    }
}
