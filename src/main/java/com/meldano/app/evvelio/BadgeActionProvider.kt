/*
 * Supplies a toolbar action view that shows the menu item's icon with a small round badge over its
 * upper-right area. The view is built once, lazily, by container, and that build also fills
 * iconView and badge. Both stay null until onCreateActionView or setClickHandler first reads
 * container. Clicks anywhere on the view go to an optional handler, which receives the provider
 * itself.
 */
package com.meldano.app.evvelio

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ActionProvider

class BadgeActionProvider(context: Context?, private val menuItem: MenuItem) : ActionProvider(context) {
    /**
     * Width is the action bar default height less 10dp. For example, at density 3 with a 168px
     * height it is 168 - 30 = 138px, which gives a 69px icon. Reading container throws if context
     * is null.
     */
    private val container by lazy {
        FrameLayout(context!!).also {
            val ht = context.resources.getDimensionPixelSize(com.meldano.app.R.dimen.abc_action_bar_default_height_material)
            val pp = (10 * context.resources.displayMetrics.density).toInt()
            it.layoutParams = ViewGroup.LayoutParams(ht - pp, ViewGroup.LayoutParams.MATCH_PARENT)
            val typedValue = TypedValue()
            with(it.context.theme) { resolveAttribute(android.R.attr.actionBarItemBackground, typedValue, true) }
            it.setBackgroundResource(typedValue.resourceId)
            iconView = AppCompatImageView(context).also { v ->
                v.layoutParams = FrameLayout.LayoutParams(it.layoutParams.width / 2, it.layoutParams.width / 2).apply { gravity = Gravity.CENTER }
                v.scaleType = ImageView.ScaleType.CENTER
                v.setImageDrawable(menuItem.icon)
                badge = BadgeTextView2(context).apply {
                    val sd = (14 * context.resources.displayMetrics.density).toInt()
                    this.layoutParams = FrameLayout.LayoutParams(sd, sd).apply {
                        gravity = Gravity.CENTER
                        // Under centre gravity in a FrameLayout, leftMargin moves the badge right
                        // and bottomMargin moves it up, each by a quarter of the container width.
                        leftMargin = it.layoutParams.width / 4
                        bottomMargin = leftMargin
                    }
                    this.gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    this.textSize = 9F
                    this.visibility = View.INVISIBLE
                }

                // The badge is added after the icon, so it is drawn on top of it.
                it.addView(v)
                it.addView(badge)

            }
        }
    }
    /**
     * These plain null initializers run when the object is built, while container is still
     * unbuilt, so its later assignments survive; an eager container would be overwritten here.
     */
    private var iconView: AppCompatImageView? = null
    private var badge: BadgeTextView2? = null

    // 必须是个复写的方法
    override fun onCreateActionView(): View = container

    fun setClickHandler(onClick: ((BadgeActionProvider) -> Unit)?): BadgeActionProvider {
        container.setOnClickListener { dispatchClick(onClick, provider = this, view = it) }
        return this
    }

    private fun dispatchClick(onClick: ((BadgeActionProvider) -> Unit)?, provider: BadgeActionProvider, view: View?) { onClick?.invoke(provider) }
}
