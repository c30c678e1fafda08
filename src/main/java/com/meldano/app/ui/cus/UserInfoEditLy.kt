/*
 * Provides a scrolling profile form whose fields are MenuBar rows, plus a short variant that uses
 * an EditText and two gender images. Each picked value is kept twice: the display text as the
 * bar's content and a code as its tag. validateInput, refreshFullInfoState, userDataModifyState
 * and setParams all read these back. A styled attribute passed to setLyType during init picks one
 * of three layouts, and setHisUser later fills the bars from a User and switches which school rows
 * are visible. Click listeners receive this view, and the companion exposes the cached init data
 * (loaded from the local database on a background thread) and the lazily built option lists to
 * them.
 */
package com.meldano.app.ui.cus

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.meldano.app.R
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.User
import com.meldano.app.bean.main.InitBean
import com.meldano.app.im.DatabaseManager
import com.meldano.app.net.HttpUtils
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.ImageLoader
import com.meldano.app.utils.MainThread
import com.meldano.app.utils.RxBusUtils
import com.meldano.app.utils.UtilsK
import com.meldano.app.evvelio.recycler.ValueAction
import kotlin.jvm.internal.Ref

class UserInfoEditLy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Set on the main thread by loadInitData and null until that read finishes; isInitDataMissing
     * treats null as a reason to load again.
     */
    internal var dataBean: InitBean.DataBean? = null //缓存初始化数据
    /**
     * Returns true when a field is missing, after toasting a prompt for the first such field, and
     * false when everything passes, so true means stop. Name, gender, location, direction and
     * grade are always required. The remaining rows are checked only while visible, so the
     * visibility that setHisUser chooses decides which set is enforced.
     */
    fun validateInput(): Boolean {
        if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_name)?.content)) {
            ToastUtils.show("请填写你的姓名")
            return true
        }
        if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_sex)?.tag?.toString())) {
            ToastUtils.show("请选择性别")
            return true
        }
        if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_loc)?.tag?.toString())) {
            ToastUtils.show("请选择所在城市")
            return true
        }
        if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_dir)?.tag?.toString())) {
            ToastUtils.show("请选择艺考方向")
            return true
        }
        if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_lev)?.tag?.toString())) {
            ToastUtils.show("请选择当前年级")
            return true
        }

        // The identity bar (mbar_sf) is required based on the target-school bar's visibility, not
        // its own; setHisUser shows or hides the two together.
        val mbarTagerSchool = findViewById<MenuBar>(R.id.mbar_tager_school)
        if (mbarTagerSchool != null && mbarTagerSchool.visibility == VISIBLE) {
            if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_sf)?.tag?.toString())) {
                ToastUtils.show("请选择你的身份")
                return true
            }
        }

        if (mbarTagerSchool != null && mbarTagerSchool.visibility == VISIBLE) {
            if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_tager_school)?.content)) {
                ToastUtils.show("请选择你的目标院校")
                return true
            }
        }

        val mbarSchool = findViewById<MenuBar>(R.id.mbar_school)
        if (mbarSchool != null && mbarSchool.visibility == VISIBLE) {
            if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_school)?.content)) {
                ToastUtils.show("请选择你的院校")
                return true
            }
        }

        val mbarSource = findViewById<MenuBar>(R.id.mbar_source)
        if (mbarSource != null && mbarSource.visibility == VISIBLE) {
            if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_source)?.content)) {
                ToastUtils.show("请输入你的文化分")
                return true
            }
        }

        val mbarMajor = findViewById<MenuBar>(R.id.mbar_major)
        if (mbarMajor != null && mbarMajor.visibility == VISIBLE) {
            if (EmptyUtils.isEmpty(findViewById<MenuBar>(R.id.mbar_major)?.content)) {
                ToastUtils.show("请填写你的专业")
                return true
            }
        }
        return false
    }

    /**
     * Returns iv_avatar's contentDescription when it is non-empty, otherwise iv_avatar1's, which
     * setHisUser sets to the user's stored avatar. When iv_avatar holds nothing, the original
     * value comes back and userDataModifyState sees no change.
     */
    val avatarPath: String?
        get() {
            var uploadPath = findViewById<ImageView>(R.id.iv_avatar)?.contentDescription?.toString()
            if (EmptyUtils.isEmpty(uploadPath)) {//修改时使用网络路径
                uploadPath = findViewById<ImageView>(R.id.iv_avatar1)?.contentDescription?.toString()
            } else {
                uploadPath = findViewById<ImageView>(R.id.iv_avatar)?.contentDescription?.toString()
            }
            return uploadPath
        }

    /**
     * True when any compared field differs from the User given to setHisUser; false when no user
     * was set or everything matches. Values are compared as strings with ==, so a missing view
     * yields null and matches only a null user field.
     */
    val userDataModifyState: Boolean
        get() {
            if (this.user == null) {
                return false
            }
            val user = this.user!!

            val avatar = user.avatar
            val avatar1 = avatarPath

            // Rebuilds the location code in the format setHisUser writes to mbar_loc's tag: the
            // district code alone, or district and city codes joined by a comma. For example,
            // district_code "44" and city_code "4403" give "44,4403", which must equal the tag for
            // no change to be reported.
            var area = user.district_code
            if (!EmptyUtils.isEmpty(user.city_code)) {
                area = user.district_code + "," + user.city_code
            }
            val bean: Boolean = !(avatar == avatar1 && user.name == findViewById<MenuBar>(R.id.mbar_name)?.content &&
                    user.gender_code == findViewById<MenuBar>(R.id.mbar_sex)?.tag?.toString() &&
                    area == findViewById<MenuBar>(R.id.mbar_loc)?.tag?.toString() &&
                    user.direction_code == findViewById<MenuBar>(R.id.mbar_dir)?.tag?.toString() &&
                    user.students_level_code == findViewById<MenuBar>(R.id.mbar_lev)?.tag?.toString() &&
                    user.member_position == findViewById<MenuBar>(R.id.mbar_sf)?.tag?.toString() &&
                    user.target_school == findViewById<MenuBar>(R.id.mbar_tager_school)?.content &&
                    user.culture_points == findViewById<MenuBar>(R.id.mbar_source)?.content &&
                    user.school == findViewById<MenuBar>(R.id.mbar_school)?.content &&
                    user.specialty == findViewById<MenuBar>(R.id.mbar_major)?.content)
            return bean
        }

    // 初始化数据还未加载时重新加载并提示
    private fun isInitDataMissing(): Boolean {
        // Each call made while dataBean is still null starts another background load, and the true
        // result tells the caller to abort its action.
        if (dataBean == null) {
            loadInitData()
            ToastUtils.show("正在初始化数据中...")
            return true
        }
        return false
    }

    /**
     * The database read and parsing run on a new thread. The results are posted to the main
     * thread, because dataBean and the views are touched there. With requestData false, only
     * dataBean is cached and the location bar is left as it is.
     */
    private fun loadInitData(requestData: Boolean = true) {
        val thread = Thread {
            // The database read sits outside the try, so the catch below covers only parsing and
            // posting.
            val key = "key_app_init"
            val string = DatabaseManager.getInstance(getContext()).queryConfigStatus(key)
            try {
                // Gson returns null for a null or empty string, which leaves dataBean null, so the
                // next isInitDataMissing call loads again.
                val bean = Gson().fromJson(string, InitBean.DataBean::class.java)
                MainThread.post {
                    dataBean = bean
                    if (bean != null && bean.location != null) {
                        val location = bean.location
                        if (location != null && location.province != null && requestData) {
                            val province = location.province
                            // The tag holds ids and the content holds names: the province alone
                            // when the city is empty, otherwise "provinceId,cityId" in the tag and
                            // the two names joined without a separator in the content, matching
                            // what setHisUser writes.
                            findViewById<MenuBar>(R.id.mbar_loc)?.setTag(if (EmptyUtils.isEmpty(location.city)) province.id else province.id + "," + location.city.id)
                            findViewById<MenuBar>(R.id.mbar_loc)?.setContent(if (EmptyUtils.isEmpty(location.city)) province.name else province.name + location.city.name)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.show(e)
                // Sends the exception and the raw stored string to the server under "debug"; both
                // callbacks are empty, so the reply is ignored.
                HttpUtils.requestBean("debug", arrayOf("content"), arrayOf<Any>("dev UserInfoEditLy db error: $e --- $string"), BaseBean(), {
                }, {
                })
            }
        }
        thread.start()
    }

    /**
     * Starts the init-data load and wires the two school bars to the given Activity. Strings
     * received under "select_school_type" fill the target school and those under
     * "select_school_type1" fill the current school; each then re-evaluates the full-info rule.
     */
    fun bindSchoolPickers(ctx: Activity, requestData: Boolean = true) {
        loadInitData(requestData)

        RxBusUtils.subscribeString(ctx, "select_school_type") { text ->
            findViewById<MenuBar>(R.id.mbar_tager_school)?.setContent(text)
            refreshFullInfoState()
        }

        RxBusUtils.subscribeString(ctx, "select_school_type1") { text ->
            findViewById<MenuBar>(R.id.mbar_school)?.setContent(text)
            refreshFullInfoState()
        }

        findViewById<MenuBar>(R.id.mbar_tager_school)?.apply {
            // Each listener gets its own new LongRef, so the bars share no state through it.
            setOnClickListener(UserInfoEditLySearchClickListener(Ref.LongRef(), 500, this, ctx))
        }

        findViewById<MenuBar>(R.id.mbar_school)?.apply {
            setOnClickListener(UserInfoEditLySearchTypeClickListener(Ref.LongRef(), 500, this, ctx))
        }
    }

    /**
     * Button rule for layout type 1: enabled only when et_name has text and one of the two gender
     * images is selected. It does nothing until setBtnEnableLis has been called.
     */
    private fun refreshConfirmState() {
        if (btnEnableListener != null) {
            val name = findViewById<EditText>(R.id.et_name)?.text?.toString()
            var stateName = EmptyUtils.isNotEmpty(name)

            val ivWuman = findViewById<ImageView>(R.id.iv_wuman)
            val ivMan = findViewById<ImageView>(R.id.iv_man)
            stateName = stateName && (ivWuman?.isSelected == true || ivMan?.isSelected == true)

            btnEnableListener?.run { invoke(stateName) }
        }
    }

    /**
     * Button rule for the full layouts. Location, direction and grade codes must all be set, plus
     * either target school, culture score and identity, or school and major. Row visibility is not
     * consulted, so any row holding text can satisfy a branch.
     */
    internal fun refreshFullInfoState() {
        if (btnEnableListener != null) {
            var stateName = false
            if (EmptyUtils.isAllNotEmpty(findViewById<MenuBar>(R.id.mbar_loc)?.tag?.toString(), findViewById<MenuBar>(R.id.mbar_dir)?.tag?.toString(), findViewById<MenuBar>(R.id.mbar_lev)?.tag?.toString())) {
                if (EmptyUtils.isAllNotEmpty(findViewById<MenuBar>(R.id.mbar_tager_school)?.content, findViewById<MenuBar>(R.id.mbar_source)?.content, findViewById<MenuBar>(R.id.mbar_sf)?.tag?.toString())) {
                    stateName = true
                } else if (EmptyUtils.isAllNotEmpty(findViewById<MenuBar>(R.id.mbar_school)?.content, findViewById<MenuBar>(R.id.mbar_major)?.content)) {
                    stateName = true
                }
            }

            btnEnableListener?.run { invoke(stateName) }
        }
    }

    /**
     * Both refresh methods skip their work while no listener is set, so the state computed during
     * init is not reported. The next field change or setLyType call reports it.
     */
    fun setBtnEnableLis(lis: ValueAction<Boolean>) {
        btnEnableListener = lis
    }

    /**
     * Called only from setLyType(0); every bar passed gets the same divider and text settings.
     */
    private fun applyBarStyle(vararg bars: MenuBar) {
        for (bar in bars) {
            bar.setDividerColor(ContextCompat.getColor(context, R.color.custom_divide_line))
            bar.setDividerVisible(true)
            bar.setDividerMargins(50, 0)
            bar.setTitleTextSize(20)
            bar.setContentTextSize(20)
        }
    }

    private var btnEnableListener: ValueAction<Boolean>? = null

    /**
     * Inflation has to come first, because setLyType and initViews look up child views by id.
     */
    init {
        inflate(context, R.layout.user_info_edit_ly, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoEditLy)
        try {
            // The -1 default matches no branch in setLyType, so without the attribute the layout
            // stays as inflated.
            val lyType = typedArray.getInt(0, -1)
            setLyType(lyType)
            // Types 1 and 2 start with the four school-related rows hidden; setHisUser can show
            // some of them again based on the user's grade.
            if (lyType == 1 || lyType == 2) {
                findViewById<MenuBar>(R.id.mbar_tager_school)?.visibility = GONE
                findViewById<MenuBar>(R.id.mbar_school)?.visibility = GONE
                findViewById<MenuBar>(R.id.mbar_source)?.visibility = GONE
                findViewById<MenuBar>(R.id.mbar_major)?.visibility = GONE
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if setLyType throws.
            typedArray.recycle()
        }

        initViews()
    }

    /**
     * Sets input limits, text watchers and click handlers; each !! lookup here requires that id to
     * exist in user_info_edit_ly.
     */
    private fun initViews() {
        val mcbarName = findViewById<MenuBar>(R.id.mbar_name)
        val nameEdit = mcbarName?.contentInputPet
        nameEdit?.filters = arrayOf(InputFilter.LengthFilter(10))

        findViewById<EditText>(R.id.et_name)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Opaque white (-0x1 is 0xFFFFFFFF as ARGB) while the name has text, transparent
                // once it is cleared.
                findViewById<EditText>(R.id.et_name)!!.setBackgroundColor(if (EmptyUtils.isNotEmpty(
                        editable
                    )
                ) -0x1 else Color.TRANSPARENT)

                refreshConfirmState()
            }
        })

        // The two gender images act as a pair: selecting one deselects the other and swaps both
        // icons. setParams reads iv_man's selected state when the sex bar has no tag.
        findViewById<ImageView>(R.id.iv_man)?.setOnClickListener {
            it.isSelected = true
            findViewById<ImageView>(R.id.iv_wuman)?.isSelected = false

            findViewById<ImageView>(R.id.iv_man)?.setImageResource(R.drawable.man_yes_icon1)
            findViewById<ImageView>(R.id.iv_wuman)?.setImageResource(R.drawable.wuman_icon1)

            refreshConfirmState()
        }

        findViewById<ImageView>(R.id.iv_wuman)?.setOnClickListener {
            it.isSelected = true
            findViewById<ImageView>(R.id.iv_man)?.isSelected = false

            findViewById<ImageView>(R.id.iv_wuman)?.setImageResource(R.drawable.wuman_yes_icon1)
            findViewById<ImageView>(R.id.iv_man)?.setImageResource(R.drawable.man_icon1)

            refreshConfirmState()
        }
        findViewById<ImageView>(R.id.iv_avatar)!!.apply {
            // The avatar image and the avatar row each get their own listener, and both listeners
            // receive a reference to this form.
            setOnClickListener(UserInfoEditLyAvatarClickListener(Ref.LongRef(), 500, this, this@UserInfoEditLy))
        }

        findViewById<MenuBar>(R.id.mbar_avatar)!!.apply {
            setOnClickListener(UserInfoEditLyMediaClickListener(Ref.LongRef(), 500, this, this@UserInfoEditLy))
        }

        // Lazy, so each list is created only when the companion getters first read its value; the
        // same list is then reused on later clicks of that bar.
        val sexNames = lazy { mutableListOf<String>() }
        findViewById<MenuBar>(R.id.mbar_sex)!!.apply {
            setOnClickListener(UserInfoEditLyGenderClickListener(Ref.LongRef(), 500, this@UserInfoEditLy, sexNames))
        }

        val positionNames = lazy { mutableListOf<String>() }
        findViewById<MenuBar>(R.id.mbar_sf)?.apply {
            setOnClickListener(UserInfoEditLyPositionClickListener(Ref.LongRef(), 500, this@UserInfoEditLy, positionNames))
        }

        val provinceNames = lazy { mutableListOf<String>() }
        val provinceCityList = lazy { mutableListOf<MutableList<String>>() }
        findViewById<MenuBar>(R.id.mbar_loc)!!.apply {
            setOnClickListener(UserInfoEditLyDistrictClickListener(Ref.LongRef(), 500, this@UserInfoEditLy, provinceNames, provinceCityList))
        }

        findViewById<MenuBar>(R.id.mbar_dir)!!.apply {
            setOnClickListener(UserInfoEditLyDirectionClickListener(Ref.LongRef(), 500, this, this@UserInfoEditLy))
        }

        val levelNames = lazy { mutableListOf<String>() }
        findViewById<MenuBar>(R.id.mbar_lev)!!.apply {
            setOnClickListener(UserInfoEditLyStudentLevelClickListener(Ref.LongRef(), 500, this, this@UserInfoEditLy, levelNames))
        }

        // Gives these content views fixed widths: 145dp for the three pickers and 160dp for the
        // major input.
        findViewById<MenuBar>(R.id.mbar_dir)?.contentPtv?.apply {
            layoutParams = layoutParams?.apply { width = SmartUtil.dp2px(145f) }
        }
        findViewById<MenuBar>(R.id.mbar_school)?.contentPtv?.apply {
            layoutParams = layoutParams?.apply { width = SmartUtil.dp2px(145f) }
        }
        findViewById<MenuBar>(R.id.mbar_tager_school)?.contentPtv?.apply {
            layoutParams = layoutParams?.apply { width = SmartUtil.dp2px(145f) }
        }
        findViewById<MenuBar>(R.id.mbar_major)?.contentInputPet?.apply {
            layoutParams = layoutParams?.apply { width = SmartUtil.dp2px(160f) }
        }

        // Typing in the score or major input re-evaluates the full-info rule; the school pickers
        // trigger it from the subscriptions in bindSchoolPickers.
        findViewById<MenuBar>(R.id.mbar_source)!!.contentInputPet?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                refreshFullInfoState()
            }
        })

        findViewById<MenuBar>(R.id.mbar_major)!!.contentInputPet?.apply {
            // Major is capped at 16 characters, and the name at 10 above.
            filters = arrayOf(InputFilter.LengthFilter(16))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    refreshFullInfoState()
                }
            })
        }

        UtilsK.setScoreInput(findViewById<MenuBar>(R.id.mbar_source)?.contentInputPet)
    }

    /**
     * Fills each field bar from the user and keeps the user for userDataModifyState. Codes go into
     * tags and display text into contents, in the same formats that userDataModifyState and
     * setParams read back.
     */
    fun setHisUser(u: User) {
        this.user = u

        // Stores the original avatar URL so that avatarPath falls back to it while iv_avatar holds
        // none.
        findViewById<ImageView>(R.id.iv_avatar1)?.contentDescription = u.avatar
        if (EmptyUtils.isNotEmpty(u.avatar)) {
            ImageLoader.loadCircle(context, u.avatar, findViewById<ImageView>(R.id.iv_avatar1))
        }

        findViewById<MenuBar>(R.id.mbar_name)!!.setContent(u.name)

        findViewById<MenuBar>(R.id.mbar_sex)!!.setContent(u.gender)
        findViewById<MenuBar>(R.id.mbar_sex)!!.setTag(u.gender_code)

        findViewById<MenuBar>(R.id.mbar_loc)!!.setContent(if (EmptyUtils.isEmpty(u.city)) u.district else u.district + u.city)
        findViewById<MenuBar>(R.id.mbar_loc)!!.setTag(if (EmptyUtils.isEmpty(u.city_code)) u.district_code else u.district_code + "," + u.city_code)

        findViewById<MenuBar>(R.id.mbar_dir)!!.setContent(u.direction)
        findViewById<MenuBar>(R.id.mbar_dir)!!.setTag(u.direction_code)

        findViewById<MenuBar>(R.id.mbar_lev)!!.setContent(u.students_level)
        findViewById<MenuBar>(R.id.mbar_lev)!!.setTag(u.students_level_code)

        findViewById<MenuBar>(R.id.mbar_sf)!!.setContent(u.member_position_format)
        findViewById<MenuBar>(R.id.mbar_sf)!!.setTag(u.member_position)

        findViewById<MenuBar>(R.id.mbar_tager_school)!!.setContent(u.target_school)
        findViewById<MenuBar>(R.id.mbar_source)!!.setContent(u.culture_points)

        findViewById<MenuBar>(R.id.mbar_school)!!.setContent(u.school)
        findViewById<MenuBar>(R.id.mbar_major)!!.setContent(u.specialty)

        // The grade text picks the branch. If it contains the marker, target school, score and
        // identity are shown and school and major are hidden; otherwise the reverse. validateInput
        // then requires whichever set is visible.
        val edit = u.students_level.contains("届艺考生")
        findViewById<MenuBar>(R.id.mbar_tager_school)?.visibility = if (edit) VISIBLE else GONE
        findViewById<MenuBar>(R.id.mbar_source)?.visibility = if (edit) VISIBLE else GONE
        findViewById<MenuBar>(R.id.mbar_sf)?.visibility = if (edit) VISIBLE else GONE
        findViewById<MenuBar>(R.id.mbar_school)?.visibility = if (edit) GONE else VISIBLE
        findViewById<MenuBar>(R.id.mbar_major)?.visibility = if (edit) GONE else VISIBLE
    }

    /**
     * 0 shows the full layout with the modify section and styled bars. 1 shows the short layout
     * with et_name and the gender images. 2 shows the full layout without the modify section. Any
     * other value changes nothing. When called from init no listener exists yet, so the refresh
     * calls have no effect then.
     */
    fun setLyType(values: Int) {
        when (values) {
            0 -> {
                findViewById<LinearLayout>(R.id.ly_info1)?.visibility = GONE
                findViewById<LinearLayout>(R.id.ly_info2)?.visibility = VISIBLE
                findViewById<LinearLayout>(R.id.ly_modify)?.visibility = VISIBLE
                findViewById<LinearLayout>(R.id.ly_root)?.setPadding(0, 0, 0, 0)

                findViewById<MenuBar>(R.id.mbar_name)?.setLabelWidth(20)
                findViewById<MenuBar>(R.id.mbar_major)?.setLabelWidth(20)
                findViewById<MenuBar>(R.id.mbar_source)?.setLabelWidth(20)

                // Each bar lookup uses !!, so type 0 needs all eleven bars present in the layout.
                applyBarStyle(
                    findViewById<MenuBar>(R.id.mbar_avatar)!!, findViewById<MenuBar>(R.id.mbar_name)!!,
                    findViewById<MenuBar>(R.id.mbar_sex)!!, findViewById<MenuBar>(R.id.mbar_loc)!!,
                    findViewById<MenuBar>(R.id.mbar_dir)!!, findViewById<MenuBar>(R.id.mbar_lev)!!,
                    findViewById<MenuBar>(R.id.mbar_sf)!!, findViewById<MenuBar>(R.id.mbar_tager_school)!!,
                    findViewById<MenuBar>(R.id.mbar_source)!!, findViewById<MenuBar>(R.id.mbar_school)!!,
                    findViewById<MenuBar>(R.id.mbar_major)!!
                )
            }

            1 -> {
                findViewById<LinearLayout>(R.id.ly_info1)?.visibility = VISIBLE
                findViewById<LinearLayout>(R.id.ly_info2)?.visibility = GONE
                findViewById<LinearLayout>(R.id.ly_modify)?.visibility = GONE

                refreshConfirmState()
            }

            2 -> {
                findViewById<LinearLayout>(R.id.ly_info1)?.visibility = GONE
                findViewById<LinearLayout>(R.id.ly_info2)?.visibility = VISIBLE
                findViewById<LinearLayout>(R.id.ly_modify)?.visibility = GONE

                refreshFullInfoState()
            }
        }
    }

    /**
     * Writes the profile into request params. Name and gender come from the bars when they hold a
     * value, otherwise from the short layout's et_name and gender images.
     */
    fun setParams(params: HttpUtils.RequestParams) {
        params.put("terminal", "android")
        var isAvatarEmpty = findViewById<MenuBar>(R.id.mbar_name)?.content
        isAvatarEmpty =
            if (EmptyUtils.isEmpty(isAvatarEmpty)) findViewById<EditText>(R.id.et_name)?.text?.toString() else findViewById<MenuBar>(
                R.id.mbar_name
            )?.content
        params.put("name", isAvatarEmpty)

        // The fallback sends 1 as an Int when iv_man is selected and 2 otherwise, including when
        // neither image is selected; the bar path sends the tag string.
        isAvatarEmpty = findViewById<MenuBar>(R.id.mbar_sex)?.tag?.toString()
        params.put(
            "gender",
            if (EmptyUtils.isEmpty(isAvatarEmpty)) (if (findViewById<ImageView>(R.id.iv_man)?.isSelected == true) 1 else 2) else findViewById<MenuBar>(
                R.id.mbar_sex
            )?.tag?.toString()
        )

        params.put("school", findViewById<MenuBar>(R.id.mbar_school)?.content)
        params.put("students_level", findViewById<MenuBar>(R.id.mbar_lev)?.tag?.toString())

        params.put("member_position", findViewById<MenuBar>(R.id.mbar_sf)?.tag?.toString())
        params.put("direction", findViewById<MenuBar>(R.id.mbar_dir)?.tag?.toString())
        // District is the location tag: either the province id alone or "provinceId,cityId".
        params.put("district", findViewById<MenuBar>(R.id.mbar_loc)?.tag?.toString())
        params.put("target_school", findViewById<MenuBar>(R.id.mbar_tager_school)?.content)
        params.put("culture_points", findViewById<MenuBar>(R.id.mbar_source)?.content)
        params.put("specialty", findViewById<MenuBar>(R.id.mbar_major)?.content)
    }

    /**
     * Assigned only by setHisUser. Kotlin runs this initializer after init, following declaration
     * order, so any assignment made during init would be reset to null.
     */
    private var user: User? = null

    /**
     * What the per-field click and pick listeners ask of the form: whether its init data is still
     * missing, that data, the option lists they fill on first use, and the full-info rule.
     */
    companion object {
        /**
         * Has side effects: when dataBean is null it starts a load and shows a toast, and true
         * tells the caller to abort.
         */
        @JvmStatic
        fun isInitFailed(ly: UserInfoEditLy): Boolean = ly.isInitDataMissing()

        @JvmStatic
        fun getDataBean(ly: UserInfoEditLy): InitBean.DataBean? = ly.dataBean

        /**
         * Reading value creates the list on first access and returns the same list afterwards, so
         * entries added by a listener stay for later clicks.
         */
        @JvmStatic
        fun getSexOptions(options: Lazy<MutableList<String>>): MutableList<String> = options.value

        @JvmStatic
        fun getDirectionOptions(options: Lazy<MutableList<String>>): MutableList<String> = options.value

        @JvmStatic
        fun getLevelOptions(options: Lazy<MutableList<String>>): MutableList<String> = options.value

        @JvmStatic
        fun getLocationOptions(options: Lazy<MutableList<String>>): MutableList<String> = options.value

        @JvmStatic
        fun getLocationGroups(groups: Lazy<MutableList<MutableList<String>>>): MutableList<MutableList<String>> = groups.value

        /**
         * Lets listeners re-run the internal full-info rule after they set a value.
         */
        @JvmStatic
        fun refreshFullInfoStateOf(ly: UserInfoEditLy) = ly.refreshFullInfoState()
    }
}
