/*
 * Connects the app to RongIM with the stored user's IM token and, on a first connect, fetches
 * customer-service data. On success imConnect installs RongCloudEvent's extra listeners and, when
 * first is true, calls imService. On a blocked-user error it clears the stored user and opens the
 * login screen, with ACMain passed as the next activity. imService posts "im_service" with
 * is_force set to "1" to Config.HOST. On a 200 code it stores a fixed service member in the local
 * database and sends message 100 to the optional handler.
 */
package com.meldano.app.ui.msg.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.meldano.app.Config;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.bean.User;
import com.meldano.app.db.DBManager;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.utils.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ImUtils {

    // 融云Im初始化
    public static void imConnect(final Context context) {
        // Plain reconnect: no service fetch and no handler.
        imConnect(context, false, null);
    }

    public static void imConnect(final Context context, final boolean first, final Handler handler) {
        try {
            // The token comes from the User singleton, so the user must already be logged in for
            // it to be set.
            RongIM.connect(User.getInstance(context).token_im, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // Runs on every successful connect, not only the first.
                    RongCloudEvent.getInstance().setOtherListener();
                    LogUtil.d("-----------onSuccess-----------");
                    if (first) {
                        imService(context, handler);
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    // Only logged; this code neither refreshes the token nor sends the user to
                    // login.
                    LogUtil.d("-----------onTokenIncorrect----------");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.d("----------ErrorCode:" + errorCode + "----------");
                    // Only the blocked-user code clears data and redirects; every other error code
                    // is just logged.
                    if (RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED.equals(errorCode)) {
                        LogUtil.showToast(context, "当前用户被屏蔽");
                        User.getInstance(context).clearDate();
                        Intent i = new Intent(context, ACLogin.class);
                        // The class object is passed as a Serializable extra for the login screen
                        // to read.
                        i.putExtra("next_activity", ACMain.class);
                        context.startActivity(i);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    // 获取客服信息
    private static void imService(final Context context, final Handler handler) {
        final String method = "im_service";
        try {
            JSONObject params = new JSONObject();
            params.put("is_force", "1");
            HttpCallback c = new HttpCallback() {
                @Override
                public void onload(JSONObject jo) {
                    if (jo != null) {
                        // Only the response code is checked; the stored member's id, name and
                        // avatar are constants, not values from jo.
                        if (jo.optInt("code") == 200) {
                            LogUtil.d("-----------onload:----------" + jo.toString());
                            TeacherInfo.Member info = new TeacherInfo.Member();
                            info.id = "1";
                            info.name = "艺小队";
                            info.avatar = "http://api.service.example/public/images/kefu.jpg";
                            DBManager.insertData(context, info);
                            if (handler != null) {
                                // Message 100 tells the caller that the service record has been
                                // stored; this step is skipped when no handler was given.
                                handler.sendMessage(handler.obtainMessage(100));
                            }
                        } else {
                            // Reached for non-200 codes; a null response is ignored without
                            // logging.
                            LogUtil.d("-----------onload:data is null----------");
                        }
                    }
                }

                @Override
                public void onFailed(String result) {
                    LogUtil.d("-----------onFailed:" + result + "----------");
                }
            };
            HttpPool.getInstance(context).submitPost(Config.HOST, HttpPool.makePostParams(method, params), c);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
