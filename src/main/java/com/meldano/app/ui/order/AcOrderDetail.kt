/*
 * Shows a single course order: its status, course rows, teacher header, student profile and a
 * bottom pay bar, plus a toolbar menu when the order carries right buttons. onCreate binds an
 * Order passed in the "data" extra directly, or else fetches one by the "id" extra through
 * loadDetail. That fetch stores the parsed Order and posts message 1 so bindOrderView runs through
 * the handler, while failures post message 2 to show the error state, whose retry calls loadDetail
 * again. The handler also parses payment results sent as message 161; a "9000" status marks the
 * order paid and sends an in-app broadcast that the inner receiver, registered in onCreate and
 * unregistered in onDestroy, answers with the same status change.
 */
package com.meldano.app.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.bean.Order
import com.meldano.app.bean.TeacherInfo
import com.meldano.app.binding.AcOrderDetailBinding
import com.meldano.app.control.AuthHeaderView
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.personal.AcyPersonal
import com.meldano.app.ui.pop.PopBottomItem
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.image.ImageLoaderHelper
import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.MenuHelper
import com.evvelio.alibx.Logger2
import org.json.JSONObject

/**
 * Views are wired with setOnClickListener(this), so every click lands in onClick below, which then
 * also passes it on to BaseActivity.
 */
class AcOrderDetail : BaseActivity() {

    companion object {

    }

    /*Vars*/
    private var orderId: String? = null

    private val binding: AcOrderDetailBinding by lazy { AcOrderDetailBinding.inflate(layoutInflater) }
    /**
     * Null until onCreate reads the "data" extra or loadDetail parses a response; every bind
     * method dereferences it with !!.
     */
    private var order: Order? = null

    @SuppressLint("HandlerLeak")
    private val handler: Handler =
        @SuppressLint("HandlerLeak")
        object : Handler() {
            // Dispatches on msg.what: 161 carries a payment result string, 1 rebinds the order, 2
            // shows the error state and 162 toasts msg.obj.
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    161 -> {
                        /* 支付结果 */
                        val payResult = msg.obj as String
                        // PayResult must be parsed before getResultStatus is read.
                        val res = PayResult(payResult)
                        res.parse()
                        val resultStatus = res.getResultStatus()
                        // On "9000" the status text and pay bar are updated here, and the
                        // broadcast below also reaches this activity's own receiver, which repeats
                        // the same two changes.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            /* 支付成功 */
                            ToastUtils.show("支付成功")
                            findViewById<TextView>(R.id.ac_order_detail_status).setText("已支付")
                            findViewById<View>(R.id.fg_home_detail_chat_buttom_root).visibility =
                                View.GONE
                            // setPackage limits delivery to this app, which matches the
                            // not-exported registration in OrderRefreshReceiver.register.
                            sendBroadcast(Intent("action_acorder_list_refresh").setPackage(packageName));
                        } else {
                            // "8000" only toasts that the result is being confirmed and leaves the
                            // views as they are; any other status, null included, toasts a
                            // failure.
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastUtils.show("支付结果确认中")
                            } else {
                                ToastUtils.show("支付失败")
                            }
                        }
                    }
                    // Network loads rebind through handler rather than in the callback. The Handler was
                    // built with no Looper while the activity was created on the main thread, so
                    // this runs on the main thread.
                    1 -> bindOrderView(false)
                    2 -> binding.stateLayout.showError()
                    // msg.obj is turned into a string by concatenation, so a null payload shows as
                    // "null".
                    162 -> ToastUtils.show("检查结果为：" + msg.obj);
                }
            }
        }

    /**
     * Fills the four rows of the course section; the quantity row passes -1 as its line id, so no
     * divider is made visible for it.
     */
    private fun bindCourseInfo() {
        val viewCourse: View = findViewById<View>(R.id.ac_order_detail_course)
        // 课程名称
        setRowText(
            viewCourse,
            order!!.mService.name,
            R.id.ac_order_detail_course_a_line,
            R.id.ac_order_detail_course_aa,
            R.id.ac_order_detail_course_a
        )
        // 课程价格
        setRowText(
            viewCourse,
            order!!.mService.price + order!!.mService.price_unit,
            R.id.ac_order_detail_course_b_line,
            R.id.ac_order_detail_course_bb,
            R.id.ac_order_detail_course_b
        )
        // 购买数量
        setRowText(
            viewCourse,
            order!!.number + "个",
            -1,
            R.id.ac_order_detail_course_dd,
            R.id.ac_order_detail_course_d
        )
        // 约课时间
        setRowText(
            viewCourse,
            order!!.date,
            R.id.ac_order_detail_course_d_line,
            R.id.ac_order_detail_course_ee,
            R.id.ac_order_detail_course_e
        )
    }

    /**
     * An empty txt only hides parentId as INVISIBLE, so the row keeps its space and the line and
     * textId views keep whatever visibility they already had. A non-empty txt shows the line
     * (skipped when line is -1), parentId and textId. The text itself is written into the parentId
     * view, so parentId must be a TextView, while textId is only made visible.
     */
    private fun setRowText(view: View, txt: String, line: Int, parentId: Int, textId: Int) {
        if (TextUtils.isEmpty(txt)) {
            view.findViewById<View>(parentId).visibility = View.INVISIBLE
        } else {
            if (line > 0) view.findViewById<View>(line).visibility = View.VISIBLE
            view.findViewById<View>(parentId).visibility = View.VISIBLE
            view.findViewById<View>(textId).visibility = View.VISIBLE
            view.findViewById<TextView>(parentId).text = txt
        }
    }

    /**
     * Requests "subscribe_detailed" with the orderId from the "id" extra; the result comes back
     * only through the callback, and the views change only through handler messages.
     */
    private fun loadDetail() {
        HttpUtils.postRequest(
            AppConfig.URL,
            "subscribe_detailed",
            HttpUtils.createParams().put("id", orderId).build(),
            object : HttpUtils.ResponseCallback {
                override fun onResponse(bytes: ByteArray) {
                    val bean: HttpUtils.ApiResponse = HttpUtils.createResponse(bytes)
                    // Only code 200 counts as success; with a null dataObject nothing is posted,
                    // so the state layout stays as it was.
                    if (bean.code == 200) {
                        val jsonObject: JSONObject? = bean.dataObject
                        if (jsonObject != null) {
                            order = Order(jsonObject)
                            // order is set before the message is sent, so bindOrderView reads the
                            // fresh order.
                            handler.sendMessage(handler.obtainMessage(1));

                            // The menu item is added only when rightButtons is non-null, and the
                            // findItem(1) check keeps a retry or reload from adding a second item
                            // with id 1.
                            if (order!!.rightButtons != null) {
                                if (binding.toolbar.menu.findItem(1) == null) {
                                    MenuHelper.addMenuItem(
                                        binding.toolbar,
                                        1,
                                        R.drawable.icon_more3,
                                        "更多设置"
                                    ) { item ->
                                        val pop = PopBottomItem(
                                            this@AcOrderDetail,
                                            order!!.rightButtons
                                        ) { s ->
                                            /*执行删除操作*/
                                            LiveEventBus.get<String>("FmOrderList_del1").post(s);
                                            // The popup's selection is posted on the
                                            // "FmOrderList_del1" bus before this screen closes, so
                                            // the listener receives the chosen value even though
                                            // the activity finishes.
                                            finish()
                                        }
                                        pop.showPopupWindow()
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-200 code toasts the server message and switches to the error
                        // state, where the retry action reloads.
                        ToastUtils.show(bean.msg)
                        handler.sendMessage(handler.obtainMessage(2))
                    }
                }

                // A transport error is handled the same way as a non-200 code.
                override fun onError(msg: String) {
                    ToastUtils.show(msg)
                    handler.sendMessage(handler.obtainMessage(2))
                }
            })
    }

    /**
     * Fills the student card; the avatar click goes to onClick, which opens AcyPersonal for
     * order.student_id.
     */
    private fun bindStudentInfo() {
        val viewStudent: View = findViewById<View>(R.id.ac_order_detail_student)
        viewStudent.findViewById<View>(R.id.ac_order_detail_course_icon).setOnClickListener(this)
        val imageView = viewStudent.findViewById<View>(R.id.ac_order_detail_course_icon) as ImageView
        val tvStudentName: TextView =
            viewStudent.findViewById<View>(R.id.ac_order_detail_course_name) as TextView
        tvStudentName.text = order!!.mStudent.name
        ImageLoaderHelper.displayUserAvatar(order!!.mStudent.avatar, imageView)

        Logger2.log(order!!.mStudent.students_level + "--" + order!!.mStudent.district)

        // Builds the description line. With no level, the district is shown unless it is empty or
        // the literal string "null". With a level, both are joined, so district "A" and level "B"
        // give "A/B", and an empty district gives "B" alone.
        if (TextUtils.isEmpty(order!!.mStudent.students_level)) {
            if (!TextUtils.isEmpty(order!!.mStudent.district)) {
                if ("null" != order!!.mStudent.district) {
                    viewStudent.findViewById<TextView>(R.id.ac_order_detail_course_desc).text =
                        order!!.mStudent.district
                } else {
                    viewStudent.findViewById<TextView>(R.id.ac_order_detail_course_desc).text = ""
                }
            } else {
                viewStudent.findViewById<TextView>(R.id.ac_order_detail_course_desc).text = ""
            }
        } else {
            if (!TextUtils.isEmpty(order!!.mStudent.district)) {
                viewStudent.findViewById<TextView>(R.id.ac_order_detail_course_desc).text =
                    order!!.mStudent.district + "/" + order!!.mStudent.students_level
            } else {
                viewStudent.findViewById<TextView>(R.id.ac_order_detail_course_desc).text =
                    order!!.mStudent.students_level
            }
        }


        // 考试方向
        setRowText(
            viewStudent,
            order!!.mStudent.direction,
            R.id.ac_order_detail_course_a_line,
            R.id.ac_order_detail_course_aa,
            R.id.ac_order_detail_course_a
        )
        // 目标学校
        setRowText(
            viewStudent,
            order!!.mStudent.target_school,
            R.id.ac_order_detail_course_b_line,
            R.id.ac_order_detail_course_bb,
            R.id.ac_order_detail_course_b
        )
        // 当前成绩
        if (!TextUtils.isEmpty(order!!.mStudent.culture_points)) order!!.mStudent.culture_points =
            order!!.mStudent.culture_points + "分"
        setRowText(
            viewStudent,
            order!!.mStudent.culture_points,
            -1,
            R.id.ac_order_detail_course_cc,
            R.id.ac_order_detail_course_c
        )
    }

    /**
     * The teacher member of the order is handed to AuthHeaderView after its id is overwritten with
     * order.teacher_id, so the order's own member is changed too.
     */
    private fun bindTeacherInfo() {
        val viewTeacher: AuthHeaderView = findViewById<View>(R.id.ac_home_auth_header) as AuthHeaderView
        val teacher: TeacherInfo.Member = order!!.mTeacher
        // 老师id
        teacher.id = order!!.teacher_id
        viewTeacher.setData(teacher)
    }

    /**
     * Every view here reads order!!. Any exception, including order being null, ends in the catch, which
     * calls showError() on stateLayout instead of showContent().
     */
    private fun bindOrderView(fromExtra: Boolean) {
        try {
            val view = findViewById<TextView>(R.id.ac_order_detail_status)
            // Status colours: "1" red, "2" a2c81fe, "3" and "10" a999999; any other code keeps the
            // view's current colour.
            if ("1" == order!!.state_code) {
                view.setTextColor(context.getResources().getColor(R.color.red))
            } else if ("2" == order!!.state_code) {
                view.setTextColor(context.getResources().getColor(R.color.a2c81fe))
            } else if ("3" == order!!.state_code) {
                view.setTextColor(context.getResources().getColor(R.color.a999999))
            } else if ("10" == order!!.state_code) {
                view.setTextColor(context.getResources().getColor(R.color.a999999))
            }

            findViewById<TextView>(R.id.ac_order_detail_status).setText(order!!.state)

            Logger2.log(order!!.state_code)
            // The pay bar shows only for state "1" when the current user is a student, and is
            // hidden in every other case.
            if ("1" == order!!.state_code && user.isStudent()) {
                findViewById<View>(R.id.fg_home_detail_chat_buttom_root).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.fg_home_detail_chat_buttom_root).visibility = View.GONE
            }
            // These run in order inside the try, so an exception in the course rows skips the
            // teacher and student sections and ends in the error state.
            bindCourseInfo()
            bindTeacherInfo()
            bindStudentInfo()
            findViewById<TextView>(R.id.ac_order_detail_adv).setText(order!!.advantage) // 课程优势
            findViewById<TextView>(R.id.ac_order_detail_sure).setText(order!!.guarantee) // 服务保障
            findViewById<View>(R.id.ac_order_detail_tel_root).setOnClickListener(this) // 客服联系
            findViewById<View>(R.id.fg_home_detail_chat_name).setOnClickListener(this) // 底部点击支付
            findViewById<TextView>(R.id.fg_home_detail_chat_ask).apply {
                // The amount is prefixed with the yuan sign, so a price of "120" reads "￥120".
                text = "￥${order!!.price}" // 底部点击支付 金额
                setOnClickListener(this@AcOrderDetail)
            }

            // showContent() is reached only after every bind step above has finished without throwing.
            binding.stateLayout.showContent()
        } catch (e: Exception) {
            e.printStackTrace()
            binding.stateLayout.showError()
        }

    }

    /**
     * The permission is only requested when missing; the service call dialog is shown right away
     * either way, without waiting for the grant result.
     */
    private fun callTeacher() {
        if (!CommonUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            CommonUtils.requestPermission(this, Manifest.permission.CALL_PHONE, "需要开启电话权限，请开启!")
        }
        CommonUtils.showServiceCallDialog(context)
    }

    /**
     * super.onClick runs after every branch, including the back button after finish().
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ac_title_btn_back -> finish()
            R.id.ac_order_detail_course_icon -> {
                val studentId = order!!.student_id
                var intent = Intent(context, AcyPersonal::class.java);
                intent.putExtra("id", studentId);
                startActivity(intent)
            }
            R.id.ac_order_detail_tel_root -> callTeacher()
            // The whole current Order goes to ACPay as the Serializable "order" extra, including
            // changes made while binding, such as the score suffix and the teacher id.
            R.id.fg_home_detail_chat_name -> {
                /* 点击开始支付 */
                Intent(context, ACPay::class.java)
                    .run {
                        putExtra("order", order)
                        startActivity(this)
                    }
            }
        }
        super.onClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        WidgetHelper.createToolbarTitle(binding.toolbar, "课程订单")
        // An Order in the "data" extra takes priority: it is bound at once and no request is made.
        // orderId is still read for a later retry.
        order = getIntent().getSerializableExtra("data") as Order?
        orderId = getIntent().getStringExtra("id")
        // The retry action is set before the first load, so an error from the very first request
        // can already be retried.
        binding.stateLayout.setRetryAction { loadDetail() }
        if (null != order) {
            bindOrderView(true)
        } else {
            loadDetail()
        }
        /* 注册订单操作广播 */
        refreshReceiver = OrderRefreshReceiver().apply {
            register(context)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        /* 取消订单操作广播 */
        refreshReceiver?.unregister(context)
    }

    private var refreshReceiver: OrderRefreshReceiver? = null

    override fun onResume() {
        super.onResume()
    }

    /**
     * 订单详情/列表操作广播
     */
    private inner class OrderRefreshReceiver : BroadcastReceiver() {
        fun register(context: Context) {
            val intentFilter = IntentFilter().apply {
                addAction("action_acorder_list_refresh")
            }
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it; older versions use the plain registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(this, intentFilter)
            }
        }

        fun unregister(context: Context) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and that case is swallowed here.
                context.unregisterReceiver(this);
            } catch (e: IllegalArgumentException) {
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger2.log("BR:$action")
            // Broadcasts with no action are ignored.
            if (TextUtils.isEmpty(action)) return
            // Mirrors the "9000" branch: only the status text and the pay bar change, and order itself
            // is left as it was.
            if ("action_acorder_list_refresh" == action) {
                /* 更新订单支付状态 */
                findViewById<TextView>(R.id.ac_order_detail_status).setText("已支付")
                findViewById<View>(R.id.fg_home_detail_chat_buttom_root).visibility = View.GONE
            }
        }
    }

}
