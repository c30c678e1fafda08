package com.meldano.widget.cus

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.bigkoo.pickerview.f.b_2
import com.meldano.widget.R

class WheelViewWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * One listener shared by both callbacks given to the builder, so either selection path reaches
     * the caller.
     */
    private var selectListener: ((option1: Int, option2: Int, option3: Int) -> Unit)? = null

    /**
     * Built when the view is created, so setOptionsData works without calling initPicker first.
     */
    private var picker: b_2<String>? = com.bigkoo.pickerview.b.a_2(context) { option1: Int, option2: Int, option3: Int, v: View? ->
        selectListener?.invoke(option1, option2, option3)
    }.j { option1: Int, option2: Int, option3: Int ->
        selectListener?.invoke(option1, option2, option3)
    }.h(R.layout.cus_pickerview_options) {
    }.f(Color.parseColor("#cccccc")).//分割线颜色
            m(Color.parseColor("#0A84FF")).//确定按钮文字颜色
            n(Color.parseColor("#333333")).//取消按钮文字颜色
            b(Color.parseColor("#f6f6f6")).//导航栏背景色
            k(Color.parseColor("#f6f6f6")).//滚轮背景颜色
            p(18).d(20).e(this).//将此view作为选择器的容器
            a()


    val opt get() = picker

    fun setOpt(value: b_2<String>?) {
        picker = value
    }

    /**
     * Does nothing while picker is null.
     */
    fun setOptionsData(
        data1: List<String>,
        data2: List<List<String>>? = null,
        data3: List<List<List<String>>>? = null
    ) {
        this.picker?.E(data1, data2, data3)
        this.picker?.x(false)
    }


    /**
     * Replaces the picker built at construction. Its callbacks read selectListener when they fire,
     * so a listener set earlier still applies.
     */
    fun initPicker() {
        picker = com.bigkoo.pickerview.b.a_2(context) { option1: Int, option2: Int, option3: Int, v: View? ->
            selectListener?.invoke(option1, option2, option3)
        }.j { option1: Int, option2: Int, option3: Int ->
            selectListener?.invoke(option1, option2, option3)
        }.h(R.layout.cus_pickerview_options) {

        }.b(Color.WHITE).//导航栏背景色
                k(Color.WHITE).//滚轮背景颜色
                g(12).e(this).a()
    }


    /**
     * 滚轮选中事件
     */
    fun setLis(lis: (option1: Int, option2: Int, option3: Int) -> Unit) {
        // May be set before or after initPicker, since both pickers' callbacks read this field
        // when invoked.
        selectListener = lis
    }

}
