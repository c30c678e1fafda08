/*
 * Loads the user's course list page by page from the course_my endpoint. loadMore posts a request
 * for the current page with the tab and a page size of 20. The reply is decoded as UTF-8 JSON,
 * parsed by CourseStyleParser according to tab, and its page block decides whether a next page
 * exists. Results and errors go to the one registered callback, and reset starts again from page
 * one.
 */
package com.meldano.app.ui.course.mode;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.net.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

public class CourseMyLoader {

    private final String apiPath = "course_my";
    private Context context;

    private CourseMyCallback callback;
    /**
     * One-based page to request next; it advances only after a successful response says more pages
     * follow.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight. requestPage drops calls made meanwhile, and both response
     * paths clear it.
     */
    private boolean loading;
    private boolean hasMore = true;
    private String tab;

    public CourseMyLoader(Context context, String tab) {
        this.context = context;
        this.tab = tab;
    }

    private void notifyError(String msg) {
        if (callback != null)
            callback.onError(msg);
    }

    private void handleResponse(JSONObject response) {
        try {
            int code = response.optInt("code");
            if (code != 200) {
                ToastUtils.show(response.optString("msg"));
                notifyError(response.optString("msg"));
                return;
            }
            ArrayList<?> resultList = null;

            // Tab "0" parses courses and "1" parses tasks; any other tab leaves resultList null,
            // which is still passed to onSuccess.
            if (tab.equals("0")) {
                resultList = CourseStyleParser.parseMyCourses(response.getJSONObject("data"));
            } else if (tab.equals("1")) {
                resultList = CourseStyleParser.parseMyTasks(response.getJSONObject("data"));
            }
            // A missing data object throws and ends in onError; a missing page block means there
            // are no further pages.
            JSONObject page = response.getJSONObject("data").optJSONObject("page");
            if (page != null) {
                int currentPage = page.optInt("current_page");
                int totalPage = page.optInt("last_index");
                // Example: current_page 1 and last_index 3 moves pageIndex to 2 and keeps hasMore
                // true, while current_page 3 of 3 sets hasMore false.
                if (currentPage < totalPage) {
                    pageIndex++;
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            if (callback != null)
                callback.onSuccess(resultList);
        } catch (Exception e) {
            notifyError(e.toString());
        }
    }

    private void requestPage() {
        if (loading)
            return;
        loading = true;
        HttpUtils.postRequest(AppConfig.apiHost,
                apiPath,
                HttpUtils.createParams()
                        .put("tab", tab)
                        .put("page_index", pageIndex)
                        .put("page_size", 20)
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

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMore() {
        if (hasMore())
            requestPage();
    }

    /**
     * loading is left as it is, so a response already in flight is still handled after the reset.
     */
    public void reset() {
        pageIndex = 1;
        hasMore = true;
    }

    public void setCallback(CourseMyCallback callback) {
        this.callback = callback;
    }

    public interface CourseMyCallback<T extends BaseStyle> {
        void onSuccess(ArrayList<T> style);

        void onError(String msg);
    }
}
