/*
 * Runs a one-question-at-a-time questionnaire: onCreate parses the cached topic JSON into
 * questions, shows the first one and lists its options through AnswerAdapter and OptionHolder.
 * Tapping an option marks it as the only selected one and, after a 200 ms delay, calls
 * onPrevClick(true) to move forward, while the prev button calls onPrevClick(false). The position
 * of the shown question lives only in the prev button's tag, which currentIndex reads and
 * onPrevClick writes. Moving forward from the last question calls sommit, which posts every
 * selected option id, and onSuccess caches the response per user before opening AcHuolandeResult.
 */
package com.meldano.app.ui.huodong

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.User
import com.meldano.app.binding.HuolandeExamBinding
import com.meldano.app.binding.ItemHuolandeExamBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.pop.CommPop
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.AppActions
import com.meldano.app.utils.HawkUtils
import com.meldano.app.utils.MainThread
import com.meldano.widget.WidgetHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.DiffBaseAdapter
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import com.meldano.widget.ktx.adapter.layoutInflater
import com.meldano.widget.evvelio.ItemData.Companion.getList
import com.meldano.widget.evvelio.add
import org.json.JSONArray
import org.json.JSONObject

/**
 * 霍兰德考试
 */
class AcHuolandeExam : BaseActivity() {

    companion object {
        /**
         * A null context does nothing; share travels as a string extra that onCreate parses as a
         * JSON object with title, desc, url and image keys.
         */
        fun start(context: Context?, share: String?) {
            context?.startActivity(Intent(context, AcHuolandeExam::class.java).putExtra("share", share))
        }
    }

    private val binding by lazy { HuolandeExamBinding.inflate(layoutInflater) }

    /**
     * Read once on first access; null when the activity was started without the extra, which
     * leaves the toolbar without a share action.
     */
    private val share by lazy { intent?.getStringExtra("share") }

    /**
     * 获取当前题目索引
     */
    private val currentIndex: Int
        get() = (binding.prev.tag ?: "0").toString().toInt()

    /**
     * 题目列表
     */
    private val questions = ArrayList<Topic>()

    /**
     * 选项--未选中--字体颜色
     */
    private val colorText: Int = Color.parseColor("#373737")

    /**
     * 选项--未选中--按钮背景色
     */
    private val colorBgLight: Int = Color.parseColor("#f7f8fb")

    /**
     * 选项--已选中--按钮背景色
     */
    private val colorAccent: Int = Color.parseColor("#0a84ff")

    /**
     * 切换题目
     * @param isNext true跳转下一题，false跳转上一题
     */
    private fun onPrevClick(isNext: Boolean) {
        // At the last index a forward move submits instead of advancing; with a single question,
        // index 0 already equals size - 1 = 0, so the first answer submits.
        if (isNext && currentIndex >= questions.size - 1) {
            //已经做完最后一题
            sommit()
            return
        }
        if (!isNext && currentIndex == 1) {
            binding.prev.visibility = View.GONE
        }
        //当前题目尚未选中任何选项时，不进入下一题
        if (isNext && questions[currentIndex].options?.any { it.selected } != true) {
            return
        }
        // Example: from index 2, forward gives 3 and back gives 1; back from index 0 is prevented
        // only by prev being hidden there.
        val nextIndex = if (isNext) currentIndex + 1 else currentIndex - 1
        val nextQuestion = questions[nextIndex]
        binding.topicText.visibility = View.GONE
        binding.topicText.text = nextQuestion.title
        binding.topicText.visibility = View.VISIBLE
        //刷新选项列表
        nextQuestion.options?.let { adapter.setData(it.toMutableList()) }
        //记录当前题目的索引
        binding.prev.tag = nextIndex.toString()
        //第一题隐藏左边的按钮
        binding.prev.visibility = if (nextIndex == 0) View.GONE else View.VISIBLE
    }

    /**
     * The loading indicator stays up until onSuccess or onFailed dismisses it.
     */
    private fun sommit() {
        //收集所有选中的答案并提交
        showLoading()
        // Ids follow question order, then option order, and questions with null options add
        // nothing; for example, selected ids 3, 7 and 12 are sent as answer=3,7,12.
        val select = ArrayList<String>()
        for (question in questions) {
            val options = question.options ?: continue
            for (option in options) {
                if (option.selected) select.add(option.id.toString())
            }
        }
        HttpUtils.requestBaseLists("holland_test_submit",
            listOf("answer"),
            listOf(TextUtils.join(",", select)),
            { onSuccess(it) },
            { onFailed(it) })
    }

    private fun onSuccess(bean: BaseBean2?) {
        dismissLoading()
        // The key ends with the current user's id, so each user keeps a separate result; a null
        // bean stores the text null.
        HawkUtils.put(
            "huolandeResult${User.getInstance(this).id}",
            bean?.data.toString()
        )
        // finish removes the exam from the back stack, so going back from the result screen skips
        // the completed test.
        startActivity(Intent(this, AcHuolandeResult::class.java))
        finish()
    }

    private fun onFailed(s: String?) {
        dismissLoading()
        ToastUtils.show(s)
    }

    /**
     * Every row uses OptionHolder; the cast only widens its binding type to the one the base
     * adapter declares.
     */
    inner class AnswerAdapter : DiffBaseAdapter<Options>() {
        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<Options, ViewBinding> {
            return OptionHolder(parent) as BindingViewHolder<Options, ViewBinding>
        }
    }


    /**
     * Asks before leaving: the cancel button finishes the activity, the relabelled confirm button
     * only closes the dialog, and the method returns true in every case.
     */
    override fun interceptBack(): Boolean {
        val pop = CommPop(this, "确定要放弃测评吗？", Gravity.CENTER)
            .setCancelButton("确定放弃", {
                finish()
            })
        pop.findViewById<TextView>(R.id.tv_confirm).apply {
            text = "继续测评"
            // Captured by the listener, so the 500 ms window applies to this dialog's button only.
            var lastClickTime = 0L
            setOnClickListener {
                val now = System.currentTimeMillis()
                //忽略500毫秒内的重复点击
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    pop.dismiss()
                }
            }
        }
        pop.show()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        try {
            // Questions come only from the cached huolandeTopic string, and every option starts
            // unselected.
            JSONArray(HawkUtils.getString("huolandeTopic")).apply {
                for (i in 0 until length()) {
                    val topic = optJSONObject(i) ?: continue
                    questions += Topic(
                        topic.optString("title"),
                        topic.getList("options") { Options(it.optString("id"), it.optString("title"), false) }
                    )
                }
            }
        } catch (e: Exception) {
            // On a parse error or an empty list the method returns right after setContentView, so
            // no title, options or click handlers are set up.
            ToastUtils.show("数据异常-1!")
            return
        }
        if (questions.isEmpty()) {
            ToastUtils.show("数据异常!")
            return
        }
        AnalyticsUtil.onEvent("Holland_zuoti")
        initImmersionBar().init()
        WidgetHelper.setToolbarTitle(binding.toolbar, "霍兰德专业兴趣测试")
        binding.toolbar.setNavigationOnClickListener { interceptBack() }
        // The share extra must be a JSON object string or JSONObject throws here; missing keys
        // become empty strings through optString.
        if (null != share) {
            val share = JSONObject(share)
            binding.toolbar.add(1, R.drawable.icon_bbs_share, "分享") {
                AppActions.share(
                    it.context,
                    share.optString("title"),
                    share.optString("desc"),
                    share.optString("url"),
                    share.optString("image")
                )
            }
        }
        binding.topicText.text = questions[0].title
        binding.recyclerView.layoutManager =
            object : LinearLayoutManager2(binding.recyclerView.context, RecyclerView.VERTICAL, false) {
                override fun canScrollHorizontally() = super.canScrollHorizontally()
                override fun canScrollVertically() = super.canScrollVertically()
            }
        binding.recyclerView.adapter = adapter
        // Shows question 0 directly; the prev tag is still unset, so currentIndex reads 0.
        questions[0].options?.let { adapter.setData(it.toMutableList()) }
        //隐藏上一题
        binding.prev.visibility = View.GONE
        var lastClickTime = 0L
        binding.prev.setOnClickListener {
            val now = System.currentTimeMillis()
            //忽略500毫秒内的重复点击
            if (now - lastClickTime > 500L) {
                lastClickTime = now
                onPrevClick(false)
            }
        }
    }

    private val adapter by lazy { AnswerAdapter() }

    /**
     * True while an advance is posted, so taps before it runs add no second advance (or submit).
     */
    private var advancePending = false

    inner class OptionHolder(parent: ViewGroup) :
        BindingViewHolder<Options, ItemHuolandeExamBinding>(
            ItemHuolandeExamBinding.inflate(parent.layoutInflater, parent, false),
            { _, vb, entity ->
                vb.button.text = entity.title
                /**
                 * Colors are derived from the selected flag on each bind, so the redraw after
                 * setData shows the latest choice.
                 */
                vb.button.setTextColor(if (entity.selected) Color.WHITE else colorText)
                vb.button.backgroundTintList =
                    ColorStateList.valueOf(if (entity.selected) colorAccent else colorBgLight)
                /**
                 * Reset on every bind, so the 500 ms guard covers taps on this bound row only.
                 */
                var lastClickTime = 0L
                vb.button.setOnClickListener {
                    val now = System.currentTimeMillis()
                    //忽略500毫秒内的重复点击
                    if (now - lastClickTime > 500L) {
                        lastClickTime = now
                        //只保留当前点击项的选中状态，并刷新列表
                        val options = questions[currentIndex].options
                        if (options != null) {
                            // Selection is matched by id, so only options sharing the tapped id
                            // stay selected; the list is then handed over as a new list of the
                            // same Options objects to redraw the colors.
                            options.forEach { opt -> opt.selected = opt.id == entity.id }
                            adapter.setData(options.toMutableList())
                        }
                        //自动进入下一题
                        if (!advancePending) {
                            // Example: tapping A and then B within 200 ms leaves only B selected
                            // and still advances once; the flag is cleared before onPrevClick, so
                            // taps on the next question can schedule again.
                            advancePending = true
                            MainThread.postDelayed(Runnable {
                                advancePending = false
                                this@AcHuolandeExam.onPrevClick(true)
                            }, 200L)
                        }
                    }
                }
            })

}
