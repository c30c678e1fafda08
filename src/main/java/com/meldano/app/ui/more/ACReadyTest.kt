/*
 * Test landing screen. It requests "test_index" with the activity's query keys and values plus the
 * app version, parses the response data into Entity and fills the title, texts, cover, tips and an
 * optional action button. Content is shown only after every view is filled; a failure shows the
 * error state, whose retry calls loadData again.
 */
package com.meldano.app.ui.more

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import com.meldano.app.AppConfig
import com.meldano.app.binding.ActivityAcreadyTestBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.WidgetHelper
import com.evvelio.alibx.glide
import com.evvelio.alibx.setOnSingleClickListener
import com.evvelio.alibx.JsonArrayUtil
import org.json.JSONObject

class ACReadyTest : BaseActivity() {

    /**
     * Holds the response data the views read; the nested Button describes the optional action
     * button's title, target, background and text color.
     */
    private class Entity(json: JSONObject? = null) : JsonArrayUtil(json, true) {
        var name: String? = null
        var desc: String? = null
        var image: String? = null
        var remark: String? = null
        var tips: String? = null
        var enum: String? = null
        var button: Button? = null

        class Button(json: JSONObject? = null) : JsonArrayUtil(json, true) {
            var title: String? = null
            var url: String? = null
            var bg: String? = null
            var color: String? = null
        }
    }

    private val binding by lazy { ActivityAcreadyTestBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        AnalyticsUtil.onEvent("test_main")

        WidgetHelper.createToolbarTitle(binding.toolbar, "")

        // The retry action reruns the same request, so a failed load can be repeated.
        binding.stateLayout.setRetryAction { loadData() }
        loadData()
    }

    private fun loadData() {
        // Keys and values are parallel lists: "version" and VERSION_NAME are appended last to
        // each, so they stay at matching indexes.
        HttpUtils.requestBaseLists("test_index", ArrayList<String>().apply {
            addAll(queryKeys)
            add("version")
        }, ArrayList<Any>().apply {
            addAll(queryValues)
            add(AppConfig.VERSION_NAME())
        }, {
            // it?.data may be null, in which case Entity is built from null.
            val entity = Entity(it?.data)

            binding.tvTitle.text = entity.name
            binding.tvFooter.text = entity.desc
            binding.tvContent.text = entity.remark
            binding.tvSubContent.text = entity.enum
            binding.ivCover.glide(entity.image)

            // The whole button setup is skipped when the response has no button.
            entity.button?.let { button ->
                binding.btnAction.text = button.title
                binding.btnAction.backgroundTintList =
                    ColorStateList.valueOf(try { Color.parseColor(button.bg) } catch (e: Exception) { 0xFF0A84FF.toInt() })
                binding.btnAction.setTextColor(
                    try {
                        Color.parseColor(button.color)
                    } catch (e: Exception) {
                        Color.WHITE
                    })
                // A single click opens button.url through ViewOpenerHelper.
                binding.btnAction.setOnSingleClickListener { v ->
                    ViewOpenerHelper.openView(v.context, button.url)
                }
            }

            // Tips are rendered as HTML; a null value becomes an empty string.
            binding.tvTips.text = Html.fromHtml(entity.tips ?: "")

            binding.stateLayout.showContent()
        }, {
            binding.stateLayout.showError()
        })
    }
}
