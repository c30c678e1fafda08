/*
 * Fetches one course's play data with a single POST of method "course_play" that carries the id.
 * It hands the parsed CoursePlayInfo, or an error text, to the listener. request sets mIsLoading,
 * and the HTTP callback routes to onSuccess or onFail, both of which clear it. A load made while a
 * request is pending is therefore ignored. uploadTimePoint is a separate static post of a
 * chapter's progress.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;

import com.meldano.app.Config;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.utils.LogUtil;

import org.json.JSONObject;

public class CoursePlayReqManager {

    public interface EventListener {
        void onSuccess(CoursePlayInfo coursePlayInfo);
        void onFail(String msg);
    }

    private final String method = "course_play";

    private Context mContext;
    private String mID;
    private boolean mIsLoading;

    private EventListener mListener;

    public CoursePlayReqManager(Context context, String ID){
        mContext = context;
        mID = ID;
    }

    public void setEventListener(EventListener listen){
        mListener = listen;
    }

    public void load(){
        request();
    }

    /**
     * If building or submitting the request throws, the exception goes to onFail, which clears the
     * flag so load works again.
     */
    private void request(){
        if (mIsLoading)
            return;

        mIsLoading = true;

        try {
            JSONObject data = new JSONObject();
            data.put("id", mID);

            HttpPool mContentHttPool = HttpPool.getInstance(mContext);
            mContentHttPool.submitPost(Config.HOST, HttpPool.makePostParams(method, data), new HttpCallback() {
                @Override
                public void onload(JSONObject result) {
                    CoursePlayReqManager.this.onSuccess(result);
                }

                @Override
                public void onFailed(String msg) {
                    CoursePlayReqManager.this.onFail(msg);
                }
            });
        } catch (Exception ex){
            onFail(ex.toString());
        }
    }

    /**
     * A code other than 200, including a missing code read as 0, shows msg as a toast and reports
     * it through onFail. Any exception here, even one thrown by the listener's own onSuccess, also
     * becomes onFail.
     */
    private void onSuccess(JSONObject result){
        mIsLoading = false;
        try {
            int code = result.optInt("code");

            if (code != 200){
                LogUtil.showToast(mContext, result.optString("msg"));
                onFail(result.optString("msg"));
                return;
            }

            // Without a listener, the response is never parsed.
            if (mListener != null){
                mListener.onSuccess(CoursePlayInfo.parse(result.getJSONObject("data")));
            }
        } catch (Exception ex){
            onFail(ex.toString());
        }
    }

    private void onFail(String msg){
        mIsLoading = false;
        if (mListener != null)
            mListener.onFail(msg);
    }

    //上传观看时间点
    public static void uploadTimePoint(Context context, String id, float point){
        try {
            JSONObject data = new JSONObject();
            data.put("chapter_id", id);
            data.put("progress", point);

            HttpPool.getInstance(context).submitPost(Config.HOST, HttpPool.makePostParams("course_task_progress_update", data), new HttpCallback() {
                @Override
                public void onload(JSONObject result) {

                }

                @Override
                public void onFailed(String msg) {

                }
            });
        } catch (Exception ex){

        }
    }
}
