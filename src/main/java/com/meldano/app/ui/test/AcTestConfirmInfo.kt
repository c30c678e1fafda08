/*
 * Runs a multi-step sign-up confirmation screen: a contact form (step 0), a question list (step 1)
 * and an appointment card (step 2). Only one of the three layouts is visible at a time, and
 * getCurrentStep reads the step back from that visibility. The presenter drives the flow through
 * showStatus, showConfirmData, showSubmitData and showAppoint. It reads form values through
 * getSubmitParams, getTestType, isAgree and the push or intent accessors. Each picker field keeps
 * the chosen id in its view tag and the display name in its text, and validation and submission
 * read only the tags. Location and grade options come from an app-init JSON record in the local
 * database, parsed on a background thread before those pickers can open.
 */
package com.meldano.app.ui.test

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.BrPush
import com.meldano.app.bean.main.InitBean
import com.meldano.app.bean.test.SaveTestDataBean
import com.meldano.app.bean.test.TestDataConfirmBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.contract.test.TestConfirmInfoCtr
import com.meldano.app.ui.contract.test.TestView
import com.meldano.app.ui.cus.TestTeacherCardLy
import com.meldano.app.ui.cus.TestTeacherCardLy2
import com.meldano.app.ui.home.AcyNoLoginWebview
import com.meldano.app.ui.pop.PopMeldanoDir
import com.meldano.app.ui.presenter.test.AcTestConfirmInfoPreImpl
import com.meldano.app.ui.base.mvp.MvpActivity
import com.meldano.app.ui.base.mvp.PresenterBinding
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.MainThread
import com.meldano.app.utils.SpanTextBuilder
import com.meldano.app.evvelio.PRecyclerView
import com.meldano.app.evvelio.recycler.ItemHolder
import java.util.Locale

/**
 * The annotation binds the presenter type. Implementing TestView lets that presenter both read
 * this form and switch the visible step.
 */
@PresenterBinding(AcTestConfirmInfoPreImpl::class)
class AcTestConfirmInfo : MvpActivity<TestView, TestConfirmInfoCtr.IPre<TestView>>(), TestView {
    /**
     * This is the BrPush that launcher.start puts under the "query" extra. Every accessor that
     * reads a plain string extra first falls back to the matching field here when that extra is
     * absent.
     */
    private val queryPush by lazy {
        intent?.getSerializableExtra("query") as BrPush?
    }
    /**
     * Remembers the last contact text typed for each contact type, keyed by the type id held in
     * tv_mode's tag. The key is null before any type is chosen. Switching types can therefore
     * restore what was typed for each one.
     */
    private val modeTextCache by lazy { mutableMapOf<String?, String?>() }
    /**
     * Stays null until loadInitData parses the cached init record. isInitPending checks it before
     * the location and grade pickers open.
     */
    private var initData: InitBean.DataBean? = null

    /**
     * initView installs every listener before loadConfirmInfo is called, so the presenter's show*
     * callbacks find the views already wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_test_info_confirm)
        enableHideKeyboard()
        initImmersionBar().keyboardEnable(true)
            .setOnKeyboardListener { isPopup, keyboardHeight -> updateConfirmButton(isPopup, keyboardHeight) }.init()
        // The analytics event name depends on isAgree, so both entry modes of this screen are
        // counted separately.
        AnalyticsUtil.onEvent(if (isAgree()) "seekorg_infoconfirm" else "testinfo_confirm")
        initView()
        presenter?.loadConfirmInfo()
    }

    /**
     * Hides the confirm button while the soft keyboard is up and shows it again once the keyboard
     * closes.
     */
    private fun updateConfirmButton(isPopup: Boolean, keyboardHeight: Int) {
        findViewById<AppCompatButton>(R.id.btn_confirm)?.visibility = if (isPopup) View.GONE else View.VISIBLE
    }

    /**
     * The plain "id" extra wins over the push id. For example, an extra "1" gives true, and a
     * missing extra with push id "2" gives false.
     */
    override fun isAgree(): Boolean {
        return (intent?.getStringExtra("id") ?: queryPush?.id) == "1"
    }

    private fun initView() {
        // goBackStep handles going back from the question and appointment steps. The activity
        // finishes only when it reports false, which happens at step 0.
        findViewById<ImageView>(R.id.iv_return)?.onClick {
            if (!goBackStep()) {
                finish()
            }
        }
        // The presenter's submitSignUp runs only after local validation passes. It then reads the
        // form through getSubmitParams.
        findViewById<AppCompatButton>(R.id.btn_confirm)?.onClick {
            if (!isFormValid()) {
                return@onClick
            }
            AnalyticsUtil.onEvent(if (isAgree()) "seekorg_infoconfirm_click" else "testinfo_confirm_click")
            presenter?.submitSignUp()
        }
        // Builds the privacy notice with only the bracketed policy title clickable and tinted
        // blue. A tap on it opens the policy page.
        SpanTextBuilder.with(findViewById<AppCompatTextView>(R.id.tv_privacy))
            .append("*对于个人信息收集和使用请看")
            .append("《隐私政策》")
            .setClickSpan(Color.parseColor("#0a84ff"), false) {
                openPrivacyPolicy(it)
            }
            .create()
        // These lists are captured by the location click listener and built once, on the first
        // tap. cityNameLists[i] holds the city names of province i, which keeps both lists
        // index-aligned for the two-column picker.
        val locationNames by lazy { mutableListOf<String>() }
        val cityNameLists by lazy { mutableListOf<MutableList<String>>() }
        findViewById<TextView>(R.id.tv_loc)?.onClick {
            // Without init data the tap only starts a load and shows a toast, and the user must
            // tap again.
            if (isInitPending()) return@onClick
            val district = initData?.district

            // Filled only while still empty, so later taps reuse the lists built from the first
            // district data seen.
            if (EmptyUtils.isBlank(locationNames) && district != null) {
                district.forEach {
                    locationNames.add(it.name)
                    cityNameLists.add(
                        mutableListOf<String>()
                            .let { cityNames ->
                                it.child?.forEach { city -> cityNames.add(city.name) }
                                cityNames
                            }
                    )
                }
            }

            // Either list being empty means the init data lacked districts, so no picker is shown.
            if (EmptyUtils.isAnyEmpty(locationNames, cityNameLists)) {
                ToastUtils.show("init数据错误"); return@onClick
            }

            // options1 is the province index and option2 the city index. The tag is
            // "provinceId,cityId" when the province has cities and just "provinceId" otherwise.
            // For example, province 11 with city 1101 gives tag "11,1101" and text made of both
            // names joined.
            val pickerView = CommonUtils.createPickerView(this) { options1, option2, _, _ ->
                val districtBean = district!![options1]
                val cities = districtBean?.child
                val title =
                    "${districtBean?.name}${cities?.getOrNull(option2)?.name ?: ""}"
                val tag =
                    "${districtBean?.id}${if (EmptyUtils.isNotEmpty(cities)) ",${cities?.get(option2)?.id}" else ""}"
                findViewById<TextView>(R.id.tv_loc)?.text = title
                findViewById<TextView>(R.id.tv_loc)?.tag = tag
            }
            pickerView.setPicker(locationNames, cityNameLists)
            // 设置默认
            var tag = findViewById<TextView>(R.id.tv_loc)?.tag?.toString()
            // With nothing chosen yet, the default comes from initData.location, in the same tag
            // format the picker writes.
            if (EmptyUtils.isAllEmpty(tag)) {
                initData?.location?.let { location ->
                    location.province?.let { province ->
                        tag = if (EmptyUtils.isAllEmpty(location.city)) province.id
                        else province.id + "," + location.city.id
                    }
                }
            }
            // Preselects the province whose id matches the first tag part, and the city column
            // starts at 0. For example, tag "11,1101" with district ids ["10","11"] gives
            // selection (1, 0). With no match the index stays 0.
            if (EmptyUtils.isNotEmpty(tag)) {
                val ids = tag!!.split(",")
                var provinceIndex = 0
                district!!.forEachIndexed { i, province ->
                    if (province.id == ids[0]) {
                        if (ids.size == 2) {
                            val cities = province.child?.iterator()
                            if (cities != null && cities.hasNext()) {
                                cities.next()
                            }
                        }
                        provinceIndex = i
                    }
                }
                pickerView.setSelectOptions(provinceIndex, 0)
            }
            pickerView.show()
        }
        // Grade names are captured by the grade listener and filled from students_level only on
        // the first tap.
        val yearValue by lazy { mutableListOf<String>() }
        findViewById<TextView>(R.id.tv_lev)?.onClick {
            if (isInitPending()) return@onClick
            val students_level = initData?.students_level

            // A missing or empty grade list means the init data is unusable, so the tap ends with
            // an error toast.
            if (EmptyUtils.isAllEmpty(students_level)) {
                ToastUtils.show("init数据错误")
                return@onClick
            }
            if (EmptyUtils.isAllEmpty(yearValue))
                students_level!!.forEach { yearValue.add(it.name) }

            val tvLev = findViewById<TextView>(R.id.tv_lev)!!

            // The level id goes into the tag, which isFormValid and getSubmitParams read. The name
            // goes into the visible text.
            val pickerView = CommonUtils.createPickerView(this) { options1, _, _, _ ->
                tvLev.tag = students_level!![options1].id
                tvLev.text = students_level[options1].name
            }
            pickerView.setPicker(yearValue)
            // The current text is looked up among the names so the picker reopens on the grade
            // already shown.
            val index = yearValue.indexOf(tvLev.text?.toString())
            pickerView.setSelectOptions(index)
            pickerView.show()
        }
        // Each question option row is bound by bindOption.
        findViewById<PRecyclerView>(R.id.prv_questions)?.setAdapterSup<SaveTestDataBean.Options>(SaveTestDataBean.Options())
        {
            bindOption(it)
        }

        findViewById<EditText>(R.id.et_mode)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Saves the text under whichever contact type is currently selected. Any setText call,
            // including prefill, also lands in the cache.
            override fun afterTextChanged(s: Editable?) {
                modeTextCache[findViewById<TextView>(R.id.tv_mode)?.tag?.toString()] = s?.toString()
            }
        })
    }

    /**
     * Shows the option name and its selected flag. A tap leaves only options with the tapped id
     * selected, redraws the list and then, 300 ms later, sends the answer for the question id
     * stored in the list's tag. Any exception thrown inside that delayed block is swallowed.
     */
    private fun bindOption(
        item: ItemHolder<SaveTestDataBean.Options>
    ) {
        val data = item.item
        if (data != null) {
            item.holder.setText(R.id.tv, data.name)
            item.holder.itemView.isSelected = data.selecteded
            item.holder.itemView.onClick {
                findViewById<PRecyclerView>(R.id.prv_questions)?.adapterSup?.data?.forEach {
                    (it as SaveTestDataBean.Options).selecteded = it.id == item.item?.id
                }
                findViewById<PRecyclerView>(R.id.prv_questions)?.adapterSup?.notifyDataSetChanged()
                // Logged only when the question carries a teacher card. Option id "0" counts as a
                // yes and any other id as a no.
                if (findViewById<TestTeacherCardLy>(R.id.ly_teacher)?.visibility == View.VISIBLE) {
                    AnalyticsUtil.onEvent(if (item.item?.id == "0") "testquestion_confirm2_yes" else "testquestion_confirm2_no")
                }
                MainThread.postDelayed({
                    try {
                        markConfirmClicked()
                        presenter?.selectAnswer(getQuestionIdTag(), item.item?.id)
                    } catch (e: Exception) {
                    }
                }, 300)
            }
        }
    }

    /**
     * Each flag makes its analytics event fire at most once for this activity instance.
     */
    private var questionTracked = false
    private var confirmTracked = false

    private fun markConfirmClicked() {
        if (confirmTracked) return
        confirmTracked = true
        AnalyticsUtil.onEvent("testquestion_confirm_click")
    }

    /**
     * Picks the hint, keyboard type and maximum length from the contact type label. A label
     * containing the phone word gets digits with at most 11 characters, the WeChat word gets text
     * with at most 20, and "qq" in any case gets digits with at most 10. A label matching none of
     * these keeps the previous settings.
     */
    private fun updateModeHint() {
        val title = findViewById<TextView>(R.id.tv_mode)?.text ?: return
        val label = title.toString()
        val input = findViewById<EditText>(R.id.et_mode) ?: return
        when {
            label.contains("手机") -> {
                input.hint = "请输入你的手机号"
                input.inputType = InputType.TYPE_CLASS_NUMBER
                input.filters = arrayOf(InputFilter.LengthFilter(11))
            }
            label.contains("微信") -> {
                input.hint = "请输入你的微信号"
                input.inputType = InputType.TYPE_CLASS_TEXT
                input.filters = arrayOf(InputFilter.LengthFilter(20))
            }
            label.lowercase(Locale.getDefault()).contains("qq") -> {
                input.hint = "请输入你的qq号"
                input.inputType = InputType.TYPE_CLASS_NUMBER
                input.filters = arrayOf(InputFilter.LengthFilter(10))
            }
        }
    }

    /**
     * Every call made while initData is null starts a new background load. Repeated taps can
     * therefore run several loads, and the last one to finish sets initData.
     */
    private fun isInitPending(): Boolean {
        if (initData == null) {
            startInitLoad()
            ToastUtils.show("正在初始化数据中...")
            return true
        }
        return false
    }

    /**
     * Checks fields in order and stops at the first failure with a toast: name, location tag,
     * direction tag, grade tag and contact text. It then applies the length rule for the contact
     * label: phone exactly 11, WeChat 6 to 20, QQ 5 to 10. For example, QQ "1234" has length 4 and
     * fails. The sub-direction is not required.
     */
    private fun isFormValid(): Boolean {
        val name = findViewById<EditText>(R.id.et_name)?.text?.toString()?.trim()
        if (EmptyUtils.isBlank(name)) {
            showToast("请填写你的真实姓名")
            return false
        }
        val loc = findViewById<TextView>(R.id.tv_loc)?.tag?.toString()
        if (EmptyUtils.isBlank(loc)) {
            showToast("请选择当前所在地")
            return false
        }
        val dir = findViewById<TextView>(R.id.tv_dir1)?.tag?.toString()
        if (EmptyUtils.isBlank(dir)) {
            showToast("请选择测评的艺考方向")
            return false
        }
        val grade = findViewById<TextView>(R.id.tv_lev)?.tag?.toString()
        if (EmptyUtils.isBlank(grade)) {
            showToast("请选择你的年级")
            return false
        }
        val mode = findViewById<EditText>(R.id.et_mode)?.text?.toString()?.trim()
        if (EmptyUtils.isBlank(mode)) {
            showToast("请填写你的测评联系方式")
            return false
        }
        val modeName = findViewById<TextView>(R.id.tv_mode)?.text?.toString()
        val modeText = findViewById<EditText>(R.id.et_mode)?.text?.toString()?.trim()
        if (modeName != null && modeText != null) {
            val len = modeText.length
            when {
                modeName.contains("手机") && len != 11 -> {
                    showToast("请输入正确的手机号")
                    return false
                }
                modeName.contains("微信") && (len < 6 || len > 20) -> {
                    showToast("请输入正确的微信号")
                    return false
                }
                modeName.lowercase(Locale.getDefault()).contains("qq") && (len < 5 || len > 10) -> {
                    showToast("请输入正确的qq号")
                    return false
                }
            }
        }
        return true
    }

    /**
     * Opens the privacy policy page in the no-login web view activity.
     */
    private fun openPrivacyPolicy(view: View) {
        AcyNoLoginWebview.open(
            context,
            "http://www.site.example/about/privacy.html",
            "隐私政策"
        )
    }

    /**
     * The database read and JSON parse run on a new thread. Only the view and field updates are
     * posted back to the UI thread.
     */
    private fun startInitLoad() {
        Thread { loadInitData() }.start()
    }

    /**
     * Reads the cached init JSON under "key_app_init" and parses it with Gson. On the UI thread it
     * then stores the result and, when no location is chosen, fills tv_loc from the init location.
     * If reading or parsing throws, the error is printed and shown, and the raw content is sent
     * through HttpUtils.debugLog.
     */
    private fun loadInitData() {
        val content = dbUtil.queryConfigStatus("key_app_init")
        try {
            val bean = Gson().fromJson(
                content,
                InitBean.DataBean::class.java
            )
            runOnUiThread {
                initData = bean
                // The blank-tag check keeps a location already set by the user or by
                // showSubmitData. The tag and text use the same formats as the location picker.
                bean?.location?.let { location ->
                    location.province?.let { province ->
                        if (EmptyUtils.isBlank(findViewById<TextView>(R.id.tv_loc)?.tag)) {
                            findViewById<TextView>(R.id.tv_loc)?.tag =
                                (if (EmptyUtils.isAllEmpty(location.city)) province.id
                                else province.id + "," + location.city.id)
                            findViewById<TextView>(R.id.tv_loc)?.text =
                                (if (EmptyUtils.isAllEmpty(location.city)) province.name
                                else province.name + location.city.name)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show(e)

            HttpUtils.debugLog(
                "debug",
                arrayOf("content"),
                arrayOf<Any>("dev UserInfoEditLy db error: $e --- $content"),
                BaseBean(),
                { },
                { }
            )
        }
    }

    /**
     * Returns the time text currently shown on the appointment card.
     */
    override fun getTestType(): String? = findViewById<TestTeacherCardLy2>(R.id.ly_appoint)?.getTimeText()

    /**
     * Returns true when the back press was handled inside the flow. At step 1 the presenter is
     * asked for the previous question.
     */
    fun goBackStep(): Boolean {
        when (getCurrentStep()) {
            1 -> presenter?.showPreviousQuestion(getQuestionIdTag())
            // From step 2, the flow goes back to the question with no id if the first question
            // has an empty name, and to the current question otherwise.
            2 -> if (presenter?.getQuestionName(null)?.isEmpty() == true) showStatus(1, null) else showStatus(1, getQuestionIdTag())
            else -> return false
        }
        return true
    }

    /**
     * The step is read from layout visibility in priority order 2, 1, 0. When none of the layouts
     * is visible the result is also 0.
     */
    fun getCurrentStep(): Int {
        return when {
            findViewById<TestTeacherCardLy2>(R.id.ly_appoint)?.visibility == View.VISIBLE -> 2
            findViewById<ConstraintLayout>(R.id.ly_questions)?.visibility == View.VISIBLE -> 1
            findViewById<RelativeLayout>(R.id.ly_step1)?.visibility == View.VISIBLE -> 0
            else -> 0
        }
    }

    /**
     * The array is positional: id, teacher_id, source_id, source_type, source_site, name, grade
     * id, province id, city id, direction id, sub-direction ids, contact type id, contact text,
     * fr. The location tag must already be set, which isFormValid ensures before submitSignUp. For
     * example, "11,1101" yields "11" and "1101", while "11" yields "11" and "".
     */
    override fun getSubmitParams(): Array<Any?> {
        val locationId = findViewById<TextView>(R.id.tv_loc)?.tag?.toString()!!.split(",")
        return arrayOf(
            intent?.getStringExtra("id") ?: queryPush?.id,
            intent?.getStringExtra("teacher_id") ?: queryPush?.teacher_id,
            intent?.getStringExtra("source_id") ?: queryPush?.source_id,
            intent?.getStringExtra("source_type") ?: queryPush?.source_type,
            intent?.getStringExtra("source_site") ?: queryPush?.source_site,
            findViewById<EditText>(R.id.et_name)?.text?.toString()?.trim(),
            findViewById<TextView>(R.id.tv_lev)?.tag?.toString(),
            locationId.let { if (it.isNotEmpty()) it[0] else "" },
            locationId.let { if (it.size > 1) it[1] else "" },
            findViewById<TextView>(R.id.tv_dir1)?.tag?.toString(),
            findViewById<TextView>(R.id.tv_dir2)?.tag?.toString(),
            findViewById<TextView>(R.id.tv_mode)?.tag?.toString(),
            findViewById<EditText>(R.id.et_mode)?.text?.toString()?.trim(),
            intent?.getStringExtra("fr") ?: queryPush?.fr
        )
    }

    override fun getPushInfo(): BrPush? = queryPush

    override fun getStartIntent(): Intent? = intent

    /**
     * Only the "query" extra is set, so every other value read here comes from the BrPush
     * fallbacks. A null context starts nothing.
     */
    companion object launcher {
        fun start(context: Context?, query: BrPush?) {
            context?.startActivity(Intent(context, AcTestConfirmInfo::class.java).apply {
                putExtra("query", query)
            })
        }
    }

    /**
     * showStatus(1) stores the current question id in this tag, and answer submission and back
     * navigation both read it from there.
     */
    fun getQuestionIdTag(): String? = findViewById<PRecyclerView>(R.id.prv_questions)?.tag?.toString()

    /**
     * Status 1 shows the question with the given id, or falls back to the form when the presenter
     * has none. Status 2 shows the appointment card under the presenter's greeting. Any other
     * value shows the form under the appointment title. Each branch leaves exactly one of the
     * three layouts visible.
     */
    override fun showStatus(status: Int, id: String?) {
        when (status) {
            1 -> {
                if (presenter?.findQuestion(id) == null) {
                    showStatus(0, null)
                    return
                }
                findViewById<ConstraintLayout>(R.id.ly_questions)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.ly_step1)?.visibility = View.GONE
                findViewById<TestTeacherCardLy2>(R.id.ly_appoint)?.visibility = View.GONE
                // The teacher card is shown only when the question has non-null teachers. The
                // question id is written to the list tag for getQuestionIdTag.
                presenter?.findQuestion(id)?.let {
                    findViewById<TextView>(R.id.tv_title1)?.text = it.name
                    findViewById<TextView>(R.id.tv_title1)?.gravity = Gravity.START
                    findViewById<TestTeacherCardLy>(R.id.ly_teacher)?.visibility = if (it.teachers == null) View.GONE else View.VISIBLE
                    findViewById<TestTeacherCardLy>(R.id.ly_teacher)?.setData(it.teachers)
                    findViewById<PRecyclerView>(R.id.prv_questions)?.setNewData(it.options)
                    findViewById<PRecyclerView>(R.id.prv_questions)?.tag = it.id
                    // The first question shown is logged once, however often the user moves
                    // between questions.
                    if (!questionTracked) {
                        questionTracked = true
                        AnalyticsUtil.onEvent("testquestion_confirm")
                    }
                }
            }
            2 -> {
                findViewById<TestTeacherCardLy2>(R.id.ly_appoint)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.ly_step1)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ly_questions)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_title1)?.text = presenter?.getGreeting()
                findViewById<TextView>(R.id.tv_title1)?.gravity = Gravity.CENTER
                AnalyticsUtil.onEvent("test_confirmtime")
            }
            else -> {
                findViewById<RelativeLayout>(R.id.ly_step1)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ly_questions)?.visibility = View.GONE
                findViewById<TestTeacherCardLy2>(R.id.ly_appoint)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_title1)?.text = presenter?.getAppointTitle()
                findViewById<TextView>(R.id.tv_title1)?.gravity = Gravity.START
            }
        }
    }

    /**
     * The card's confirm callback logs the event and has the presenter submit all answers.
     */
    override fun showAppoint(data: SaveTestDataBean.Appoint?) {
        findViewById<TestTeacherCardLy2>(R.id.ly_appoint)?.bindAppoint(data) {
            AnalyticsUtil.onEvent("test_confirmtime_submit")
            presenter?.submitAnswers()
        }
    }

    /**
     * The system back press takes the same path as the on-screen arrow, and it is consumed when
     * goBackStep returns true.
     */
    override fun interceptBack(): Boolean = goBackStep()

    /**
     * Wires the contact-type and direction pickers to the options the presenter loaded. With null
     * data their taps do nothing. Each call replaces the listeners set by the previous one.
     */
    override fun showConfirmData(data: TestDataConfirmBean.DataBean?) {
        findViewById<TextView>(R.id.tv_mode)?.onClick { tvMode ->
            if (data == null) return@onClick
            // Picking the type already chosen leaves the typed text alone. Otherwise the cached
            // text for the new type is restored, or cleared when none exists. For example, typing
            // a phone number, switching to WeChat and then back brings the phone number back.
            val pickerView = CommonUtils.createPickerView(this) { options1, _, _, _ ->
                if (tvMode.tag?.toString() == data.callback_types[options1].id) {
                    return@createPickerView
                }
                tvMode.tag = data.callback_types[options1].id
                tvMode.text = data.callback_types[options1].name
                findViewById<EditText>(R.id.et_mode)?.setText(modeTextCache[tvMode.tag?.toString()])
                updateModeHint()
            }
            pickerView.setPicker(data.applyModeTypes())
            pickerView.setSelectOptions(data.applyModeTypes().indexOf(tvMode.text?.toString()))
            pickerView.show()
        }

        // Re-picking the current direction keeps its sub-direction. A new direction clears the
        // sub-direction and shows the second row only when it has children. That row opens a popup
        // over those children with the current tag preselected.
        findViewById<TextView>(R.id.tv_dir1)?.onClick { tvDir1 ->
            if (data == null) return@onClick
            val pickerView = CommonUtils.createPickerView(this) { options1, _, _, _ ->
                if (tvDir1.tag?.toString() == data.directions[options1].id) {
                    return@createPickerView
                }
                val direction = data.directions[options1]
                tvDir1.tag = direction.id
                tvDir1.text = direction.name
                val hasChild = EmptyUtils.isNotEmpty(data.directions[options1].child)
                findViewById<RelativeLayout>(R.id.ly_dir2)?.visibility = if (hasChild) View.VISIBLE else View.GONE
                findViewById<View>(R.id.v_dir_line)?.visibility = if (hasChild) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv_dir2)?.tag = null
                findViewById<TextView>(R.id.tv_dir2)?.text = null
                if (!hasChild) return@createPickerView
                findViewById<TextView>(R.id.tv_dir2)?.onClick { tvDir2 ->
                    PopMeldanoDir(
                        this@AcTestConfirmInfo,
                        null,
                        direction.child,
                        tvDir2.tag?.toString()
                    ) { id, name ->
                        tvDir2.tag = id
                        tvDir2.text = name
                    }.showPopupWindow()
                }
            }
            pickerView.setPicker(data.applyDirections())
            pickerView.setSelectOptions(data.applyDirections().indexOf(tvDir1.text?.toString()))
            pickerView.show()
        }
    }

    /**
     * Prefills the form from the saved submission, then starts the init load. Because the location
     * tag is set first, loadInitData will not overwrite it.
     */
    override fun showSubmitData(data: TestDataConfirmBean.DataBean?) {
        data?.info?.let { info ->
            findViewById<EditText>(R.id.et_name)?.setText(info.name)
            info.location?.let { loc ->
                loc.province?.let { prov ->
                    loc.city.let { city ->
                        findViewById<TextView>(R.id.tv_loc)?.tag =
                            (if (EmptyUtils.isAllEmpty(city?.id)) prov.id ?: "" else "" + prov.id + "," + city?.id)
                        findViewById<TextView>(R.id.tv_loc)?.text =
                            (if (EmptyUtils.isAllEmpty(city?.id)) prov.name ?: "" else prov.name + (city?.name
                                ?: ""))
                    }
                }
            }
            // Saved sub-directions are joined into ids separated by commas and names separated by
            // "、". substring(1) then drops the leading separator, so children 3 and 5 give tag
            // "3,5".
            info.direction?.let { direction ->
                findViewById<TextView>(R.id.tv_dir1)?.tag = direction.id
                findViewById<TextView>(R.id.tv_dir1)?.text = direction.name
                if (EmptyUtils.isNotEmpty(direction.child)) {
                    var name2 = ""
                    var id2 = ""
                    direction.child?.forEach {
                        id2 += ",${it.id}"
                        name2 += "、${it.name}"
                    }
                    findViewById<TextView>(R.id.tv_dir2)?.text = name2.substring(1)
                    findViewById<TextView>(R.id.tv_dir2)?.tag = id2.substring(1)
                }
                // Looks up the full child list of the saved direction so the sub-direction can
                // still be edited. If it has no children, the second row is hidden.
                var item: List<TestDataConfirmBean.DataBean.DirectionsBean.ChildBean>? = null
                data.directions?.forEach {
                    if (it.id == direction.id) item = it.child
                }
                if (EmptyUtils.isNotEmpty(item)) {
                    findViewById<TextView>(R.id.tv_dir2)?.onClick { tvDir2 ->
                        PopMeldanoDir(
                            this@AcTestConfirmInfo,
                            null,
                            item?.toMutableList(),
                            tvDir2.tag?.toString()
                        ) { id, name ->
                            tvDir2.tag = id
                            tvDir2.text = name
                        }.showPopupWindow()
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.ly_dir2)?.visibility = View.GONE
                    findViewById<View>(R.id.v_dir_line)?.visibility = View.GONE
                }
            }
            info.student_level?.let { level ->
                findViewById<TextView>(R.id.tv_lev)?.tag = level.id
                findViewById<TextView>(R.id.tv_lev)?.text = level.name
            }
            // The contact type is matched by id before the text is set. This way the watcher
            // caches the saved contact text under that type.
            data.callback_types?.forEach {
                if (info.callback_type == it.id) {
                    findViewById<TextView>(R.id.tv_mode)?.text = it.name
                    findViewById<TextView>(R.id.tv_mode)?.tag = it.id
                    updateModeHint()
                }
            }
            findViewById<EditText>(R.id.et_mode)?.setText(info.mobile)
        }
        // Also refreshes initData, which the location and grade pickers need.
        startInitLoad()
    }
}

/** Click listener that ignores clicks within 500 ms of the previously accepted one. */
private inline fun <T : View> T.onClick(crossinline block: (T) -> Unit) {
    // The timestamp lives in this closure, so each view wired through onClick keeps its own
    // debounce window.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // With accepted clicks at 1000 ms, a click at 1400 is ignored because 400 is not over 500.
        // A click at 1600 is accepted because 600 is over 500.
        if (now - lastClick > 500L) {
            lastClick = now
            block(this)
        }
    }
}
