/*
 * Shared UI setup for an application: init stores the Application and installs a toast style.
 * ViewPager and MagicIndicator are wired so page events reach both. Toolbars get a back button and
 * a styled title. A JSON item's "style" string is mapped to a list index that the adapter uses as
 * its view type.
 */
package com.meldano.widget

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.hjq.toast.ToastUtils
import com.hjq.toast.style.ToastBlackStyle
import com.meldano.widget.ktx.adapter.DiffBaseAdapter
import com.meldano.widget.evvelio.MenuHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import org.json.JSONObject

object WidgetHelper {

    /**
     * Null until init runs; only init can assign it.
     */
    @JvmStatic
    var app: Application? = null
        private set

    @JvmStatic
    fun bindPagerWithIndicator(pager: ViewPager, indicator: MagicIndicator, onPageSelected: (Int) -> Unit) {
        // Relays every pager event to the indicator so its tabs follow the swipe.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)

                // Runs after the indicator has already moved to the new page.
                onPageSelected.invoke(position)
            }
        })
    }

    @JvmStatic
    fun createToolbarTitle(toolbar: Toolbar?, title: String): AppCompatTextView? {
        if (toolbar == null) {
            return null
        }
        toolbar.setNavigationIcon(R.drawable.icon_return)
        val context = toolbar.context
        // Only an Activity context gets a back action that finishes it; other contexts keep the
        // icon without a click handler.
        if (context is Activity){
            toolbar.setNavigationOnClickListener {
                context.finish()
            }
        }
        return MenuHelper.createTitle(toolbar, title).apply {
            // This setter takes the size in sp.
            textSize = 16f
            setTextColor(Color.parseColor("#222222"))
        }
    }


    /**
     * setTitle, setToolbarTitle and setupToolbar are aliases with identical behavior.
     */
    @JvmStatic
    fun setTitle(toolbar: Toolbar?, title: String): AppCompatTextView? = createToolbarTitle(toolbar, title)

    @JvmStatic
    fun setToolbarTitle(toolbar: Toolbar?, title: String): AppCompatTextView? = createToolbarTitle(toolbar, title)

    @JvmStatic
    fun setupToolbar(toolbar: Toolbar?, title: String): AppCompatTextView? = createToolbarTitle(toolbar, title)

    @JvmStatic
    fun init(
        appCtx: Application
    ) {
        app = appCtx

        // The ToastStyle built here uses dp2px, which reads the system density on its first use.
        ToastUtils.init(appCtx, ToastStyle(appCtx))
    }

    /**
     * A name's position is its view type, so reordering entries changes the type numbers. Lookups
     * use indexOf, so a name listed twice resolves to its earlier position.
     */
    val styleNames by lazy {
        arrayListOf(
            "teacher_head_banner",   // 0
            "teacher_direction",   // 1
            "quality_teacher_item",   // 2
            "holland_title",   // 3
            "holland_special",   // 4
            "holland_result_head",   // 5
            "holland_result_desc",   // 6
            "holland_result_radar",   // 7
            "holland_result_item_desc",   // 8
            "holland_title",   // 9
            "test_recommend_content_title",   // 10
            "test_recommend_content_item",   // 11
            "test_recommend_content_school",   //12
            "holland_head_title",   // 13
            "holland_bold_title",   // 14
            "test_recommend_directions",   // 15
            "test_recommend_title_v2",   // 16
            "test_recommend_teachers",   // 17
            "bbs_item",   // 18
            "bbs_more",   // 19
            "bbs_recommend_users_list",   // 20
            "bbs_follow_find_tag",   // 21
            "bbs_follow_tag_empty",   // 22
            "bbs_recommend_tag_list",   // 23
        )
    }


    open class StyleItem(private val root: JSONObject? = null) {

        /**
         * Computed once. It is null when root is null, and JSONObject.optString gives an empty
         * string when the key is absent.
         */
        val style by lazy {
            root?.optString("style")
        }

        /**
         * Index of style in styleNames, for example "bbs_item" gives 18. Unknown, empty or null
         * styles give -1.
         */
        val styleV by lazy {
            val list = styleNames
            if (list.contains(style)) {
                list.indexOf(style)
            } else {
                -1
            }
        }

        fun getRoot(): JSONObject? {
            return root
        }

    }

    abstract class StyleAdapter : DiffBaseAdapter<StyleItem>() {
        override fun getItemViewType(position: Int): Int {
            // Every item with an unlisted style shares view type -1.
            return getData()[position].styleV
        }

        /**
         * Uses the same lookup as StyleItem.styleV, so it matches the view types returned by
         * getItemViewType.
         */
        fun indexOfStyle(style: String?): Int {
            return if (WidgetHelper.styleNames.contains(style)) {
                WidgetHelper.styleNames.indexOf(style)
            } else {
                -1
            }
        }
    }

    /**
     * All sizes are converted from dp to pixels at the current screen density.
     */
    class ToastStyle(context: Context?) : ToastBlackStyle(context) {
        override fun getCornerRadius(): Int {
            return dp2px(20f)
        }

        override fun getPaddingStart(): Int {
            return dp2px(16f)
        }

        override fun getPaddingTop(): Int {
            return dp2px(7f)
        }

        override fun getBackgroundColor(): Int {
            // ARGB with alpha 0xb3 (179 of 255, about 70% opaque) over black.
            return 0xb3000000.toInt()
        }

        override fun getTextColor(): Int {
            return Color.WHITE
        }
    }
}

fun ViewPager.bindPagerWithIndicator(indicator: MagicIndicator, onPageSelected: (Int) -> Unit) =
    WidgetHelper.bindPagerWithIndicator(this, indicator, onPageSelected)

fun Toolbar.createToolbarTitle(title: String): AppCompatTextView? = WidgetHelper.createToolbarTitle(this, title)
