/*
 * Binds one order card in the SurLy2 list from an OrderDetail. It fills the avatar and text fields
 * and builds a highlighted amount line. It colors the pay-state label by state code, styles the
 * cancel and pay buttons, and wires three debounced click targets. Pay and card clicks open the
 * order's url, while the more button opens moreUrl or shows a toast when moreUrl is null.
 */
package com.meldano.widget.sur2.item

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import com.hjq.toast.ToastUtils
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.binding.ShopListItemBinding
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.span.SpanBuilder
import com.meldano.widget.ktx.StateColorBuilder
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.ktx.density
import com.meldano.widget.order.OrderDetail
import com.meldano.widget.sur2.SurLy2.BindingItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType
import com.evvelio.alibx.DrawableFactory

internal class ShopListItem(adapter: ItemAdapter) :
  BindingItemHolder<ShopListItemBinding>(
    adapter,
    ItemType.shop_list_item.value,
    factory = { inflater, parent -> ShopListItemBinding.inflate(inflater, parent, false) }) {
  @SuppressLint("SetTextI18n")
  override fun onBind(helper: ViewBindingHolder<ShopListItemBinding>, item: Item) {
    val bean = item.bean.let { it as? OrderDetail ?: OrderDetail(it.obj) }
    helper.binding.apply {
      GlideImageLoader.loadUserIcon(context, bean.avatar, ivAvatar)
      tvName.text = bean.name
      tvTitle.text = bean.title
      tvPrice.text = bean.price
      tvDate.text = bean.createDate
      tvPayState.text = bean.state
      tvPay.text = bean.payButton
      tvCancel.text = bean.cancelButton
      // When countFormat is null this block does not run and tvPayDes is not written here.
      bean.countFormat?.apply {
        if (!this.contains("￥")) {
          tvPayDes.text = bean.countFormat
          return@apply
        }
        val red = Color.parseColor("#FE4A4A")
        // Only the text before the first ￥ is kept, followed by ￥ and bean.price, both red, with
        // the price enlarged and bold; anything after ￥ in countFormat is dropped. For example,
        // "Total ￥9" with price "12.50" shows as "Total ￥12.50".
        SpanBuilder.of(tvPayDes).append(split("￥")[0])
          .append("￥").color(red)
          .append("${bean.price}").color(red).size(18, true).bold().apply()
      }
      // 500ms 内的重复点击忽略
      var moreClickTime = 0L
      tvMore.setOnClickListener {
        val now = System.currentTimeMillis()
        // A click is accepted when more than 500 ms have passed since the last accepted one, or
        // always when the view implements Checkable. The timestamp lives inside this bind call, so
        // every rebind starts from 0 and the next click passes.
        if (now - moreClickTime > 500L || tvMore is Checkable) {
          moreClickTime = now
          if (bean.moreUrl == null) {
            ToastUtils.show("商品已下架")
          } else {
            ViewOpenerHelper.openView(context, bean.moreUrl, "")
          }
        }
      } // 更多 && 跳转
      tvMore.text = "${bean.more}"

      // The bottom button row is shown only when stateCode is "1" and is GONE, taking no layout
      // space, for every other code.
      lyBottom.visibility = if (bean.stateCode == "1") View.VISIBLE else View.GONE

      val orange = Color.parseColor("#FF5700")
      val blue = Color.parseColor("#0A84FF")
      val gray = Color.parseColor("#999999")
      // Dp-to-pixel values are rounded to the nearest integer. For example, at density 3, 3 * 0.5
      // + 0.5 = 2.0 gives a 2 px stroke.
      val widthSec = (density * 0.5f + 0.5f).toInt()
      val widthFir = (density * 1f + 0.5f).toInt()

      // 支付状态
      tvPayState.setTextColor(StateColorBuilder(orange) {
        setSelected(blue)
        setChecked(gray)
      }.build())
      // The color list is orange by default, blue in the selected state and gray in the checked
      // state. A stateCode of "2" sets selected, "10" sets checked, and any other code leaves both
      // off.
      tvPayState.isSelected = bean.stateCode == "2"
      tvPayState.isChecked = bean.stateCode == "10"

      // This shared corner radius for both buttons is 16 dp in pixels, for example 48.5 at density
      // 3.
      val corner = density * 16f + 0.5f
      // 取消支付
      Color.parseColor("#666666").also {
        tvCancel.setTextColor(it)
        // The cancel button gets an outline-only shape: a widthSec stroke in the same gray as its
        // text and no fill color.
        tvCancel.background = DrawableFactory.createGradientDrawable {
          cornerRadius = corner
          setStroke(widthSec, it)
        }

      }
      tvPay.setTextColor(Color.WHITE)
      // The pay button gets a filled rounded shape in blue behind white text.
      tvPay.background = DrawableFactory.createGradientDrawable {
        cornerRadius = corner
        setColor(blue)
      }
      var payClickTime = 0L
      tvPay.setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - payClickTime > 500L || tvPay is Checkable) {
          payClickTime = now
          // The pay button and the whole card both open bean.url with an empty third argument, so
          // they lead to the same place.
          ViewOpenerHelper.openView(context, bean.url, "")
        }
      }
      var itemClickTime = 0L
      helper.itemView.setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - itemClickTime > 500L || helper.itemView is Checkable) {
          itemClickTime = now
          ViewOpenerHelper.openView(context, bean.url, "")
        }
      }
    }
  }

  companion object
}
