/*
 * Turns the data object of a course_play response into a playback model holding the last watched
 * chapter id, optional share info and the list of chapters. Each ChapterStyle parses its tasks
 * into content, input, work and review styles, and its questions into QuestionStyle objects with
 * their options. The class for each entry is picked by its style field, and unknown entries are
 * skipped. Most style classes set styleIndex to the matching BaseStyleHolder type code in their
 * constructors.
 */
package com.meldano.app.ui.course.mode;

import android.text.TextUtils;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.holder.BaseStyleHolder;
import com.meldano.app.utils.CipherUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程播放数据
 */
public class CoursePlayData {

    public String lastLookChapterId;
    public ShareInfo share;
    public ArrayList<ChapterStyle> chapters;

    /**
     * A null data yields an empty result whose fields are all null, and keys missing from data
     * give empty strings through optString. A non-object entry in chapters makes getJSONObject
     * throw JSONException to the caller.
     */
    public static CoursePlayData fromJson(JSONObject data) throws JSONException {
        CoursePlayData result = new CoursePlayData();
        if (data == null)
            return result;
        result.lastLookChapterId = data.optString("last_look_chapter_id");

        JSONObject share = data.optJSONObject("share");
        if (share != null) {
            result.share = new ShareInfo();
            result.share.parse(share);
        }

        JSONArray jsonArray = data.optJSONArray("chapters");
        // chapters stays null, not empty, when the array is missing or has no entries; only
        // entries whose style is "chapter" are kept.
        if (jsonArray != null && jsonArray.length() > 0) {
            result.chapters = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (TextUtils.equals(item.optString("style"), "chapter")) {
                    ChapterStyle chapterStyle = new ChapterStyle();
                    chapterStyle.parse(item);
                    result.chapters.add(chapterStyle);
                }
            }
        }
        return result;
    }

    /**
     * Review task entry; BaseStyle.parse runs first, then content is read.
     */
    public static class ReviewStyle extends BaseStyle {
        public String content;

        public ReviewStyle() {
            styleIndex = BaseStyleHolder.TYPE_REVIEW;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            content = data.optString("content");
        }
    }

    /**
     * Work task entry with its text, and with the images value kept as the raw string from the
     * JSON.
     */
    public static class WorkStyle extends BaseStyle {
        public String content;
        public String images;

        public WorkStyle() {
            styleIndex = BaseStyleHolder.TYPE_WORK;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            content = data.optString("content");
            images = data.optString("images");
        }
    }

    /**
     * One answer option of a question; backgroundRes starts at the normal question background and
     * is not set by parse.
     */
    public static class OptionStyle extends BaseStyle {
        public String id;
        public int backgroundRes = R.drawable.question_bg_normal;

        public OptionStyle() {
            styleIndex = BaseStyleHolder.TYPE_OPTION;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            id = data.optString("id");
        }
    }

    /**
     * Question parsed from a chapter's questions array; its options come from the entries in its
     * own content array.
     */
    public static class QuestionStyle extends BaseStyle {
        public String id;
        public String type;
        public String typeSupport;
        public int timeMillis;
        public String question;
        public String answer;
        public String describe;
        public String attachment;

        public String typeName;
        public String timeText;

        public ArrayList<OptionStyle> options = new ArrayList<>();

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            id = data.optString("id");
            type = data.optString("type");
            typeSupport = data.optString("type_support");
            // time is given in seconds and stored in milliseconds, so "time": 15 becomes 15000 and
            // a missing time gives 0.
            timeMillis = data.optInt("time") * 1000;
            question = data.optString("question");
            answer = data.optString("answer");
            describe = data.optString("describe");
            attachment = data.optString("attachment");
            typeName = data.optString("type_name");
            timeText = data.optString("time_text");

            JSONArray jsonArray = data.optJSONArray("content");
            // Only entries whose style is "option" become options. Each parse call appends to the
            // list created with the object, so parsing twice repeats the options.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (TextUtils.equals(item.optString("style"), "option")) {
                        OptionStyle optionStyle = new OptionStyle();
                        optionStyle.parse(item);
                        options.add(optionStyle);
                    }
                }
            }
        }
    }

    /**
     * Input task entry; parse reads nothing beyond BaseStyle and does not fill text.
     */
    public static class InputStyle extends BaseStyle {
        public String text;

        public InputStyle() {
            styleIndex = BaseStyleHolder.TYPE_INPUT;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
        }
    }

    public static class ChapterStyle extends BaseStyle {
        public String id;
        public String image;
        public String videoUrl;
        public String videoTime;
        public String videoSize;
        public String taskId;
        /**
         * optDouble yields NaN when progress is absent, and the cast keeps that NaN as a float.
         */
        public float progress;
        public String isWork;
        public String isLookComplete;
        public String videoTimeText;
        public String isWorkInputImage;
        public String isWorkLook;
        /**
         * Read from key "v" and later passed with id into CipherUtils.getVideoUrl.
         */
        public String version;
        public String isTask;
        public String isPlay;
        /**
         * selected and lastQuestionTime are not filled by parse; they start at false and 0.
         */
        public boolean selected;
        public int lastQuestionTime;
        /**
         * Tasks hold mixed style types, so the list is typed BaseStyle. Like questions, it is
         * created once and appended to on each parse.
         */
        public ArrayList<BaseStyle> tasks = new ArrayList<>();
        public ArrayList<QuestionStyle> questions = new ArrayList<>();

        public ChapterStyle() {
            styleIndex = BaseStyleHolder.TYPE_CHAPTER;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            id = data.optString("id");
            image = data.optString("image");
            videoUrl = data.optString("video_url");
            videoTime = data.optString("video_time");
            videoSize = data.optString("video_size");
            taskId = data.optString("task_id");
            progress = (float) data.optDouble("progress");
            isWork = data.optString("is_work");
            isLookComplete = data.optString("is_look_complete");
            videoTimeText = data.optString("video_time_text");
            isWorkInputImage = data.optString("is_work_input_image");
            isWorkLook = data.optString("is_work_look");
            version = data.optString("v");
            isTask = data.optString("is_task");
            isPlay = data.optString("is_play");

            // 任务
            JSONArray jsonArray = data.optJSONArray("tasks");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // The style field picks the class: content, input, work or review. Entries
                    // with any other style are dropped.
                    String subStyle = item.optString("style");
                    if (TextUtils.equals(subStyle, "content")) {
                        CourseDetail.ContentStyle contentStyle = new CourseDetail.ContentStyle();
                        contentStyle.parse(item);
                        tasks.add(contentStyle);
                    } else if (TextUtils.equals(subStyle, "input")) {
                        InputStyle inputStyle = new InputStyle();
                        inputStyle.parse(item);
                        tasks.add(inputStyle);
                    } else if (TextUtils.equals(subStyle, "work")) {
                        WorkStyle workStyle = new WorkStyle();
                        workStyle.parse(item);
                        tasks.add(workStyle);
                    } else if (TextUtils.equals(subStyle, "review")) {
                        ReviewStyle reviewStyle = new ReviewStyle();
                        reviewStyle.parse(item);
                        tasks.add(reviewStyle);
                    }
                }
            }

            // 题目
            jsonArray = data.optJSONArray("questions");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // Only entries whose style is "question" are kept, in array order.
                    if (TextUtils.equals(item.optString("style"), "question")) {
                        QuestionStyle questionStyle = new QuestionStyle();
                        questionStyle.parse(item);
                        questions.add(questionStyle);
                    }
                }
            }

            // Runs after all fields are read and replaces the video_url value parsed above with
            // the URL that CipherUtils.getVideoUrl builds from id and version.
            videoUrl = CipherUtils.getVideoUrl(id, version);
        }
    }

    /**
     * Share title, description, url and image; each field falls back to an empty string when its
     * key is absent.
     */
    public static class ShareInfo {
        public String title;
        public String describe;
        public String url;
        public String image;

        public void parse(JSONObject data) throws JSONException {
            title = data.optString("title");
            describe = data.optString("describe");
            url = data.optString("url");
            image = data.optString("image");
        }
    }
}
