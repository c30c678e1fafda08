/*
 * Sets up and connects the chat SDK for the app. init registers message display providers, input
 * panel extensions and event listeners. connect and connectIm log in with the user's stored IM
 * token, and connectIm can follow a successful login with fetchImService. fetchImService asks the
 * backend to assign the customer service chat, saves a fixed profile for that contact, and can
 * notify the caller through a Handler.
 */
package com.meldano.app.rongcloud;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.bean.User;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.msg.CommonMsgProvider;
import com.meldano.app.ui.msg.CourseProvider;
import com.meldano.app.ui.msg.CustomizeCourseMessageProvider;
import com.meldano.app.ui.msg.CustomizeEvaluateMessageProvider;
import com.meldano.app.ui.msg.CustomizeMessageProvider;
import com.meldano.app.ui.msg.LinkifyTextMessageProvider;
import com.meldano.app.ui.msg.VoiceMessageColorProvider;
import com.meldano.app.ui.msg.utils.RongCloudEvent;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.more.ACLogin;
import com.evvelio.alibx.Logger2;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Collections;

public class RongImHelper {

    /**
     * Called once by the App: starts the chat kit, registers the app's message providers, the
     * "+" panel buttons of private chats and the image button, and the user lookup.
     */
    public static void init(Application app) {
        RongIM.init(app);
        RongIM.registerMessageTemplate(new LinkifyTextMessageProvider());
        RongIM.registerMessageTemplate(new VoiceMessageColorProvider(app));
        RongIM.registerMessageTemplate(new RobotKFMsgProvider());
        RongIM.registerMessageTemplate(new CustomizeMessageProvider());
        RongIM.registerMessageTemplate(new CustomizeCourseMessageProvider());
        RongIM.registerMessageTemplate(new CustomizeEvaluateMessageProvider());
        // Private conversations get exactly these two extend providers, which replaces whatever
        // the kit would register by default.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, new InputProvider.ExtendProvider[]{
                new CommonMsgProvider(RongContext.getInstance()), new CourseProvider(RongContext.getInstance())});
        // The lambda builds a new ImagePluginModule on every call, so one panel's pending uploads
        // are never shared with another's.
        RongExtensionManager.getInstance().registerExtensionModule(type -> Collections.singletonList(new ImagePluginModule()));
        RongCloudEvent.getInstance().setOtherListener();
    }

    /**
     * Plain connect without the follow-up service request and without a Handler.
     */
    public static void connect(Context context) {
        connectIm(context, false, null);
    }

    /**
     * The token comes from User.token_im. When fetchService is true, a successful connect triggers
     * fetchImService with the given handler, which may be null.
     */
    public static void connectIm(final Context context, final boolean fetchService, final Handler handler) {
        try {
            RongIM.connect(User.getInstance(context).token_im, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    // 连接成功
                    if (fetchService) {
                        fetchImService(context, handler);
                    }
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    // Only a blocked user gets handling here: the stored user data is cleared and
                    // login opens, with ACMain passed as the screen to show next. Any other error
                    // code is ignored.
                    if (errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_USER_BLOCKED) {
                        ToastUtils.show("当前用户被屏蔽");
                        User.getInstance(context).clearDate();
                        Intent intent = new Intent(context, ACLogin.class);
                        intent.putExtra("next_activity", ACMain.class);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }
            });
        } catch (Exception e) {
            Logger2.log("Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void fetchImService(final Context context, final Handler handler) {
        // is_force is always sent as "1".
        HttpUtils.postRequest(AppConfig.baseUrl, "im_service", HttpUtils.createParams().put("is_force", "1").build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                        // Only code 200 counts as success; any other code shows the server's msg
                        // as a toast.
                        if (apiResponse.code == 200) {
                            // The customer service contact is saved under the fixed id "1", with a
                            // fixed name and avatar, so chats with that id can show a profile.
                            TeacherInfo.Member member = new TeacherInfo.Member();
                            member.id = "1";
                            member.name = "客服助手";
                            member.avatar = "http://api.chat.example/public/images/kefu.jpg";
                            AppDataDao.saveUserInfo(context, member);
                            // Message what 100 tells the caller that the service is ready; nothing
                            // is sent when the handler is null.
                            if (handler != null) handler.sendMessage(handler.obtainMessage(100));
                        } else {
                            ToastUtils.show(apiResponse.msg);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A transport failure shows the error text directly, and the handler is
                        // not notified.
                        ToastUtils.show(message);
                    }
                });
    }
}
