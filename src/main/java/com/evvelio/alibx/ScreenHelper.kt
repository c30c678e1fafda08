/*
 * Screen measurement and system bar helper. Bar heights come from the framework's dimen resources
 * looked up by name. The navigation bar height is reported only when gesture navigation seems off
 * and the real display is larger than the app area. applyWindowStyle makes the window draw behind
 * the system bars, then sets bar colors, may add a bottom margin to the content view, and sets
 * light or dark bar icons through WindowInsetsControllerCompat. Most entry points accept null and
 * return 0, false or nothing.
 */
package com.evvelio.alibx

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

object ScreenHelper {

    /**
     * True on API 30 (R) and above, computed once on first read.
     */
    private val apiAtLeast30Lazy = lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    private fun getDimenByName(context: Context, name: String): Int {
        val resources = context.resources
        // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then throws
        // Resources.NotFoundException, so callers must pass names that exist.
        val identifier = resources.getIdentifier(
            name, "dimen", "android"
        )
        return resources.getDimensionPixelSize(identifier)
    }

    @Suppress("DEPRECATION")
    private fun getDisplayMetrics(context: Context?): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        context ?: return displayMetrics
        // Real metrics include system bar areas. A null context returns a DisplayMetrics whose
        // sizes are all 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context is Activity)
            context.display?.getRealMetrics(displayMetrics)
        else {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)
                ?.defaultDisplay?.getRealMetrics(displayMetrics)
        }
        return displayMetrics
    }

    /**
     * 获取 content View
     */
    fun getContentView(window: Window?): View? =
        window?.findViewById<ViewGroup>(android.R.id.content)

    /**
     * 获取底部虚拟导航栏高度
     */
    fun getNavigationBarHeight(context: Context?): Int {
        if (context == null) return 0
        // Gesture navigation is checked first; with it on, the height is 0 even if a bar area
        // exists.
        if (isGestureNavigationEnabled(context)) return 0
        if (!hasNavigationBar(context)) return 0
        return getDimenByName(context, "navigation_bar_height")
    }

    /**
     * 获取顶部状态栏高度
     */
    fun getStatusBarHeight(context: Context?): Int =
        if (context == null) 0 else getDimenByName(context, "status_bar_height")

    /**
     * 获取屏幕高度（像素）
     */
    fun getScreenHeight(context: Context?): Int =
        getDisplayMetrics(context).heightPixels

    /**
     * 获取屏幕宽度（像素）
     */
    fun getScreenWidth(context: Context?): Int =
        getDisplayMetrics(context).widthPixels

    /**
     * 判断是否启用了手势导航
     */
    fun isGestureNavigationEnabled(context: Context?): Boolean {
        if (context == null) return false
        return try {
            // These settings may be absent; the -1 default then counts as off.
            var forced_fsg_nav_bar =
                if (Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", -1) > 0) 1 else 0

            if (forced_fsg_nav_bar == 1) { //有开启全面屏，判断是否隐藏了导航线
                if (Settings.Global.getInt(context.contentResolver, "hide_gesture_line", 0) == 1) { //表示隐藏了
                    forced_fsg_nav_bar = 1
                } else {
                    val mDimensH = getDimenByName(context, "navigation_bar_height")
                    val mHeight = context.screenHeight
                    //表示显示了，根据虚拟键高度与屏幕高度的比例判断
                    forced_fsg_nav_bar = if (mDimensH <= 0 || mHeight / mDimensH > 30) 0 else 1
                }
            }

            val navigationbar_is_min =
                if (Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", -1) > 0) 1 else 0//虚拟键细长条，说明启用了手势
            val navigation_gesture_on =
                if (Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", -1) > 0) 1 else 0//虚拟键小白条，表示开启了手势

            forced_fsg_nav_bar == 1 || navigationbar_is_min == 1 || navigation_gesture_on == 1
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 判断是否存在NavigationBar
     */
    @Suppress("DEPRECATION")
    fun hasNavigationBar(context: Context?): Boolean =
        if (context == null) false else
            run {
                // Compares real display size with the app's usable size; any positive difference
                // in either axis is taken as a navigation bar.
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val point = DisplayMetrics()
                display.getRealMetrics(point)
                val displayWidth = point.widthPixels
                val displayHeight = point.heightPixels
                val metrics = DisplayMetrics()
                display.getMetrics(metrics)
                val width = metrics.widthPixels
                val height = metrics.heightPixels
                displayWidth - width > 0 || displayHeight - height > 0
            }

    /**
     * 添加状态栏高度的 上外边距
     */
    fun addStatusBarMargin(view: View?) {
        if (view == null) return
        // Requires the view to already have MarginLayoutParams; other types or null params make
        // the cast throw.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val statusBarHeight = getStatusBarHeight(view.context)
        layoutParams.apply {
            // Adds only while the margin is below the bar height, for example height 72: 0 becomes
            // 72, then a second call leaves 72, but 10 becomes 82.
            if (topMargin < statusBarHeight)
                topMargin += statusBarHeight
        }
        view.layoutParams = layoutParams
    }

    /**
     * 添加底部虚拟导航栏高度的 下外边距（非全面屏添加即可）
     */
    fun addNavigationBarMargin(view: View?) {
        if (view == null) return
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val navigationBarHeight = getNavigationBarHeight(view.context)
        layoutParams.apply {
            if (bottomMargin < navigationBarHeight)
                // Same rule as the top margin; a height of 0 leaves the margin unchanged.
                bottomMargin += navigationBarHeight
        }
        view.layoutParams = layoutParams
    }

    /**
     * Window 布局/样式 (isFullEdge - 是否沉浸式（即内容溢出状态栏/底部栏）)
     */
    fun setupWindow(
        activity: Activity?,
        @ColorInt statusBarColor: Int = Color.TRANSPARENT,
        isDarkStatusBar: Boolean? = null,
        isFullEdge: Boolean = false,
        @ColorInt navigationBarColor: Int? = null,
        isDarkNavigationBar: Boolean? = null
    ) {
        applyWindowStyle(
            activity?.window,
            statusBarColor,
            isDarkStatusBar,
            isFullEdge,
            navigationBarColor,
            isDarkNavigationBar
        )
    }

    /**
     * Content drawn behind a transparent status bar; the navigation bar gets navigationBarColor.
     */
    fun immersive(activity: Activity?, @ColorInt navigationBarColor: Int? = null) =
        setupWindow(activity, isFullEdge = true, navigationBarColor = navigationBarColor)

    /**
     * Applies colors, margins and icon appearance to a window; a null window is ignored.
     */
    fun applyWindowStyle(
        window: Window?,
        @ColorInt statusBarColor: Int,
        isDarkStatusBar: Boolean?,
        isFullEdge: Boolean,
        @ColorInt navigationBarColor: Int?,
        isDarkNavigationBar: Boolean?
    ) {
        window ?: return
        // Content always lays out behind the system bars from here on, which is why the
        // non-full-edge path adds a bottom margin instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setStatusBarColor(window, statusBarColor)

        // 当确定要全面屏布局，且没有单独设置导航栏颜色时，去掉系统强制的黑色半透明层
        if (isFullEdge && navigationBarColor == null)
            // Made transparent only when no color is given; otherwise the color is set further
            // down.
            setNavigationBarColor(window, Color.TRANSPARENT)

        if (!isFullEdge) {
            // 注：是否全面屏的判定是针对导航栏
            // 不是全面屏的状态，需要添加导航栏高度的 下外边距
            val contentView = getContentView(window)
            if (contentView != null)
                addNavigationBarMargin(contentView)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            // Turns off the contrast scrim the system can draw behind a transparent navigation bar
            // on API 29 and above.
            window.isNavigationBarContrastEnforced = false

        if (navigationBarColor != null)
            setNavigationBarColor(window, navigationBarColor)

        if (isDarkStatusBar != null)
            // true asks for light bar appearance, which gives dark icons.
            setLightStatusBar(window, isDarkStatusBar)

        if (isDarkNavigationBar != null)
            setLightNavigationBar(window, isDarkNavigationBar)
    }

    fun getWindowInsetsController(window: Window?): WindowInsetsControllerCompat? =
        if (window == null || window.decorView == null) null else
            WindowInsetsControllerCompat(window, window.decorView)

    fun removeLayoutListener(window: Window?) {
        if (window == null) return
        val content = window.findViewById<FrameLayout>(android.R.id.content) ?: return

        // Reads a layout listener stored under tag key -8 on the content view, detaches it and
        // clears the tag; it does nothing if no listener is stored.
        val listener = content.getTag(-8) as? ViewTreeObserver.OnGlobalLayoutListener ?: return
        content.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        content.setTag(-8, null)
    }

    //region [ 系统栏 ]
    // 设置 StatusBar 颜色
    fun setStatusBarColor(window: Window?, @ColorInt color: Int) {
        window?.statusBarColor = color
    }

    // 设置 NavigationBar 颜色
    fun setNavigationBarColor(window: Window?, @ColorInt color: Int) {
        window?.navigationBarColor = color
    }

    // 设置 StatusBar 是否浅色模式
    fun setLightStatusBar(window: Window?, isDarkMode: Boolean) {
        if (window == null) return
        // A null controller leaves the status bar icons unchanged.
        getWindowInsetsController(window)?.setAppearanceLightStatusBars(isDarkMode)
    }

    // 设置 NavigationBar 是否浅色模式
    fun setLightNavigationBar(window: Window?, isDarkMode: Boolean) {
        getWindowInsetsController(window)?.setAppearanceLightNavigationBars(isDarkMode)
    }
    //endregion
}
