/*
 * Pulls typed rows out of the "content" array of a response: one helper keeps only "mycourse"
 * entries as MyCourseStyle, the other only "mytask" entries as MyHomeworkStyle, which in turn
 * collects its "mytasklist" children as MyHomeworkTask. Each row reads its own keys after
 * BaseStyle's parse. Unlike CourseDetailInfo, both helpers return an empty list rather than null
 * when nothing matches.
 */
package com.meldano.app.ui.course.mode;

import android.text.TextUtils;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.holder.BaseHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * explain 课程信息
 */

public class CourseInfo {

    /**
     * The "content" array may mix styles; entries with another or missing style are dropped and
     * order is kept, so [mycourse, mytask, mycourse] yields two rows. A non-object element throws
     * JSONException and discards the whole list.
     */
    public static ArrayList<MyCourseStyle> parseMyCourse(JSONObject root) throws JSONException {
        ArrayList<MyCourseStyle> rst = new ArrayList<>();
        JSONArray ja = root.optJSONArray("content");
        if(ja != null && ja.length() > 0){
            for (int i = 0; i < ja.length(); i++) {
                JSONObject temp = ja.getJSONObject(i);
                String style = temp.optString("style");
                if(TextUtils.equals("mycourse",style)){
                    MyCourseStyle tmp = new MyCourseStyle();
                    tmp.parse(temp);
                    rst.add(tmp);
                }
            }
        }
        return rst;
    }

    /**
     * Same filtering as parseMyCourse but on "mytask"; both helpers can run on one response object
     * because each only reads it.
     */
    public static ArrayList<MyHomeworkStyle> parseMyHomework(JSONObject root) throws JSONException {
        ArrayList<MyHomeworkStyle> rst = new ArrayList<>();
        JSONArray ja = root.optJSONArray("content");
        if(ja != null && ja.length() > 0){
            for(int i = 0; i < ja.length(); i++){
                JSONObject temp = ja.getJSONObject(i);
                String style = temp.optString("style");
                if(TextUtils.equals("mytask",style)){
                    MyHomeworkStyle tmp = new MyHomeworkStyle();
                    tmp.parse(temp);
                    rst.add(tmp);
                }
            }
        }

        return rst;
    }

    public static class MyCourseStyle extends BaseStyle {
        public String introduction;
        /**
         * chapter_number and finish_number stay strings, so any progress arithmetic must parse
         * them first and handle empty values.
         */
        public String chapter_number;
        public String finish_number;
        public String url;

        public MyCourseStyle(){
            styleIndex = BaseHolder.STYLE_MY_COURSE;
        }

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);
            introduction = root.optString("introduction");
            chapter_number = root.optString("chapter_number");
            finish_number = root.optString("finish_number");
            url = root.optString("url");
        }
    }

    public static class MyHomeworkStyle extends BaseStyle {
        public String id;
        public String url;
        /**
         * Created at declaration, so it is empty rather than null when "tasks" is missing; calling
         * parse twice on one instance appends the tasks again.
         */
        public ArrayList<MyHomeworkTask> tasks = new ArrayList<>();

        public MyHomeworkStyle(){
            styleIndex = BaseHolder.SYTLE_MY_HOMEWORK;
        }

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);
            id = root.optString("id");
            url = root.optString("url");
            JSONArray tmp = root.optJSONArray("tasks");
            if(tmp != null && tmp.length() > 0){
                for (int i = 0; i < tmp.length(); i++) {
                    JSONObject temp = tmp.getJSONObject(i);
                    String style = temp.optString("style");
                    // Child entries are filtered by style just like the outer lists, so
                    // non-"mytasklist" children never reach tasks.
                    if(TextUtils.equals("mytasklist",style)){
                        MyHomeworkTask tmpTask = new MyHomeworkTask();
                        tmpTask.parse(temp);
                        tasks.add(tmpTask);
                    }
                }
            }
        }
    }

    /**
     * Sets no styleIndex of its own, so it keeps whatever BaseStyle starts with.
     */
    public static class MyHomeworkTask extends BaseStyle{
        public String url;
        public String is_task;

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);
            url = root.optString("url");
            is_task = root.optString("is_task");
        }
    }
}
