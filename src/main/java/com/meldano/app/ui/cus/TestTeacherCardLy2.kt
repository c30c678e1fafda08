/*
 * Inflates a booking card with a text view, a submit button and a wheel. The text view starts at
 * the appointment's today value and the button runs the caller's callback. The wheel's first
 * column lists the days and its second column lists each day's options. A private listener
 * rewrites the text from the picked indices, so getTimeText returns either today or the latest
 * pick.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.meldano.app.R
import com.meldano.app.bean.test.SaveTestDataBean
import com.meldano.widget.cus.WheelViewWidget

class TestTeacherCardLy2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.test_teacher_card_ly2, this)
    }


    /*绑定预约数据与提交点击*/
    fun bindAppoint(appoint: SaveTestDataBean.Appoint?, onSubmit: () -> Unit) {
        // With no appointment, the card keeps its inflated defaults and no click handler is
        // attached.
        appoint ?: return
        findViewById<AppCompatTextView>(R.id.tv_time)?.text = appoint.today
        findViewById<AppCompatButton>(R.id.btn_submit)?.setOnClickListener { onSubmit() }
        //绑定时间轮
        findViewById<WheelViewWidget>(R.id.wheel_view)?.apply {
            setLis(TimeSelectListener(appoint, this@TestTeacherCardLy2))
            // Both lists are built in the same order, so day i in the first column pairs with
            // option list i; a null title becomes the string "null".
            setOptionsData(mutableListOf<String>().apply {
                appoint.times?.forEach {
                    add(it.title.toString())
                }
            }, mutableListOf<List<String>>().apply {
                appoint.times?.forEach {
                    add(mutableListOf<String>().apply {
                        it.options?.forEach {
                            add(it.title.toString())
                        }
                    })
                }
            })
        }
        appoint.times?.forEachIndexed { index, time ->
            if (index == 0) {
                // 只取第一个选中项
                time.options?.run {
                    // Only the first time entry is checked, and only its first option with
                    // selected == true is passed to setSelectOptions; return@run skips any later ones.
                    forEachIndexed { index, options ->
                        if (options.selected == true) {
                            // Column 0 keeps the wheel on the first day; for example, if option 2
                            // is the first selected one, the wheel opens at (0, 2).
                            findViewById<WheelViewWidget>(R.id.wheel_view)?.opt?.setSelectOptions(0, index)
                            return@run
                        }
                    }
                }
            }
        }
    }

    private class TimeSelectListener(
            private val appoint: SaveTestDataBean.Appoint,
            private val card: TestTeacherCardLy2
    ) : (Int, Int, Int) -> Unit {
        /**
         * index3 is unused; for picks (1, 0), the text becomes times[1]'s day and week plus its
         * option 0 title, joined by spaces.
         */
        override fun invoke(index1: Int, index2: Int, index3: Int) {
            appoint.times?.get(index1)?.also { time ->
                card.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                        "${time.day} ${time.week} ${time.options?.get(index2)?.title}"
            }
        }

    }

    fun getTimeText(): String? {
        return findViewById<AppCompatTextView>(R.id.tv_time)?.text?.toString()
    }
}
