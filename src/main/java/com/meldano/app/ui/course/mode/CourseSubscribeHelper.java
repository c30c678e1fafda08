/*
 * Posts a subscription request for one course id and reports the outcome through an optional
 * SubscribeCallback. subscribe starts the POST unless one is already pending. The response body is
 * decoded as UTF-8 JSON and passed to handleResponse, which either hands the "data" object as text
 * to onSuccess or routes an error message to onError. isSubmitting is the only state the request
 * and its callbacks share.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.net.HttpUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CourseSubscribeHelper {

    public interface SubscribeCallback {
        void onSuccess(String data);
        void onError(String error);
    }

    private Context context;
    private String courseId;
    private SubscribeCallback callback;
    private final String subscribeEndpoint = "course_subscribe_update";
    /**
     * True from the POST until either response path clears it. While it is true, subscribe does
     * nothing, and no callback fires for that call.
     */
    private boolean isSubmitting;

    public CourseSubscribeHelper(Context context, String courseId) {
        this.context = context;
        this.courseId = courseId;
    }

    public void subscribe() {
        sendSubscribe();
    }

    /**
     * The callback is read when the reply arrives, so one set after subscribe but before the
     * response still gets notified.
     */
    public void setCallback(SubscribeCallback callback) {
        this.callback = callback;
    }

    private void sendSubscribe() {
        if (!isSubmitting) {
            isSubmitting = true;
            HttpUtils.postRequest(AppConfig.BASE_URL, subscribeEndpoint,
                    HttpUtils.createParams().add("course_id", courseId).build(),
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] responseBody) {
                            // Cleared before parsing, so a malformed body still allows the next
                            // subscribe.
                            isSubmitting = false;
                            // A body that does not decode to a JSON object ends here, and onError
                            // gets the exception text.
                            try {
                                String responseString = new String(responseBody, StandardCharsets.UTF_8);
                                JSONObject jsonResponse = new JSONObject(responseString);
                                handleResponse(jsonResponse);
                            } catch (Exception e) {
                                notifyError(e.toString());
                            }
                        }

                        @Override
                        public void onError(String message) {
                            isSubmitting = false;
                            notifyError(message);
                        }
                    });
        }
    }

    private void notifyError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * Success needs code 200 and an object under "data". Otherwise getJSONObject throws and
     * onError gets the exception text. Any other code toasts "msg" and also passes it to
     * onError. With no callback set, a success is silent.
     */
    private void handleResponse(JSONObject jsonResponse) {
        try {
            int code = jsonResponse.optInt("code");
            if (code == 200) {
                if (callback != null) {
                    JSONObject jsonData = jsonResponse.getJSONObject("data");
                    callback.onSuccess(jsonData.toString());
                }
            } else {
                ToastUtils.show(jsonResponse.optString("msg"));
                notifyError(jsonResponse.optString("msg"));
            }
        } catch (Exception e) {
            notifyError(e.toString());
        }
    }
}
