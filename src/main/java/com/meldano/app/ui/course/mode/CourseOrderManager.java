/*
 * Fetches order data for one course: load posts the course id under method
 * "course_subscribe_update" to Config.HOST through HttpPool, and the reply reaches the
 * EventListener through onSuccess or onFail. A reply whose code is not 200 shows its msg as a
 * toast and is reported as a failure; otherwise its "data" object is parsed into CourseOrderInfo.
 * mIsLoading turns repeated load calls into no-ops until the current request ends.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;

import com.meldano.app.Config;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.utils.LogUtil;

import org.json.JSONObject;

/**
 * explain 课程订单数据
 */

public class CourseOrderManager {

    private final String method = "course_subscribe_update";
    private Context mContext;
    private EventListener mListener;
    private String mID;
    /**
     * Set before submitting and cleared when the request succeeds or fails, so only one request
     * is in flight at a time.
     */
    private boolean mIsLoading;

    public interface EventListener {
        void onSuccess(CourseOrderInfo rst);
        void onFail(String error);
    }

    public CourseOrderManager(Context context, String id){
        mContext = context;
        mID = id;
    }

    /**
     * Set this before load; a successful reply that arrives with no listener is dropped without
     * parsing.
     */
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
                json.put("course_id", mID);
                HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, json), new HttpCallback() {
                    @Override
                    public void onload(JSONObject data) {
                        CourseOrderManager.this.onSuccess(data);
                    }
                    @Override
                    public void onFailed(String error) {
                        CourseOrderManager.this.onFail(error);
                    }
                });
            } catch (Exception e) {
                // Errors while building or submitting the request go through onFail, which also
                // clears mIsLoading so a later load can retry.
                onFail(e.toString());
            }
        }
    }

    private void onSuccess(JSONObject root) {
        // Cleared before any callback so a listener may call load again from inside onSuccess or
        // onFail.
        mIsLoading = false;
        try {
            // optInt gives 0 when "code" is missing, so a reply without a code takes the failure
            // path.
            if (root.optInt("code") != 200) {
                LogUtil.showToast(mContext, root.optString("msg"));
                onFail(root.optString("msg"));
            } else {
                if(mListener != null){
                    // The listener runs inside the try, so an exception thrown from its own
                    // onSuccess is reported back to it through onFail.
                    mListener.onSuccess(CourseOrderInfo.parse(root.getJSONObject("data")));
                }
            }
        } catch (Exception e) {
            onFail(e.toString());
        }
    }

    private void onFail(String error){
        mIsLoading = false;
        if(mListener != null){
            mListener.onFail(error);
        }
    }

}
