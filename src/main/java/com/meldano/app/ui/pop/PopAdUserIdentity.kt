/*
 * Shows a centered popup describing the first object of the given array. Its name and icon fill
 * the views, and tapping the row closes the popup and opens its url in a web view. With a null
 * array nothing is bound and the row gets no click handler.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.ImageLoader
import org.json.JSONArray
import org.json.JSONObject

class PopAdUserIdentity(context: Context, array: JSONArray?) : BasePop(context) {

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.CENTER)
        bindDismissClicks(R.id.btn_close)
        if (array != null) {
            // optJSONObject gives null for an empty array or a non-object first entry, which skips
            // all binding.
            array.optJSONObject(0)?.let { item: JSONObject ->
                findViewById<TextView>(R.id.tv_comp).text = item.optString("name")
                ImageLoader.loadImage(context, item.optString("icon"), findViewById<ImageView>(R.id.iv_comp))
                setClickListener(R.id.ly_comp) {
                    dismiss()
                    DeepLinkRouter.openWebViewWithUrl(this@PopAdUserIdentity.context, item.optString("url"), "")
                }
            }
        }
    }

    private fun createContentView(): View {
        return createPopupById(R.layout.pop_ad_user_identity)
    }
}
