/*
 * Shows a sheet at the bottom of the screen that lists PayAction entries as tappable text rows,
 * plus a cancel button. The init block inflates the binding first, then builds one row per action
 * and adds it to itemsLayout. Tapping a row closes the sheet. If the row's key is "0", a delete
 * confirmation follows; otherwise the row's url opens in a web view. A confirmed delete sends an
 * "enroll_delete" request, and on success the caller hears about it through delSuc with the item
 * id.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.meldano.app.R
import com.meldano.app.binding.PopBottomItemBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.lesson.course.PayAction
import com.meldano.widget.pop.BasePop
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopBottomItem(
    context: Context?,
    list: List<PayAction>?,
    val delSuc: (id: String) -> Unit
) :
    BasePop(context) {
    init {
        // This must run before anything touches vb, because createContentView is what assigns vb;
        // vb.tvCancel just below would throw otherwise.
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        vb.tvCancel.setOnClickListener {
            dismiss()
        }

        // A null list adds no rows. A null context skips every row, because the row is only built
        // inside context?.run.
        list?.forEach { item ->
            context?.run {
                val view = AppCompatTextView(this)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The 15 dp vertical padding is converted to pixels with rounding: at density 3 it
                // is 15*3+0.5 = 45.5, which truncates to 45 px.
                view.setPadding(
                    0,
                    (ToolbarUtil.getDensity() * 15f + 0.5f).toInt(),
                    0,
                    (ToolbarUtil.getDensity() * 15f + 0.5f).toInt(),
                )
                view.layoutParams = params
                view.gravity = Gravity.CENTER
                view.textSize = 18f
                // Key "0" marks the delete action; it picks both this text color and the click
                // branch below.
                view.setTextColor(Color.parseColor(if (item.key == "0") "#FE4A4A" else "#0A84FF"))
                view.text = item.title
                // Each row has its own t, captured by its listener, so a tap is ignored if it
                // comes within 500 ms of that row's last accepted tap. The first tap always passes
                // because t starts at 0.
                var t = 0L
                view.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - t > 500) {
                        t = now
                        dismiss()
                        if (item.key == "0"){
                            showDeleteConfirm(item)
                        }else
                        DeepLinkRouter.openWebViewWithUrl(this, item.url, "")
                    }
                }
                vb.itemsLayout.addView(view)
            }
        }
    }

    /**
     * Opens a confirmation dialog whose confirm button, throttled to 500 ms, posts the delete
     * using the item's id and type. Success clears the current activity's loading state, shows the
     * server message, closes this sheet and calls delSuc. Failure shows the error text only.
     */
    private fun showDeleteConfirm(item: PayAction){
        CommPop(context, "删除后无法找回，确定删除吗？", 17).apply {
            findViewById<TextView>(R.id.tv_confirm).apply {
                text = "确认"
                var lastClickTime = 0L
                setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - lastClickTime > 500L) {
                        lastClickTime = now
                        // The activity is taken when the button is tapped, not when the response
                        // arrives; if none is current, the loading calls are skipped.
                        val activity = ActivityStack.instance.currentBaseActivity()
                        HttpUtils.requestBaseLists("enroll_delete", listOf("id", "type"), listOf<Any?>(item.id, item.type), {
                            activity?.dismissLoading()
                            this@PopBottomItem.showToast(it?.msg)
                            this@PopBottomItem.dismiss()
                            // A null id is reported as an empty string.
                            delSuc(item.id.orEmpty())
                        }, {
                            activity?.dismissLoading()
                            this@PopBottomItem.showToast(it)
                        })
                        // This runs as soon as the request is issued, before either callback
                        // fires.
                        dismiss()
                    }
                }
            }
        }.show()
    }

    /**
     * Set in createContentView, and reading it before that throws.
     */
    lateinit var vb: PopBottomItemBinding

    private fun createContentView(): View {
        vb = PopBottomItemBinding.inflate(LayoutInflater.from(context))
        return vb.root
    }

    override fun onCreateShowAnimation(w: Int, h: Int): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(w: Int, h: Int): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }
}
