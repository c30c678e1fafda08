/*
 * Runs a sign-up-and-test flow. loadConfirmInfo fetches confirmation data, and submitSignUp sends
 * the view's fields plus the device location. The sign-up response either shows a popup or stores
 * the questions, record id and appointment title. selectAnswer and showPreviousQuestion move
 * between questions through showStatus codes: 0, 1 with a question id, and 2. Answering the last
 * question calls submitAnswers unless an appointment title was stored. The shared fields are
 * filled by earlier responses, so submitAnswers depends on onSignUpLoaded having run.
 */
package com.meldano.app.ui.presenter.test

import android.content.Intent
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.test.SaveTestDataBean
import com.meldano.app.bean.test.TestDataConfirmBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.contract.test.TestConfirmInfoCtr
import com.meldano.app.ui.contract.test.TestView
import com.meldano.app.ui.test.AcTestConfirmInfoSuc
import com.meldano.app.utils.BaiduLbsUtil
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.EmptyUtils
import com.meldano.widget.pop.PopSignUp

class AcTestConfirmInfoPreImpl : TestConfirmInfoCtr.IPre<TestView>() {
    /**
     * Kotlin's lazy reads the view's intent on first use and caches the result, so if the view is
     * null at that moment, null is kept for every later read.
     */
    private val intentLazy = lazy { view?.startIntent }
    private val intent: Intent? get() = intentLazy.value

    /**
     * Cached the same way as the intent, so the push info is read from the view only once.
     */
    private val brPushLazy = lazy { view?.getPushInfo() }
    private val brPush get() = brPushLazy.value

    //测试ID
    private var recordId: String? = null

    //测试问题
    private var questions: List<SaveTestDataBean.Question>? = null

    //约课时间
    private var appointTitle: String? = null

    //报名基础信息
    private var confirmData: TestDataConfirmBean.DataBean? = null

    override fun getAppointTitle(): String? = appointTitle

    /**
     * Checks every question rather than stopping at the first match, so repeated ids each emit a
     * status. For questions [a, b, c], passing c calls showStatus(1, "b"), passing a calls
     * showStatus(0, null), and an unknown id does nothing.
     */
    override fun showPreviousQuestion(questionId: String?) {
        if (questions.isNullOrEmpty()) {
            return
        }
        questions?.forEachIndexed { index, question ->
            if (question.id == questionId) {
                if (index == 0) {
                    view?.showStatus(0, null)
                } else {
                    val prev = questions?.getOrNull(index - 1)
                    view?.showStatus(1, prev?.id)
                }
            }
        }
    }

    override fun getGreeting(): String {
        // isAgree picks the template. Its single %s takes the loaded name, and String.format
        // writes "null" when confirmData or the name is missing.
        val util = if (view?.isAgree == true) {
            "\u4f60\u597d%s\uff0c\u5728\u8054\u7cfb\u8001\u5e08\u4e4b\u524d\u9700\u8981\u8ddf\u4f60\u6838\u5b9e\u4e00\u4e0b\u57fa\u672c\u4fe1\u606f\uff0c\u65b9\u4fbf\u8001\u5e08\u5e2e\u52a9\u4f60\u627e\u5230\u9760\u8c31\u673a\u6784"
        } else {
            "\u4f60\u597d%s\uff0c\u5728\u6d4b\u8bc4\u4e4b\u524d\u9700\u8981\u8ddf\u4f60\u6838\u5b9e\u4e00\u4e0b\u57fa\u672c\u4fe1\u606f\uff0c\u65b9\u4fbf\u8001\u5e08\u51c6\u786e\u7684\u8054\u7cfb\u4f60"
        }
        return String.format(util, confirmData?.info?.name)
    }

    override fun loadConfirmInfo() {
        showLoading()
        // Values pair with these keys by position. Each value is the intent extra if present,
        // otherwise the push field with the same name, otherwise null.
        val types = arrayOf("id", "teacher_id", "organ_id", "direction_id", "question")
        val values = arrayOf(
            intent?.getStringExtra("id") ?: brPush?.id,
            intent?.getStringExtra("teacher_id") ?: brPush?.teacher_id,
            intent?.getStringExtra("organ_id") ?: brPush?.organ_id,
            intent?.getStringExtra("direction_id") ?: brPush?.direction_id,
            intent?.getStringExtra("question") ?: brPush?.question
        )
        HttpUtils.requestBean("test_member_v2", types, values, TestDataConfirmBean(), { onConfirmInfoLoaded(it) }, { onLoadFailed(it) })
    }

    private fun onConfirmInfoLoaded(bean: TestDataConfirmBean?) {
        dismissLoading()
        // Kept for getGreeting and for the success-screen launches. A null bean leaves it null.
        confirmData = bean?.data
        view?.showSubmitData(confirmData)
        view?.showConfirmData(confirmData)
        view?.showStatus(0, null)
    }

    /**
     * Sets selecteded to true only on the option whose id equals selectedId and to false on the
     * rest, so answering again replaces the earlier choice. With three questions, answering index
     * 0 or 1 shows status 1 with the next id. Answering index 2 submits if appointTitle is null,
     * otherwise it shows status 2.
     */
    override fun selectAnswer(id: String?, selectedId: String?) {
        if (questions.isNullOrEmpty()) return
        val size = questions!!.size
        for ((index, question) in questions!!.withIndex()) {
            if (question.id == id) {
                question.options?.forEach { it.selecteded = selectedId == it.id }
                if (index >= size - 1) {
                    if (appointTitle == null) {
                        submitAnswers()
                    } else {
                        view?.showStatus(2, null)
                    }
                } else {
                    view?.showStatus(1, questions!![index + 1].id)
                }
                return
            }
        }
    }

    /**
     * A null id means the first question, and an id that matches nothing gives null.
     */
    override fun findQuestion(questionId: String?): SaveTestDataBean.Question? {
        return if (EmptyUtils.isEmpty(questions)) null
        else if (questionId == null) questions?.get(0)
        else questions?.firstOrNull { questionId == it.id }
    }

    override fun getQuestionName(questionId: String?): String? {
        return if (EmptyUtils.isEmpty(questions)) null
        else if (questionId == null) questions?.get(0)?.name
        else questions?.firstOrNull() { questionId == it.id }?.name
    }

    override fun submitSignUp() {
        showLoading()
        // The request is sent only inside the location callback, so the loading state lasts until
        // a location arrives.
        BaiduLbsUtil.requestLocation(activity) { lng, lat ->
            val keys = arrayOf("id", "teacher_id", "source_id", "source_type",
                    "source_site", "name",
                    "students_level", "province", "city",
                    "direction", "specialty", "callback_type","mobile", "fr", "lng", "lat")
            // Keys and values pair by position: submitParams must supply the 14 values for "id"
            // through "fr", and lng and lat go last to match the final two keys. A null view sends
            // null values.
            val values = view?.submitParams?.plus(lng)?.plus(lat)
            HttpUtils.requestBaseArrays("test_member_set_v2", keys, values, { onSignUpLoaded(it) }, { onSignUpFailed(it) })
        }
    }

    private fun onSignUpLoaded(bean: BaseBean2?) {
        dismissLoading()
        // A non-null signUp shows a popup and returns early, leaving questions, recordId and
        // appointTitle unchanged.
        val saveTestDataBean = SaveTestDataBean(bean?.data)
        if (saveTestDataBean.signUp != null) {
            PopSignUp(context, saveTestDataBean.signUp,2).showPopup()
            return
        }
        this.questions = saveTestDataBean.question
        view?.showAppoint(saveTestDataBean.appoint)
        recordId = saveTestDataBean.id
        appointTitle = saveTestDataBean.appoint?.appoint_title
        // The teacher id falls back in order: intent teacher_id, push teacher_id, intent id, push
        // id, then an empty string.
        val mTeacherID = intent?.getStringExtra("teacher_id") ?: brPush?.teacher_id
        ?: intent?.getStringExtra("id") ?: brPush?.id ?: ""
        BusMng.postTestSucNotify(mTeacherID, true)
        val mPush = intent?.getStringExtra("question") ?: brPush?.question
        // Question flag "1" with questions present shows status 1 with a null id, which
        // findQuestion maps to the first question. Otherwise an appointment title shows status 2.
        // Otherwise the activity launches the success screen (mode 2 if agreed, else 1) or toasts
        // the message, then finishes.
        if (mPush == "1" && EmptyUtils.isNotEmpty(questions)) {
            view?.showStatus(1, null)
        } else if (EmptyUtils.isNotEmpty(appointTitle)) {
            view?.showStatus(2, null)
        } else {
            if (EmptyUtils.isNotEmpty(confirmData?.app)) {
                AcTestConfirmInfoSuc.launcher.launch(activity, if (view?.isAgree == true) 2 else 1, confirmData?.app)
            } else showToast(bean?.msg)
            activity?.finish()
        }
    }

    private fun onSignUpFailed(message: String?) {
        dismissLoading()
        showToast(message)
    }

    override fun submitAnswers() {
        showLoading()
        val selectedAnswer = StringBuilder()
        var teacherID: String? = null
        // Joins the selected option ids of all questions, in question order, with commas; for
        // example, selections "3" then "5" give "3,5". A selected option with id "0" on a question
        // that has teachers sets teacherID, and a later such match overwrites it.
        questions?.forEachIndexed { _, question ->
            question.options?.forEachIndexed { _, answer ->
                if (answer.selecteded) {
                    if (question.teachers != null && answer.id == "0") {
                        teacherID = question.teachers?.teacher_id
                    }
                    if (EmptyUtils.isNotEmpty(selectedAnswer)) {
                        selectedAnswer.append(",")
                    }
                    selectedAnswer.append("${answer.id}")
                }
            }
        }
        val keys = arrayOf("id", "question", "teachers", "appoint")
        // recordId is set only by onSignUpLoaded, and testType is read from the view at submit
        // time.
        val values = arrayOf(recordId, selectedAnswer.toString(), teacherID, view?.testType)
        HttpUtils.requestBean("test_member_question", keys, values, BaseBean(), { onSubmitSucceeded(it) }, { onSubmitFailed(it) })
    }

    private fun onSubmitSucceeded(bean: BaseBean?) {
        if (EmptyUtils.isNotEmpty(confirmData?.app)) {
            // The mode is 2 when the view reports agreement, otherwise 1. Without app data the
            // server message is toasted instead, and the activity finishes either way.
            AcTestConfirmInfoSuc.launcher.launch(context, if (view?.isAgree == true) 2 else 1, confirmData?.app)
        } else showToast(bean?.msg)
        activity?.finish()
    }

    /**
     * The activity stays open with the selected options still marked, so submitAnswers can run
     * again.
     */
    private fun onSubmitFailed(message: String?) {
        dismissLoading()
        showToast(message)
    }

    /**
     * A load failure closes the activity after the toast, unlike the sign-up and submit failures,
     * which leave it open.
     */
    private fun onLoadFailed(message: String?) {
        showToast(message)
        activity?.finish()
    }
}
