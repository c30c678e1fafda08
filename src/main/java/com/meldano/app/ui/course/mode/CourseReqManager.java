/*
 * Loads pages of the user's courses or homework, chosen by the tab string, through POST method
 * "course_my" with 20 items per page. load asks only while canLoadMore holds, and request sets
 * mIsLoading until the callback fires. onSuccess parses the page and moves mPage forward from the
 * server's paging block before passing the list to the listener. reset goes back to page 1 so the
 * next load starts over.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;

import com.meldano.app.Config;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class CourseReqManager {

    public interface EventListener<T extends BaseStyle> {
        void onSuccess(ArrayList<T> datas);
        void onFail(String msg);
    }

    private final String method = "course_my";

    private Context mContext;
    private String mTab;
    /**
     * The next page to request. It advances only after a successful response that reports more
     * pages.
     */
    private int mPage = 1;
    private boolean mIsLoading;
    private boolean mCanLoadMore = true;

    private EventListener mListener;

    public CourseReqManager(Context context, String tab){
        mContext = context;
        mTab = tab;
    }

    public void setEventListener(EventListener listen){
        mListener = listen;
    }

    public void load(){
        if (canLoadMore())
            request();
    }

    public boolean isLoading(){
        return mIsLoading;
    }

    public boolean canLoadMore(){
        return mCanLoadMore;
    }

    /**
     * Leaves mIsLoading alone, so a request still in flight completes and may move mPage from 1 to
     * 2.
     */
    public void reset(){
        mPage = 1;
        mCanLoadMore = true;
    }

    /**
     * The flag is cleared in the callback before onSuccess or onFail runs, so the listener can
     * call load again from inside its callback.
     */
    private void request(){
        if (mIsLoading)
            return;

        mIsLoading = true;

        try {
            JSONObject data = new JSONObject();
            data.put("tab", mTab);
            data.put("page_index", mPage);
            data.put("page_size", 20);

            HttpPool mContentHttPool = HttpPool.getInstance(mContext);
            mContentHttPool.submitPost(Config.HOST, HttpPool.makePostParams(method, data), new HttpCallback() {
                @Override
                public void onload(JSONObject result) {
                    mIsLoading = false;
                    CourseReqManager.this.onSuccess(result);
                }

                @Override
                public void onFailed(String msg) {
                    mIsLoading = false;
                    CourseReqManager.this.onFail(msg);
                }
            });
        } catch (Exception ex){
            onFail(ex.toString());
        }
    }

    private void onSuccess(JSONObject result){
        try {
            int code = result.optInt("code");

            // A non-200 code leaves mPage and mCanLoadMore unchanged, so the next load asks for
            // the same page again.
            if (code != 200){
                LogUtil.showToast(mContext, result.optString("msg"));
                onFail(result.optString("msg"));
                return;
            }

            ArrayList<? extends BaseStyle> datas = null;

            // Tab "0" parses courses and tab "1" parses homework. Any other tab leaves datas null,
            // and the listener receives null.
            if(mTab.equals("0")){
                datas = CourseInfo.parseMyCourse(result.getJSONObject("data"));
            } else if(mTab.equals("1")){
                datas = CourseInfo.parseMyHomework(result.getJSONObject("data"));
            }
            JSONObject data = result.getJSONObject("data");
            JSONObject page = data.optJSONObject("page");
            // For example, current_page 2 with last_index 5 sets mPage from 2 to 3 and keeps
            // loading on. current_page 5 with last_index 5, or a missing page object, stops
            // further loads.
            if (page != null){
                int curPage = page.optInt("current_page");
                int lastPage = page.optInt("last_index");
                if (curPage < lastPage){
                    mPage ++;
                    mCanLoadMore = true;
                } else
                    mCanLoadMore = false;
            } else {
                mCanLoadMore = false;
            }

            // Paging state is updated first, so canLoadMore already reflects this page when the
            // listener runs.
            if (mListener != null)
                mListener.onSuccess(datas);
        } catch (Exception ex){
            onFail(ex.toString());
        }
    }

    private void onFail(String msg){
        if (mListener != null)
            mListener.onFail(msg);
    }
}
