/*
 * Keeps one select listener per tab tag in a static map, along with the current tag; setCurrentTag
 * stores the tag, then calls that tag's listener if there is one. A second registration under a
 * tag replaces the first.
 */
package com.meldano.app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面标签的选中登记: 标签页里的界面按标签登记监听, 切到该标签时收到通知
 */
public class MainTabRegistry {
    public static final String teacherTag = "tab_teacher";
    public static final String schoolTag = "tab_school";
    public static final String practiceTag = "tab_info";
    public static final String bbsTag = "tab_msg";
    public static final String meTag = "tab_me";

    public interface TabSelectListener {
        void onSelected();
    }

    private static final Map<String, TabSelectListener> listeners = new HashMap<>();
    private static String currentTag;

    public static String getCurrentTag() {
        return currentTag;
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag;
        TabSelectListener listener = listeners.get(tag);
        // The listener runs on every call, also when the tag was already current, and nothing runs
        // for a tag without a listener.
        if (listener != null) {
            listener.onSelected();
        }
    }

    public static void registerListener(String tag, TabSelectListener listener) {
        listeners.put(tag, listener);
    }

    public static void removeListener(String tag) {
        listeners.remove(tag);
    }
}
