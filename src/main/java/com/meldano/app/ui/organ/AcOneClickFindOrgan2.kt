/*
 * Runs a two-step questionnaire. Each step's items come from the "onekey" list request and go into
 * that step's own SurLy2. One submit button moves from step one to step two, then opens
 * AcOneClickRecommend with the combined answers. Both steps share the title, subtitle and button
 * views: each view's tag holds the text for the hidden step, and showStep swaps text with tag
 * whenever it flips which list is visible. loadOneKeyData fills a list and its tags, then calls
 * showStep, while showStep calls loadOneKeyData when that step's list is empty.
 */
package com.meldano.app.ui.organ

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.meldano.app.R
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.RxBusUtils
import com.meldano.widget.course.CourseGroup
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ObjectUtils

class AcOneClickFindOrgan2 : BaseActivity() {

    /**
     * Enables submit unless some step-one item has a non-empty key but an empty value2; e.g. an
     * item with key "k" and no value disables it, while an item with neither key nor value is
     * ignored. If the view or its adapter is missing, the button is simply enabled.
     */
    private fun updateSubmitState1() {
        val sur = findViewById<SurLy2>(R.id.surly2)
        val items = sur?.adapter?.data ?: run {
            findViewById<Button>(R.id.btn_submit)?.isEnabled = true
            return
        }
        val hasEmpty = items.filter { !ObjectUtils.isAllEmpty(it.bean.key) && ObjectUtils.isAllEmpty(it.bean.value2) }.isNotEmpty()
        findViewById<Button>(R.id.btn_submit)?.isEnabled = !hasEmpty
    }

    /**
     * Same rule as updateSubmitState1, applied to the step-two list.
     */
    private fun updateSubmitState2() {
        val sur = findViewById<SurLy2>(R.id.surly2_2)
        val items = sur?.adapter?.data ?: run {
            findViewById<Button>(R.id.btn_submit)?.isEnabled = true
            return
        }
        val hasEmpty = items.filter { !ObjectUtils.isAllEmpty(it.bean.key) && ObjectUtils.isAllEmpty(it.bean.value2) }.isNotEmpty()
        findViewById<Button>(R.id.btn_submit)?.isEnabled = !hasEmpty
    }

    private fun showStep(step: Int) {
        if (step == 1) {
            // An empty list means this step hasn't been filled yet; the fetch calls back into
            // showStep once the list has data.
            if (findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.isEmpty() == true) {
                loadOneKeyData(step)
            } else if (findViewById<SurLy2>(R.id.surly2)?.visibility == View.GONE) {
                // Each text view trades its current text with its tag, so the outgoing step's text
                // waits in the tag for the next switch back.
                val tv_title = findViewById<TextView>(R.id.tv_title)?.text?.toString()
                findViewById<TextView>(R.id.tv_title)?.text = findViewById<TextView>(R.id.tv_title)?.tag?.toString()
                findViewById<TextView>(R.id.tv_title)?.tag = tv_title
                val tv_sub_title = findViewById<TextView>(R.id.tv_sub_title)?.text?.toString()
                findViewById<TextView>(R.id.tv_sub_title)?.text = findViewById<TextView>(R.id.tv_sub_title)?.tag?.toString()
                findViewById<TextView>(R.id.tv_sub_title)?.tag = tv_sub_title
                val tv_btn = findViewById<TextView>(R.id.btn_submit)?.text?.toString()
                findViewById<TextView>(R.id.btn_submit)?.text = findViewById<TextView>(R.id.btn_submit)?.tag?.toString()
                findViewById<TextView>(R.id.btn_submit)?.tag = tv_btn

                findViewById<SurLy2>(R.id.surly2)?.visibility = View.VISIBLE
                findViewById<SurLy2>(R.id.surly2_2)?.visibility = View.GONE

                AnalyticsUtil.onEvent("seekorg_demand1")
                // The button state is recomputed from the newly shown list, since the enabled
                // state may still reflect the other step.
                updateSubmitState1()
            }
        } else if (step == 2) {
            // Mirror of step one, with the two lists' roles reversed.
            if (findViewById<SurLy2>(R.id.surly2_2)?.adapter?.data?.isEmpty() == true) {
                loadOneKeyData(step)
            } else if (findViewById<SurLy2>(R.id.surly2_2)?.visibility == View.GONE) {
                val tv_title = findViewById<TextView>(R.id.tv_title)?.text?.toString()
                findViewById<TextView>(R.id.tv_title)?.text = findViewById<TextView>(R.id.tv_title)?.tag?.toString()
                findViewById<TextView>(R.id.tv_title)?.tag = tv_title
                val tv_sub_title = findViewById<TextView>(R.id.tv_sub_title)?.text?.toString()
                findViewById<TextView>(R.id.tv_sub_title)?.text = findViewById<TextView>(R.id.tv_sub_title)?.tag?.toString()
                findViewById<TextView>(R.id.tv_sub_title)?.tag = tv_sub_title
                val tv_btn = findViewById<TextView>(R.id.btn_submit)?.text?.toString()
                findViewById<TextView>(R.id.btn_submit)?.text = findViewById<TextView>(R.id.btn_submit)?.tag?.toString()
                findViewById<TextView>(R.id.btn_submit)?.tag = tv_btn

                findViewById<SurLy2>(R.id.surly2_2)?.visibility = View.VISIBLE
                findViewById<SurLy2>(R.id.surly2)?.visibility = View.GONE

                AnalyticsUtil.onEvent("seekorg_demand2")
                updateSubmitState2()
            }
        }
    }

    private fun loadOneKeyData(step: Int) {
        showLoading()
        // The key and value lists are paired by position, so step and fr go first in both; e.g.
        // queryKeys [a] with queryValues [x] and step 2 send keys [step, fr, a] with values [2, fr
        // value, x].
        val queryKeys2 = mutableListOf<String>("step", "fr")
        queryKeys2.addAll(queryKeys)
        val queryValues2 = mutableListOf<Any>(step, getQueryParam("fr").orEmpty())
        queryValues2.addAll(queryValues)
        HttpUtils.requestBaseLists("onekey", queryKeys2, queryValues2, { bean ->
            dismissLoading()
            val item = CourseGroup(bean?.data)
            // Only the step_title and step_sub_title entries are read here; they go into the tags,
            // which showStep then swaps into view.
            item.content?.forEach {
                if ("step_title" == it.key) {
                    findViewById<TextView>(R.id.tv_title)?.tag = it.title.toString()
                }
                if ("step_sub_title" == it.key) {
                    findViewById<TextView>(R.id.tv_sub_title)?.tag = it.title.toString()
                }
            }
            // The button label also waits in the tag, e.g. step 2 gives a label ending "(2/2)".
            findViewById<TextView>(R.id.btn_submit)?.tag = "下一步 (${step}/2)"
            if (step == 1) {
                // The list is filled before showStep so its emptiness check passes and the swap
                // runs instead of another fetch.
                findViewById<SurLy2>(R.id.surly2)!!.setData(item.content)
            } else {
                findViewById<SurLy2>(R.id.surly2_2)!!.setData(item.content)
            }
            showStep(step)
        }, {
            // On failure the loader is closed and the error shown; the list stays empty, so the
            // next showStep for this step fetches again.
            dismissLoading()
            showToast(it)
        })
    }

    /**
     * A hidden step-one list that has data means step two is showing; back then returns to step
     * one and is consumed instead of leaving the screen.
     */
    override fun interceptBack(): Boolean {
        if (findViewById<SurLy2>(R.id.surly2)?.visibility == View.GONE &&
            findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.isNotEmpty() == true) {
            showStep(1)
            return true
        }
        return super.interceptBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_one_click_find_organ2)
        initImmersionBar()
            .reset()
            .navigationBarColorInt(-1)
            .navigationBarDarkIcon(true)
            .titleBarMarginTop(findViewById<View>(R.id.v_status_bar))
            .init()

        findViewById<Toolbar>(R.id.toolbar)?.title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.title_bar_img_pre_back)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            // The toolbar arrow follows the same back rule, finishing only when interceptBack
            // doesn't take the event.
            if (!interceptBack()) finish()
        }

        // Each list reports edits through its listener, keeping the button state in line with that
        // list's data.
        findViewById<SurLy2>(R.id.surly2)?.setDataListener { updateSubmitState1() }
        findViewById<SurLy2>(R.id.surly2_2)?.setDataListener { updateSubmitState2() }
        findViewById<Button>(R.id.btn_submit)?.setOnClickListener(object : View.OnClickListener {
            // Held inside the anonymous listener, so the debounce time belongs to this button
            // alone.
            private var lastClickTime: Long = 0
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // ignore clicks within 500 ms of the previous one
                if (currentTime - lastClickTime > 500) {
                    lastClickTime = currentTime
                    if (findViewById<SurLy2>(R.id.surly2)?.visibility == View.VISIBLE) {
                        // Only unfilled items are checked; the first picker type among them shows
                        // its prompt, and return leaves onClick, so step two isn't opened.
                        val list = findViewById<SurLy2>(R.id.surly2)!!.adapter.data.filter {
                            ObjectUtils.isAllEmpty(it.bean.value2)
                        }
                        list.forEach {
                            when (it.itemType) {
                                SurLy2.ItemType.step_list_province_picker -> {
                                    showToast("请选择艺考培训地")
                                    return
                                }
                                SurLy2.ItemType.step_list_level_picker -> {
                                    showToast("请选择当前就读年级")
                                    return
                                }
                                SurLy2.ItemType.step_list_direction_picker -> {
                                    showToast("请选择培训的艺考方向")
                                    return
                                }
                                else -> {}
                            }
                        }
                        // Reached only when no picker is unfilled; step two is shown, and fetched
                        // on its first visit.
                        showStep(2)
                    } else if (findViewById<SurLy2>(R.id.surly2_2)?.visibility == View.VISIBLE) {
                        val map = HashMap<String, String>()
                        val list = findViewById<SurLy2>(R.id.surly2_2)!!.adapter.data.filter {
                            ObjectUtils.isAllEmpty(it.bean.value2)
                        }
                        list.forEach {
                            when (it.itemType) {
                                // Any unfilled step_list_item stops submission with a prompt.
                                SurLy2.ItemType.step_list_item -> {
                                    showToast("请完善选择")
                                    return
                                }
                                else -> {}
                            }
                        }
                        // Step-one answers go in keyed by item key; entries put later into the map
                        // override a key of the same name.
                        findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.forEach {
                            if (!ObjectUtils.isAllEmpty(it.bean.value2)) {
                                map[it.bean.key.toString()] = it.bean.value2.toString()
                            }
                        }
                        val sb = StringBuilder()
                        // Step-two values are joined with commas, e.g. values a and b give options
                        // "a,b".
                        findViewById<SurLy2>(R.id.surly2_2)?.adapter?.data?.forEach {
                            if (!ObjectUtils.isAllEmpty(it.bean.value2)) {
                                if (sb.isNotEmpty()) sb.append(",")
                                sb.append(it.bean.value2)
                            }
                        }
                        map["options"] = sb.toString()
                        map["type"] = "3"
                        map["data"] = "4"
                        map["fr"] = getQueryParam("fr").orEmpty()
                        // Every key in queryKeys is read again through getQueryParam and added,
                        // after the fixed entries.
                        for (i in queryKeys) {
                            map[i] = getQueryParam(i).toString()
                        }
                        // The whole map is passed as the queryMap extra; this activity isn't
                        // finished, so it stays underneath.
                        startActivity(
                            Intent(
                                this@AcOneClickFindOrgan2,
                                AcOneClickRecommend::class.java
                            ).also {
                                it.putExtra("queryMap", map)
                            })
                    }
                }
            }
        })
        // The bus event from AcOneClickRecommend brings this screen back to step one.
        RxBusUtils.subscribeInteger(this, "AcOneClickRecommend_back") {
            showStep(1)
        }
        // This bus event closes the screen.
        RxBusUtils.subscribeInteger(this, "PopOrganRecommend2_finish") {
            finish()
        }
        // Opens on step one, which fetches that step if its list is still empty.
        showStep(1)
    }
}
