/*
 * Parses the "content" array of course-list and task-list responses into typed rows.
 * parseMyCourses keeps the entries whose "style" is "mycourse" and builds a MyCourseStyle for each
 * one. parseMyTasks keeps the "mytask" entries as TaskListStyle, whose parse then collects its
 * nested "mytasklist" entries as TaskItemStyle. Each style object is created fresh, parsed once
 * and appended in JSON order.
 */
package com.meldano.app.ui.course.mode;

import android.text.TextUtils;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.holder.BaseStyleHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseStyleParser {

    /**
     * Chapter counts, evaluation data and ids all stay raw strings, empty when their key is
     * missing.
     */
    public static class MyCourseStyle extends BaseStyle {
        public String introduction;
        public String chapterNumber;
        public String finishNumber;
        public String url;
        public String id;
        public String evaluateState;
        public String evaluateNumber;
        public String evaluateId;
        public String evaluateUrl;
        public String evaluateAverage;
        public String avatar;

        public MyCourseStyle() {
            styleIndex = BaseStyleHolder.TYPE_MY_COURSE;
        }

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            introduction = jsonData.optString("introduction");
            chapterNumber = jsonData.optString("chapter_number");
            finishNumber = jsonData.optString("finish_number");
            url = jsonData.optString("url");
            id = jsonData.optString("id");
            evaluateState = jsonData.optString("evaluate_state");
            evaluateNumber = jsonData.optString("evaluate_number");
            evaluateId = jsonData.optString("evaluate_id");
            evaluateUrl = jsonData.optString("evaluate_url");
            evaluateAverage = jsonData.optString("evaluate_average");
            avatar = jsonData.optString("avatar");
        }
    }

    public static class TaskItemStyle extends BaseStyle {
        public String url;
        public String isTask;

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            url = jsonData.optString("url");
            // Holds "is_task" as text, empty when missing.
            isTask = jsonData.optString("is_task");
        }
    }

    public static class TaskListStyle extends BaseStyle {
        public String id;
        public String url;
        public ArrayList<TaskItemStyle> tasks;

        public TaskListStyle() {
            styleIndex = BaseStyleHolder.TYPE_MY_HOMEWORK;
            // Because tasks is created here, it is never null and stays empty when the JSON has no
            // tasks. parse appends to it, so parsing the same object twice keeps the earlier
            // tasks.
            tasks = new ArrayList<>();
        }

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            id = jsonData.optString("id");
            url = jsonData.optString("url");
            JSONArray arrTasks = jsonData.optJSONArray("tasks");
            if (arrTasks != null && arrTasks.length() > 0) {
                for (int j = 0; j < arrTasks.length(); j++) {
                    JSONObject jsonItem = arrTasks.getJSONObject(j);
                    // optString gives "" for a missing style, so such entries are skipped rather
                    // than failing. Only "mytasklist" entries are kept, and a non-object entry
                    // makes getJSONObject throw.
                    String styleType = jsonItem.optString("style");
                    switch (styleType) {
                        case "mytasklist": {
                            TaskItemStyle taskItem = new TaskItemStyle();
                            taskItem.parse(jsonItem);
                            tasks.add(taskItem);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Never returns null; the list is empty when "content" is missing, empty or has no "mycourse"
     * rows. For content [mycourse, banner, mycourse], two rows come back in that order. Exceptions
     * from getJSONObject or a row's parse propagate to the caller.
     */
    public static ArrayList<MyCourseStyle> parseMyCourses(JSONObject jsonData) throws JSONException {
        ArrayList<MyCourseStyle> list = new ArrayList<>();
        JSONArray arrList = jsonData.optJSONArray("content");
        if (arrList != null && arrList.length() > 0) {
            for (int i = 0; i < arrList.length(); i++) {
                JSONObject jsonItem = arrList.getJSONObject(i);
                String styleType = jsonItem.optString("style");
                if (TextUtils.equals("mycourse", styleType)) {
                    MyCourseStyle itm = new MyCourseStyle();
                    itm.parse(jsonItem);
                    list.add(itm);
                }
            }
        }
        return list;
    }

    /**
     * Works like parseMyCourses but keeps only "mytask" rows, each carrying its own parsed task
     * list.
     */
    public static ArrayList<TaskListStyle> parseMyTasks(JSONObject jsonData) throws JSONException {
        ArrayList<TaskListStyle> list = new ArrayList<>();
        JSONArray arrList = jsonData.optJSONArray("content");
        if (arrList != null && arrList.length() > 0) {
            for (int i = 0; i < arrList.length(); i++) {
                JSONObject jsonItem = arrList.getJSONObject(i);
                String styleType = jsonItem.optString("style");
                if (TextUtils.equals("mytask", styleType)) {
                    TaskListStyle itm = new TaskListStyle();
                    itm.parse(jsonItem);
                    list.add(itm);
                }
            }
        }
        return list;
    }
}
