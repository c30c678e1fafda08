/*
 * Runs a one-to-one chat screen around a RongIM conversation fragment, driven by query parameters
 * on the launching Uri: peer id, title, gender code, intro flag and robot message. onCreate builds
 * the title bar and the list header, and connects to IM when the user has an IM token. Half a
 * second later it loads the peer's block state and the local report categories. The block state
 * decides whether a global send listener cancels outgoing messages, while isBlack and categories
 * feed the title-bar option menu, whose callbacks block, unblock, report or open the peer's
 * profile through HTTP posts. After the window attaches, a history query may show a greeting
 * prompt or a ready-made greeting that the user can send.
 */
package com.meldano.app.ui.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseBean2;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.user.UserInfoBean;
import com.meldano.app.control.ChatBottomPopup;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.rongcloud.RobotKFMsgContent;
import com.meldano.app.rongcloud.RongImHelper;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.AcyBindPhone;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.ui.pop.PopChatOption;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.HawkUtils;
import com.meldano.app.utils.UtilsK;
import com.evvelio.alibx.Logger2;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ACChat extends BaseFragmentActivity {
    private LoadingDialog loadingDialog;
    private TitleViewNormal titleView;
    private PopupWindow chatPopup;
    private PopupWindow resultPopup;
    /**
     * Peer user id from the targetId query parameter; every HTTP post and IM call in this screen
     * is keyed by it.
     */
    public String targetId;
    /**
     * Set in initView to 师哥 when genderCode is "1" and to 师姐 otherwise, so it is non-empty once
     * initView has run; used in popup texts and in the greeting.
     */
    public String teacherTitle;
    /**
     * Only the exact string "true" suppresses the greeting popups in onAttachedToWindow; null or
     * any other value lets them show.
     */
    public String hideIntroduce;
    public String genderCode;//性别码，"1" 为男
    private ConversationFm conversationFragment;
    private String robotMsg;//机器人消息
    private ChatBottomPopup tipPopup;
    /**
     * Server text from the black request; while it is non-empty the send listener cancels each
     * outgoing message and toasts this text instead.
     */
    private String forbiddenText;

    /**
     * Starts false, is set by loadBlackState and is flipped only after a 200 response from
     * addBlack or removeBlack; it is read each time the option menu opens.
     */
    private boolean isBlack = false;
    private List<Category> categories = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 follows the category parse. Unless the result popup is showing, it
                    // resets window alpha to 1 and clears the dim flag that showChatPopup adds.
                    if (resultPopup == null || !resultPopup.isShowing()) {
                        ((Activity)context).getWindow().getAttributes().alpha=1f;
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_chat);
        initView();

        handleIntent();
        // Runs on the main looper 500 ms later, after initView has set targetId and
        // conversationFragment, which the black-state callback uses.
        new Handler().postDelayed(() -> loadInitialData(), 500);
    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        titleView = findViewById(R.id.ac_chat_title);
        titleView.hideBottomLine();
        titleView.getmBack().setImageResource(R.drawable.icon_return);

        titleView.getTitle().setTextSize(16);
        titleView.getTitle().setTextColor(0xFF222222);

        // The launching intent must carry a data Uri; without one the query-parameter reads below
        // throw and onCreate fails.
        Uri uri = getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        hideIntroduce = uri.getQueryParameter("hideStudentIntroduce");
        genderCode = uri.getQueryParameter("gender_code");
        Logger2.log("mGender_code is:" + genderCode);
        if ("1".equals(genderCode)) teacherTitle = "师哥";
        else teacherTitle = "师姐";
        String title = uri.getQueryParameter("title");

        // Title fallback chain: the title query parameter, then the locally cached user, then a
        // network request; the literal string "null" counts as missing, and a cache-lookup
        // exception is ignored.
        if (TextUtils.isEmpty(title) || title.equals("null")) {
            try {
                title = AppDataDao.getUserInfo(context, targetId).getName();
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(title) || title.equals("null")) {
            // Asynchronous: the title is set empty or null just below and replaced in
            // onUserInfoLoaded when the response arrives.
            loadUserInfo();
        }

        titleView.setTitle(title);


        TextView more = titleView.getmRight();
        more.setVisibility(View.VISIBLE);
        more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_more3, 0, 0, 0);
        more.setOnClickListener(this);


        try {
            // The fragment comes from the layout; any failure here, including a missing view, is
            // logged and only skips the header and the robot message.
            conversationFragment = (ConversationFm) getSupportFragmentManager().findFragmentById(R.id.conversation);
            ListView rcList = conversationFragment.getView().findViewById(R.id.rc_list);
            rcList.addHeaderView(LayoutInflater.from(context).inflate(R.layout.ac_chat_item_header, null));

            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {
                robotMsg = intent.getData().getQueryParameter("robot_msg");
                if (robotMsg != null && !robotMsg.equals("") && !robotMsg.equals("null")) {
                    // 同一天对同一个对象只插入一次机器人消息
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                    // Key is the yyyy-MM-dd day, a dash and the peer id, e.g. the day followed by
                    // "-42" for peer 42. Once a value is stored, later openings that day skip the
                    // insert.
                    String dtKey = date + "-" + targetId;
                    Object marker = HawkUtils.getString(dtKey);
                    // This return only skips the insert; it is the last step of initView.
                    if (marker != null) return;
                    HawkUtils.put(dtKey, "--");
                    UtilsK.insertIncomingMessage(targetId, new RobotKFMsgContent(targetId, robotMsg));
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        // Both branches connect in the same way when an IM token exists; the push branch only adds
        // a log line.
        if (intent.getData() != null && intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("push") != null) {
            Logger2.log("ACChat", "doIntent:" + intent.getData().getQueryParameter("push"));
            if (!TextUtils.isEmpty(user.token_im)) startRongConnection();
        } else {
            if (!TextUtils.isEmpty(user.token_im)) startRongConnection();
        }

    }

    private void loadInitialData() {
        loadBlackState();
        loadLocalWhistleblowing();
    }

    private void loadBlackState() {
        HttpUtils.postRequest(AppConfig.baseUrl, "black", HttpUtils.createParams().add("user_id", targetId).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        HttpUtils.ApiResponse item = HttpUtils.createResponse(data);
                        // A 200 response without a data object leaves isBlack and forbiddenText
                        // unchanged; other codes only toast the server message.
                        if (item.code == 200) {
                            if (item.dataObject != null) {
                                isBlack = item.dataObject.optBoolean("black", false);
                                forbiddenText = item.dataObject.optString("forbidden");
                                // Only a non-empty forbidden text installs the send listener and
                                // binds the fragment's plugin toggle; otherwise sending is left
                                // untouched.
                                if (EmptyUtils.isAllNotEmpty(forbiddenText)) {
                                    installSendListener();
                                    conversationFragment.bindPluginToggle(forbiddenText);
                                }
                            }
                        } else ToastUtils.show(item.msg);

                    }

                    @Override
                    public void onError(String err) {
                        ToastUtils.show(err);
                    }
                });
    }

    private void installSendListener() {
        // Registered on the RongIM singleton rather than on this screen, so it affects every
        // conversation until onDestroy clears it.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
                if (EmptyUtils.isAllNotEmpty(forbiddenText)) {
                    showToast(forbiddenText);
                    // The message is replaced by null, so this conversation sends nothing while
                    // forbiddenText is non-empty.
                    return null;
                }
                return message;
            }

            @Override
            public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                return false;
            }
        });
    }

    private void loadUserInfo() {
        // Requests user_info with id set to targetId; success goes to onUserInfoLoaded and failure
        // text to showToast.
        HttpUtils.requestBaseArrays("user_info", new String[]{"id"}, new Object[]{targetId}, this::onUserInfoLoaded, this::showToast);
    }

    /**
     * The list is cleared on the calling thread, parsed on a worker thread and refilled on the main
     * thread. The option menu reads this same list, so it may be empty until parsing ends.
     */
    private void loadLocalWhistleblowing() {
        categories.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty or missing app-init config leaves categories empty and sends no message
                // 1.
                String typeStr = dbUtil.queryConfigStatus("key_app_init");//APP初始化
                if (TextUtils.isEmpty(typeStr)) return;
                try {
                    JSONObject jsonObject = new JSONObject(typeStr);
                    final List<Category> parsed = new ArrayList<>();
                    parseCategories(jsonObject.optJSONArray("whistleblowing"), parsed);
                    // The addAll post and message 1 join the same main queue in order, so the list
                    // is filled before message 1 is handled.
                    uiHandler.post(() -> categories.addAll(parsed));
                    uiHandler.sendMessage(uiHandler.obtainMessage(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void onUserInfoLoaded(BaseBean2 item) {
        // Sets the title, caches the user locally and refreshes RongIM's user cache, so both this
        // screen and the conversation list show the fetched name and avatar.
        UserInfoBean userInfo = new UserInfoBean(item.getData());
        titleView.setTitle(userInfo.getName());
        AppDataDao.saveUserInfo(this, userInfo.toMember());
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfo.getId(), userInfo.getName(), Uri.parse(userInfo.getAvatar())));
    }

    private void startRongConnection() {
        RongImHelper.connect(context);
    }


    private void showTipWindow(View anchor) {
        // A new tip popup is built on each call, and the field keeps the latest one so onDestroy
        // can dismiss it.
        tipPopup = new ChatBottomPopup(context, teacherTitle);
        tipPopup.setTargetId(targetId);
        tipPopup.showAtBottom(findViewById(R.id.ac_chat_root));
    }

    //向师傅问好打开窗口
    private void showChatPopup(View anchor) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_chat, null);
        TextView btn = view.findViewById(R.id.popupwindow_chat_btn);
        TextView title = view.findViewById(R.id.popupwindow_chat_title);
        TextView desc = view.findViewById(R.id.popupwindow_chat_desc);
        title.setText(getString(R.string.popupwindow_chat_title, teacherTitle));
        desc.setText(getString(R.string.popupwindow_chat_desc, teacherTitle));
        // Created focusable (the last argument), so the popup takes touch and key input while it
        // is open.
        chatPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here hands over to the bottom tip window, which receives the same
                // teacher title and peer id.
                if (chatPopup != null && chatPopup.isShowing()) {
                    chatPopup.dismiss();
                    showTipWindow(titleView.getmBack());
                }
            }
        });
        chatPopup.setTouchable(true);
        chatPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Dims this window to half alpha; the message-1 branch of uiHandler is what clears this
        // dim flag.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.5f;
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        chatPopup.setBackgroundDrawable(null);
        chatPopup.setAnimationStyle(R.style.Popwin_center_anim_style);
        chatPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void showResultPopup(View anchor) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_chat_result, null);
        TextView btn = view.findViewById(R.id.popupwindow_chat_result_btn);
        TextView desc = view.findViewById(R.id.popupwindow_chat_result_desc);
        // Shows the same text that sendGreetingMessage rebuilds and sends when the button is
        // pressed.
        desc.setText(buildGreetingText());
        resultPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultPopup != null && resultPopup.isShowing()) {
                    if (resultPopup.isShowing()) {
                        resultPopup.dismiss();
                        ((Activity) context).getWindow().getAttributes().alpha =1f;
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        // Rebuilds the greeting from the current user fields at press time, not
                        // from the displayed text.
                        sendGreetingMessage();
                    }
                }
            }
        });
        resultPopup.setTouchable(true);
        resultPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger2.log("======onTouch======");
                return false;
            }
        });
        // 点击外部时关闭弹窗
        resultPopup.setBackgroundDrawable(new BitmapDrawable());
        resultPopup.setOutsideTouchable(true);
        resultPopup.setAnimationStyle(R.style.Popwin_center_anim_style);
        // Placed at the bottom of the anchor's window, lifted 60 dp.
        resultPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, CommonUtils.dpToPx(60));
    }

    /**
     * Each part is added only when its field is non-empty. With every user field empty and
     * teacherTitle 师姐 the result is "师姐好，我不知道想考什么学校，求指点！谢谢！".
     */
    private String buildGreetingText() {
        StringBuilder builder = new StringBuilder();
        builder.append(TextUtils.isEmpty(teacherTitle) ? "" : teacherTitle + "好，");
        builder.append(TextUtils.isEmpty(user.name) ? "" : "我叫" + user.name + "，");
        builder.append(TextUtils.isEmpty(user.district) ? "" : "我是" + user.district + "考生，");
        builder.append(TextUtils.isEmpty(user.direction) ? "" : "我想学" + user.direction + "，");
        builder.append(buildSchoolText());
        builder.append(TextUtils.isEmpty(user.culture_points) ? "" : "文化课估分能到" + user.culture_points + "左右，");
        builder.append("求指点！谢谢！");
        return builder.toString();
    }

    private String buildSchoolText() {
        // An empty target school or one containing 不知道 yields the fixed unsure phrase; any other
        // value is quoted after 我很想考.
        if (TextUtils.isEmpty(user.target_school) || (!TextUtils.isEmpty(user.target_school) && user.target_school.contains("不知道"))) {
            return "我不知道想考什么学校，";
        }
        return "我很想考" + user.target_school + "，";
    }

    private void sendGreetingMessage() {
        String content = buildGreetingText();
        // Sends a private text message to the peer with empty push content and push data; the
        // callbacks only log the outcome.
        RongIM.getInstance().sendMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                TextMessage.obtain(content),
                "",
                "",
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        Logger2.log("onSuccess:" + message);
                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                        Logger2.log(message.getMessageId() + "---" + errorCode.getMessage());
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume hands the helper a Runnable that finishes this screen, so the chat closes
        // whenever that helper calls it.
        AcyBindPhone.requireBindPhone(this, false, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, null);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (RongIM.getInstance() == null) return;
        // Fetches up to 10 of the newest messages in this private conversation to decide whether
        // to show an intro popup.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 10,
                new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                        if ("true".equals(hideIntroduce)) {
                        } else {
                            //学生用户 没有历史消息时 就弹弹框
                            if (user.isStudent() && messages == null && genderCode != null) {
                                // If any of district, direction, target school or culture points
                                // is empty, the prompt popup appears; when all four are filled,
                                // the ready greeting appears.
                                if (TextUtils.isEmpty(user.district) || TextUtils.isEmpty(user.direction)
                                        || TextUtils.isEmpty(user.target_school) || TextUtils.isEmpty(user.culture_points))
                                    showChatPopup(titleView.getmBack());
                                else
                                    showResultPopup(titleView.getmBack());
                            }
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger2.log("" + errorCode.getMessage());
                    }
                });
    }

    /**
     * Lets other code receive activity results before super and the conversation fragment do.
     */
    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Single slot: a new setResultListener call replaces the previous listener.
     */
    public ActivityResultListener resultListener;

    public void setResultListener(ActivityResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListener != null) resultListener.onResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.conversation);
            ((ConversationFragment) fragment).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    @Override
    protected void onPause() {
        // An exception from super.onPause is caught and dropped so the pause completes.
        try {
            super.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (chatPopup != null) {
            chatPopup.dismiss();
            chatPopup = null;
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        super.onDestroy();
        // Clears the global send listener installed by installSendListener so the RongIM singleton
        // no longer calls into this activity.
        RongIM.getInstance().setSendMessageListener(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent relaunches the screen instead of being merged, so the new instance re-reads
        // every query parameter from the new Uri.
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_right:
                // Passes isBlack as read now; the menu is built fresh on each click.
                showOptionMenu(isBlack);
                break;
        }
        super.onClick(v);
    }


    private void showOptionMenu(boolean isBlack) {
        // Item 0, labelled TA的主页, opens the profile; the menu's callbacks arrive in onOptionChosen
        // by index and in onReportChosen with the chosen category.
        new PopChatOption(this, "TA的主页",
                isBlack, this::onOptionChosen,
                categories, this::onReportChosen).showPopupWindow();
    }

    private void showBlackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("同为艺考生，相煎何太急\n真的想让TA滚粗吗？");
        builder.setPositiveButton("滚吧", (dialog, which) -> onBlackConfirmed(dialog, which));
        builder.setNegativeButton("算了", null);

        builder.create().show();
    }

    private void onBlackConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The confirm button runs the block request; 算了 closes the dialog and does nothing else.
        addBlack();
    }

    private void showForgiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定原谅TA了？");
        builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> onForgiveConfirmed(dialog, which));
        builder.setNegativeButton("算了", null);

        builder.create().show();
    }

    private void onForgiveConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        removeBlack();
    }

    //拉黑
    private void addBlack() {
        // The loading dialog is dismissed on both the response path and the error path, and the
        // server message is toasted whatever the code.
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.baseUrl, "black_update", HttpUtils.createParams().add("user_id", targetId).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        loadingDialog.dismiss();
                        HttpUtils.ApiResponse item = HttpUtils.createResponse(data);
                        ToastUtils.show(item.msg);
                        if (item.code == 200) {
                            // Only a 200 code marks the peer as blocked, so the next menu offers
                            // the forgive dialog.
                            isBlack = true;
                        }
                    }

                    @Override
                    public void onError(String err) {
                        loadingDialog.dismiss();
                        ToastUtils.show(err);
                    }
                });
    }

    private void removeBlack() {
        loadingDialog.show();
        // Mirrors addBlack, but posts to black_delete and clears isBlack on a 200 code.
        HttpUtils.postRequest(AppConfig.baseUrl, "black_delete", HttpUtils.createParams().add("user_id", targetId).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        loadingDialog.dismiss();
                        HttpUtils.ApiResponse item = HttpUtils.createResponse(data);
                        ToastUtils.show(item.msg);
                        if (item.code == 200) {
                            isBlack = false;
                        }
                    }


                    @Override
                    public void onError(String err) {
                        loadingDialog.dismiss();
                        ToastUtils.show(err);
                    }
                });
    }

    private void sendReport(Category category) {
        loadingDialog.show();
        // Files a report with type "1", the peer as target_id and the chosen category id as
        // content; only the server message is shown back.
        HttpUtils.postRequest(AppConfig.baseUrl, "whistleblowing_update",
                HttpUtils.createParams().add("type", "1")
                        .add("target_id", targetId).add("content", category.id).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        loadingDialog.dismiss();
                        HttpUtils.ApiResponse item = HttpUtils.createResponse(data);
                        ToastUtils.show(item.msg);
                    }


                    @Override
                    public void onError(String err) {
                        loadingDialog.dismiss();
                        ToastUtils.show(err);
                    }
                });
    }


    private void parseCategories(JSONArray array, List<Category> categories) {
        // Null or empty arrays add nothing; non-object entries are skipped, so [{...}, 5, {...}]
        // yields two categories.
        if (array == null || array.length() <= 0) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null) continue;
            categories.add(new Category(jsonObject));
        }
    }

    public Unit onOptionChosen(Integer index) {
        // Index 0 opens the peer's profile with its id as the "id" extra; index 1 picks unblock or
        // block by isBlack; other indexes do nothing.
        switch (index) {
            case 0:
                startActivity(new Intent(context, AcyPersonal.class).putExtra("id", targetId));
                break;
            case 1:
                if (isBlack)
                    showForgiveDialog();
                else showBlackDialog();
                break;
        }
        // Returns null as the Unit result expected by the menu's Kotlin callback type.
        return null;
    }

    public Unit onReportChosen(Category category) {
        sendReport(category);
        return null;
    }
}
