/*
 * Fetches one course's playback data from the course_play endpoint and reports progress back. load
 * posts the course id, and the reply is decoded as UTF-8 JSON and checked for code 200. It is then
 * turned into a CoursePlayData by fromJson, and the result or an error message goes to the
 * callback. reportProgress is a separate static call that needs no loader instance.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.net.HttpUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CoursePlayLoader {

    private final String apiPath = "course_play";
    private Context context;

    private CoursePlayCallback callback;
    /**
     * Set while a course request is in flight; load calls made meanwhile are ignored, and both
     * response paths clear it.
     */
    private boolean loading;
    private String courseId;

    public CoursePlayLoader(Context context, String courseId) {
        this.context = context;
        this.courseId = courseId;
    }

    /**
     * Errors are dropped when no callback is set.
     */
    private void notifyError(String msg) {
        if (callback != null)
            callback.onError(msg);
    }

    private void handleResponse(JSONObject response) {
        try {
            int code = response.optInt("code");
            // A code other than 200 shows the server msg as a toast and also passes it to onError.
            if (code != 200) {
                ToastUtils.show(response.optString("msg"));
                notifyError(response.optString("msg"));
                return;
            }
            // Parsing failures, including a missing data object, are caught below and reported
            // through onError with the exception text.
            if (callback != null)
                callback.onSuccess(CoursePlayData.fromJson(response.getJSONObject("data")));
        } catch (Exception e) {
            notifyError(e.toString());
        }
    }

    private void requestCourse() {
        if (loading)
            return;
        loading = true;
        HttpUtils.postRequest(AppConfig.apiHost,
                apiPath,
                HttpUtils.createParams()
                        .put("id", courseId)
                        .build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        loading = false;
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response, StandardCharsets.UTF_8));
                            handleResponse(jsonObject);
                        } catch (Exception e) {
                            notifyError(e.toString());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading = false;
                        notifyError(error);
                    }
                });
    }

    /**
     * Posts a chapter id and its progress to course_task_progress_update. Both callbacks are
     * empty, so the caller never sees whether it succeeded or failed.
     */
    public static void reportProgress(Context context, String id, float progress) {
        HttpUtils.postRequest(AppConfig.apiHost,
                "course_task_progress_update",
                HttpUtils.createParams()
                        .put("chapter_id", id)
                        .put("progress", progress)
                        .build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    public void load() {
        requestCourse();
    }

    public void setCallback(CoursePlayCallback callback) {
        this.callback = callback;
    }

    public interface CoursePlayCallback {
        void onSuccess(CoursePlayData data);

        void onError(String msg);
    }
}
