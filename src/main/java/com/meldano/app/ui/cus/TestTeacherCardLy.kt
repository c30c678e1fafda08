/*
 * Inflates a card layout and fills it from one teacher entry: a circular avatar, a gender icon,
 * and text fields for name, organisation, duty, locality and test info.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.bean.test.SaveTestDataBean
import com.meldano.app.utils.ImageLoader

class TestTeacherCardLy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.test_teacher_card_ly, this)

    }

    /**
     * A null bean still runs every line, so each text view is set to null and the woman icon is
     * shown.
     */
    fun setData(bean: SaveTestDataBean.Teachers?) {
        ImageLoader.loadCircle(context, bean?.avatar, findViewById(R.id.iv_avatar))
        // Only gender "1" picks the man icon; any other value, including a missing one, picks the
        // woman icon.
        findViewById<ImageView>(R.id.iv_sex)?.setImageResource(
                if (bean?.gender == "1") R.drawable.icon_sex_man else R.drawable.icon_sex_woman
        )
        findViewById<TextView>(R.id.tv_name)?.text=bean?.name
        findViewById<TextView>(R.id.tv_company)?.text=bean?.organ_name
        findViewById<TextView>(R.id.tv_job)?.text=bean?.duty
        findViewById<TextView>(R.id.tv_local)?.text=bean?.local
        findViewById<TextView>(R.id.tv_num)?.text=bean?.test_info
    }
}
