/*
 * Static helpers that strip or read a bracketed tag in a text, and that post collection updates or
 * deletions to the server. The two text helpers apply the same bracket pattern and work on the
 * content that CommonUtils.findGroup returns for it. The two network methods share one flow: build
 * params, POST to AppConfig.serverUrl, toast the server message, and on code 200 pass the whole
 * response body to JsonCallback as a JSONObject.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CollectionHelper {

    /**
     * 替换字符串中的中括号及其内容
     */
    public static String removeBracketContent(String text) {
        // Empty brackets count as no match: "[]" yields empty content, so the text comes back
        // unchanged. String.replace removes every occurrence of that exact tag, e.g.
        // "Math[img=a.png]" becomes "Math" when the content found is "img=a.png".
        String bracketContent = CommonUtils.findGroup(text, "\\[(.*?)\\]");
        if (!TextUtils.isEmpty(bracketContent)) {
            return text.replace("[" + bracketContent + "]", "");
        } else {
            return text;
        }
    }

    /**
     * 查找[img=]
     */
    public static String extractImgParam(String text) {
        String bracketContent = CommonUtils.findGroup(text, "\\[(.*?)\\]");
        if (!TextUtils.isEmpty(bracketContent)) {
            int index = bracketContent.indexOf("img=");
            // This branch covers both a missing "img=" and an "img=" with nothing after it. Either
            // way the whole bracket content is returned, not an empty string: "x img=" comes back
            // as is, while "size=1 img=b.png" yields "b.png".
            if (index < 0 || index + 4 >= bracketContent.length()) {
                Logger2.log("error:" + bracketContent);
                return bracketContent;
            } else {
                return bracketContent.substring(index + 4, bracketContent.length());
            }
        } else {
            return "";
        }
    }

    /**
     * 收藏 type 101
     */
    public static void collectTarget(Context context, String id, JsonCallback callback) {
        updateCollection(context, "101", id, callback);
    }

    /**
     * 更新收藏
     */
    public static void updateCollection(Context context, String type, String targetId, JsonCallback callback) {
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("type", type)
                .put("target_id", targetId);
        HttpUtils.postRequest(AppConfig.serverUrl, "collection_update", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(responseBody);
                ToastUtils.show(apiResponse.msg);
                // The raw body is parsed a second time, as a JSONObject for the callback. A parse
                // failure, or an exception thrown by the callback, is swallowed, so the caller is
                // simply not notified.
                if (apiResponse.code == 200 && callback != null) {
                    try {
                        callback.onSuccess(new JSONObject(new String(responseBody, StandardCharsets.UTF_8)));
                    } catch (Exception ignored) {}
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    /**
     * 取消收藏
     */
    public static void deleteCollection(Context context, String id, JsonCallback callback) {
        HttpUtils.RequestParams params = HttpUtils.createParams().put("id", id);
        HttpUtils.postRequest(AppConfig.serverUrl, "collection_delete", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(responseBody);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200 && callback != null) {
                    try {
                        callback.onSuccess(new JSONObject(new String(responseBody, StandardCharsets.UTF_8)));
                    } catch (Exception ignored) {}
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    interface JsonCallback {
        void onSuccess(JSONObject object);
    }

}
