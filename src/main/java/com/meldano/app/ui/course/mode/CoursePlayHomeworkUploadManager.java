/*
 * Submits homework text for one chapter: load posts chapter_id and work under
 * "course_task_work_update" to Config.HOST through HttpPool, and a successful reply's data.tasks
 * array becomes a list of BaseStyle rows for the listener. Rows reuse
 * CourseDetailInfo.ContentStyle and CoursePlayInfo's InputStyle, WorkStyle and ReviewStyle, chosen
 * by each entry's "style". A non-200 code shows msg as a toast and goes to onFail.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;
import android.text.TextUtils;

import com.meldano.app.Config;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * explain 上传作业数据
 */

public class CoursePlayHomeworkUploadManager {
    private final String method = "course_task_work_update";
    private String mChapterId;
    private String mWork;

    private Context mContext;
    private EventListener mListener;
    /**
     * Set when a request is submitted; while it is true, load does nothing.
     */
    private boolean mIsLoading;

    public interface EventListener {
        void onSuccess(ArrayList<BaseStyle> tasks);
        void onFail(String error);
    }

    /**
     * There are no setters, so the chapter id and the work text are fixed for the life of this
     * instance.
     */
    public CoursePlayHomeworkUploadManager(Context context, String chapter_id, String work){
        mContext = context;
        mChapterId = chapter_id;
        mWork = work;
    }

    public void setEventListener(EventListener listen){
        mListener = listen;
    }

    public void load() {
        request();
    }

    private void request() {
        if (!mIsLoading) {
            mIsLoading = true;
            try {
                JSONObject json = new JSONObject();
                json.put("chapter_id", mChapterId);
                json.put("work",mWork);

                HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, json), new HttpCallback() {
                    @Override
                    public void onload(JSONObject data) {
                        CoursePlayHomeworkUploadManager.this.onSuccess(data);
                    }
                    @Override
                    public void onFailed(String error) {
                        CoursePlayHomeworkUploadManager.this.onFail(error);
                    }
                });
            } catch (Exception e) {
                // Errors while building or submitting the request reach the listener as the
                // exception's text.
                onFail(e.toString());
            }
        }
    }

    private void onSuccess(JSONObject root) {
        try {
            // A reply without "code" reads as 0 here and is treated as a failure.
            if (root.optInt("code") != 200) {
                LogUtil.showToast(mContext, root.optString("msg"));
                onFail(root.optString("msg"));
            } else {
                // With no listener the body is not parsed at all, so malformed data goes
                // unreported.
                if(mListener != null){
                    JSONObject data = root.getJSONObject("data");
                    // getJSONArray throws when "tasks" is absent or is not an array, which lands
                    // in the catch and reaches onFail as exception text; an empty array instead
                    // gives "no data".
                    JSONArray jaTasks = data.getJSONArray("tasks");

                    if(jaTasks != null && jaTasks.length() > 0){
                        ArrayList<BaseStyle> tasks = new ArrayList<>();

                        // Order is kept and unrecognised styles are skipped, so tasks [content,
                        // unknown, review] yield two rows; if every entry is unrecognised,
                        // onSuccess still receives an empty list.
                        for (int i = 0; i < jaTasks.length(); i++) {
                            JSONObject temp = jaTasks.getJSONObject(i);
                            String style = temp.optString("style");
                            if(TextUtils.equals(style,"content")){
                                CourseDetailInfo.ContentStyle tmp = new CourseDetailInfo.ContentStyle();
                                tmp.parse(temp);
                                tasks.add(tmp);
                            }else if(TextUtils.equals(style,"input")){
                                CoursePlayInfo.InputStyle tmp = new CoursePlayInfo.InputStyle();
                                tmp.parse(temp);
                                tasks.add(tmp);
                            }else if(TextUtils.equals(style,"work")){
                                CoursePlayInfo.WorkStyle tmp = new CoursePlayInfo.WorkStyle();
                                tmp.parse(temp);
                                tasks.add(tmp);
                            }else if(TextUtils.equals(style,"review")){
                                CoursePlayInfo.ReviewStyle tmp = new CoursePlayInfo.ReviewStyle();
                                tmp.parse(temp);
                                tasks.add(tmp);
                            }
                        }

                        mListener.onSuccess(tasks);
                    }else{
                        mListener.onFail("no data");
                    }
                }
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by the listener's own onSuccess, turning them into an
            // onFail call on the same listener.
            onFail(e.toString());
        }
    }

    private void onFail(String error){
        if(mListener != null){
            mListener.onFail(error);
        }
    }
}
