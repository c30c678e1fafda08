package com.evvelio.alibx

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Describe : 内容/加载/空/错误 四种状态的容器
 *
 * The children declared in the layout are the content. Loading, empty and error are drawn by one
 * state view laid over them; while it shows, the content children are hidden.
 */
open class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State { CONTENT, LOADING, EMPTY, ERROR }

    var curState: State = State.CONTENT
        private set

    private var retryAction: (() -> Unit)? = null
    private var stateView: View? = null
    /** Content children hidden by a state view, with the visibility each had before. */
    private val hiddenChildren = HashMap<View, Int>()

    fun showContent() {
        removeStateView()
        hiddenChildren.forEach { (child, visibility) -> child.visibility = visibility }
        hiddenChildren.clear()
        curState = State.CONTENT
    }

    fun showLoading() {
        showState(State.LOADING, LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
        })
    }

    @JvmOverloads
    fun showEmpty(text: CharSequence? = null) {
        showState(State.EMPTY, createText(text ?: "暂无数据", null))
    }

    /**
     * A tap on the error view runs retry when given, else the action set by setRetryAction. With
     * neither, the view only shows the message.
     */
    @JvmOverloads
    fun showError(msg: CharSequence? = null, retry: (() -> Unit)? = null) {
        val action = retry ?: retryAction
        val text = msg ?: if (action != null) "加载失败，点击重试" else "加载失败"
        showState(State.ERROR, createText(text, action))
    }

    fun showRetry() = showError()

    fun setRetryAction(action: (() -> Unit)?) {
        retryAction = action
    }

    fun setOnRetryListener(action: (() -> Unit)?) = setRetryAction(action)

    fun setRetryListener(action: (() -> Unit)?) = setRetryAction(action)

    fun setOnRetry(action: (() -> Unit)?) = setRetryAction(action)

    private fun showState(state: State, view: View) {
        removeStateView()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !in hiddenChildren) {
                hiddenChildren[child] = child.visibility
                child.visibility = View.INVISIBLE
            }
        }
        stateView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        curState = state
    }

    private fun createText(text: CharSequence, action: (() -> Unit)?): View = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(Color.GRAY)
        // The error view stays until the action shows loading or content.
        if (action != null) setOnClickListener { action() }
    }

    private fun removeStateView() {
        stateView?.let { removeView(it) }
        stateView = null
    }
}
