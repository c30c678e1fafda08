/*
 * Submits work text for one chapter and turns the reply into display rows delivered through an
 * optional WorkCallback. submit posts "chapter_id" and "work" unless a request is already pending.
 * The response is decoded as UTF-8 JSON and passed to handleResponse, which maps each "tasks"
 * entry styled content, input, work or review to its style class and hands the list to onSuccess.
 * isSubmitting is the only state shared with the callbacks, and the constructor fixes the chapter
 * and the text, so different text needs a new instance.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.net.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskWorkUpdater {

    public interface WorkCallback {
        void onSuccess(ArrayList<BaseStyle> itemList);
        void onError(String error);
    }

    private Context context;
    private String chapterId;
    private String workContent;
    private WorkCallback callback;
    private final String updateEndpoint = "course_task_work_update";
    /**
     * True from the POST until either response path clears it; while it is true, submit does
     * nothing and that call gets no callback.
     */
    private boolean isSubmitting;

    public TaskWorkUpdater(Context context, String chapterId, String workContent) {
        this.context = context;
        this.chapterId = chapterId;
        this.workContent = workContent;
    }

    public void submit() {
        sendUpdate();
    }

    /**
     * Read when the reply arrives, so setting it after submit still works if the response has not
     * come back yet.
     */
    public void setCallback(WorkCallback callback) {
        this.callback = callback;
    }

    private void sendUpdate() {
        if (!isSubmitting) {
            isSubmitting = true;
            HttpUtils.postRequest(AppConfig.BASE_URL, updateEndpoint,
                    HttpUtils.createParams()
                            .add("chapter_id", chapterId)
                            .add("work", workContent)
                            .build(),
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] responseBody) {
                            // Cleared before parsing, so a bad body does not block the next
                            // submit.
                            isSubmitting = false;
                            // A body that does not decode to a JSON object passes the exception
                            // text to onError.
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
     * Success needs code 200 and a "tasks" array under "data". A missing one makes getJSONObject
     * or getJSONArray throw, and the exception text goes to onError. An empty array reports "no
     * data".
     */
    private void handleResponse(JSONObject jsonResponse) {
        try {
            int code = jsonResponse.optInt("code");
            if (code == 200) {
                // With no callback, a 200 reply is not parsed at all, and a missing "data" raises
                // no error.
                if (callback != null) {
                    JSONObject jsonData = jsonResponse.getJSONObject("data");
                    JSONArray arrList = jsonData.getJSONArray("tasks");
                    if (arrList != null && arrList.length() > 0) {
                        ArrayList<BaseStyle> list = new ArrayList<>();
                        for (int i = 0; i < arrList.length(); i++) {
                            JSONObject jsonItem = arrList.getJSONObject(i);
                            String styleType = jsonItem.optString("style");
                            // Unknown styles are dropped without error. A non-empty "tasks" array
                            // holding none of the four styles therefore reaches onSuccess as an
                            // empty list, and [content, video, review] gives two rows, a
                            // ContentStyle followed by a ReviewStyle.
                            if (TextUtils.equals(styleType, "content")) {
                                CourseDetail.ContentStyle itm = new CourseDetail.ContentStyle();
                                itm.parse(jsonItem);
                                list.add(itm);
                            } else if (TextUtils.equals(styleType, "input")) {
                                CoursePlayData.InputStyle itm = new CoursePlayData.InputStyle();
                                itm.parse(jsonItem);
                                list.add(itm);
                            } else if (TextUtils.equals(styleType, "work")) {
                                CoursePlayData.WorkStyle itm = new CoursePlayData.WorkStyle();
                                itm.parse(jsonItem);
                                list.add(itm);
                            } else if (TextUtils.equals(styleType, "review")) {
                                CoursePlayData.ReviewStyle itm = new CoursePlayData.ReviewStyle();
                                itm.parse(jsonItem);
                                list.add(itm);
                            }
                        }
                        callback.onSuccess(list);
                    } else {
                        // Calls the callback directly because this branch already checked that it
                        // is non-null.
                        callback.onError("no data");
                    }
                }
            } else {
                // A non-200 "msg" is both toasted and passed to onError.
                ToastUtils.show(jsonResponse.optString("msg"));
                notifyError(jsonResponse.optString("msg"));
            }
        } catch (Exception e) {
            notifyError(e.toString());
        }
    }
}
