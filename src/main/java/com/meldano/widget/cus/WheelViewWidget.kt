/*
 * Embeds a three-level options wheel picker inside this layout by passing the layout itself as the
 * picker's decor view. Both confirming and scrolling the wheels call the same listener set by
 * setLis. setOptionsData loads the column data and shows the picker. initPicker rebuilds it with a
 * white style, and setOpt can swap in another picker.
 */
package com.meldano.widget.cus

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.meldano.widget.R

class WheelViewWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read at the time each callback fires, so setLis works whenever it is called.
     */
    private var selectListener: ((option1: Int, option2: Int, option3: Int) -> Unit)? = null

    /**
     * Built while the view is constructed, using the custom layout and grey colours.
     */
    private var picker: OptionsPickerView<String>? = OptionsPickerBuilder(context) { option1: Int, option2: Int, option3: Int, v: View? ->
        selectListener?.invoke(option1, option2, option3)
    }.setOptionsSelectChangeListener { option1: Int, option2: Int, option3: Int ->
        selectListener?.invoke(option1, option2, option3)
    }.setLayoutRes(R.layout.cus_pickerview_options) {
    }.setDividerColor(Color.parseColor("#cccccc")).//分割线颜色
            setSubmitColor(Color.parseColor("#0A84FF")).//确定按钮文字颜色
            setCancelColor(Color.parseColor("#333333")).//取消按钮文字颜色
            setTitleBgColor(Color.parseColor("#f6f6f6")).//导航栏背景色
            setBgColor(Color.parseColor("#f6f6f6")).//滚轮背景颜色
            setContentTextSize(18).setSubCalSize(20).setDecorView(this).//将此view作为选择器的容器
            build()


    val opt get() = picker

    fun setOpt(value: OptionsPickerView<String>?) {
        picker = value
    }

    fun setOptionsData(
        data1: List<String>,
        data2: List<List<String>>? = null,
        data3: List<List<List<String>>>? = null
    ) {
        // data2 and data3 can be null for fewer columns. A null picker makes both calls do
        // nothing.
        this.picker?.setPicker(data1, data2, data3)
        this.picker?.show(false)
    }


    fun initPicker() {
        // Replaces the current picker. Data loaded into the old one is not carried over.
        picker = OptionsPickerBuilder(context) { option1: Int, option2: Int, option3: Int, v: View? ->
            selectListener?.invoke(option1, option2, option3)
        }.setOptionsSelectChangeListener { option1: Int, option2: Int, option3: Int ->
            selectListener?.invoke(option1, option2, option3)
        }.setLayoutRes(R.layout.cus_pickerview_options) {

        }.setTitleBgColor(Color.WHITE).//导航栏背景色
                setBgColor(Color.WHITE).//滚轮背景颜色
                setTitleSize(12).setDecorView(this).build()
    }


    /**
     * 滚轮选中事件
     */
    fun setLis(lis: (option1: Int, option2: Int, option3: Int) -> Unit) {
        selectListener = lis
    }

}
