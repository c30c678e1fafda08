/*
 * Handles a tap on an order item's shop link and opens the entity's url with ViewOpenerHelper. A
 * timestamp shared through lastClickRef ignores repeat taps that come within debounceMillis.
 */
package com.meldano.app.ui.order

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView
import com.meldano.app.ui.order.FmOrderList.XiaomaipuOrderEntity
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.ItemViewType
import kotlin.jvm.internal.Ref

class ShopUrlClickListener(private val lastClickRef: Ref.LongRef, private val debounceMillis: Long, private val targetView: View, private val item: ItemViewType) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable target views skip the debounce window. Every accepted tap stores its time,
        // which restarts the window for every listener sharing lastClickRef.
        if (currentTimeMillis - lastClickRef.element > debounceMillis || targetView is Checkable) {
            lastClickRef.element = currentTimeMillis
            ViewOpenerHelper.openView((targetView as AppCompatTextView).context, (item as XiaomaipuOrderEntity).url)
        }
    }
}
