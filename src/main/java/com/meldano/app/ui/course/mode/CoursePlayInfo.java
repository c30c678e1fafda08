/*
 * Turns the data object of a course-play response into a tree of plain objects. parse reads an
 * optional share block and a list of chapters. Each ChapterStyle then parses its tasks and its
 * timed questions, and each question parses its options. The nested types here run BaseStyle.parse
 * on their own JSON first and then read their own keys with opt getters, so a missing key gives an
 * empty string, zero or NaN instead of an exception. Array entries are picked by their "style"
 * string, and entries with any other style are skipped.
 */
package com.meldano.app.ui.course.mode;

import android.text.TextUtils;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.holder.BaseHolder;
import com.meldano.app.utils.Des;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePlayInfo {

    /**
     * Returns an info whose chapters and shareInfo are both null when root is null. A chapters
     * element that is not a JSON object makes getJSONObject throw, and that exception ends the
     * whole parse.
     */
    public static CoursePlayInfo parse(JSONObject root) throws JSONException {
        CoursePlayInfo info = new CoursePlayInfo();

        if (null == root)
            return info;

        JSONObject temp = root.optJSONObject("share") ;
        // shareInfo stays null when there is no share object, so readers must check it before use.
        if(temp != null){
            info.shareInfo = new ShareInfo();
            info.shareInfo.parse(temp);
        }

        JSONArray jaChapters = root.optJSONArray("chapters");
        // chapters is created only when the array has at least one entry, so a missing or empty
        // array leaves it null rather than empty. Entries whose style is not "chapter" are
        // dropped, so the list can still end up empty.
        if (null != jaChapters && jaChapters.length() > 0){
            info.chapters = new ArrayList<>();
            for (int i = 0; i < jaChapters.length(); i++) {
                temp = jaChapters.getJSONObject(i);

                String style = temp.optString("style");
                if(TextUtils.equals(style,"chapter")){
                    ChapterStyle chapterStyle = new ChapterStyle();
                    chapterStyle.parse(temp);
                    info.chapters.add(chapterStyle);
                }
            }
        }

        return info;
    }
    //分享
    public static class ShareInfo {
        public String title ;
        public String describe ;
        public String url ;
        public String image ;
        /**
         * optString turns each missing key into an empty string instead of null.
         */
        public void parse (JSONObject root) throws JSONException{
            this.title = root.optString("title") ;
            this.describe = root.optString("describe") ;
            this.url = root.optString("url") ;
            this.image = root.optString("image") ;
        }
    }
    //章节样式
    public static class ChapterStyle extends BaseStyle {
        public String id ;
        public String task_id ;
        public String image ;
        public String video_url ;
        public String video_size ;
        public String video_time ;
        public String video_time_text ;
        public ArrayList<BaseStyle> tasks ;
        public ArrayList<QuestionStyle> questions ;
        public float progress ;//播放进度
        public String is_look_complete ;//是否看完视频，1已看完
        public String is_work ;//是否有课后作业，1是
        public String is_work_input_image ;//作业是否上传了图片，1是
        public String is_work_look ;//是否查看作业，1是
        public String is_task ;
        public String is_play ;
        public String v ;//视频密钥
        public boolean uiSelecte ;//是否当前选中项目,界面数据
        public int uiLastQuestionPoint ;//上次停留答题时间点
        /**
         * The lists are created here, so tasks and questions are empty but never null when the
         * JSON lacks those arrays. Each parse call appends to these same lists.
         */
        public ChapterStyle(){
            this.tasks = new ArrayList<BaseStyle>();
            this.questions = new ArrayList<QuestionStyle>();
            styleIndex = BaseHolder.STYLE_CHAPTER ;
        }

        public void parse(JSONObject root)throws JSONException{
            super.parse(root);
            this.id = root.optString("id") ;
            this.image = root.optString("image") ;
            this.video_url = root.optString("video_url") ;
            this.video_time = root.optString("video_time") ;
            this.video_size = root.optString("video_size") ;
            this.task_id = root.optString("task_id");
            // optDouble gives NaN when progress is absent or not numeric, and the cast keeps NaN,
            // so a missing value does not read as 0.
            this.progress = (float)root.optDouble("progress") ;
            this.is_work = root.optString("is_work");
            this.is_look_complete = root.optString("is_look_complete");
            this.video_time_text = root.optString("video_time_text");
            this.is_work_input_image = root.optString("is_work_input_image");
            this.is_work_look = root.optString("is_work_look");
            this.v = root.optString("v") ;
            this.is_task = root.optString("is_task") ;
            this.is_play = root.optString("is_play") ;

            // Tasks are sorted by their style in array order: content, input, work and review each
            // become their own type. Any other style is ignored, so tasks may hold fewer entries
            // than the JSON array.
            JSONObject temp ;
            JSONArray jaTasks = root.optJSONArray("tasks");
            if (null != jaTasks && jaTasks.length() > 0){
                for (int i = 0; i < jaTasks.length(); i++) {
                    temp = jaTasks.getJSONObject(i);
                    String style = temp.optString("style");
                    if(TextUtils.equals(style, "content")){
                        CourseDetailInfo.ContentStyle contentStyle = new CourseDetailInfo.ContentStyle();
                        contentStyle.parse(temp);
                        this.tasks.add(contentStyle);
                    }  else if(TextUtils.equals(style, "input")){
                        InputStyle inputStyle = new InputStyle();
                        inputStyle.parse(temp);
                        this.tasks.add(inputStyle);
                    }  else if(TextUtils.equals(style, "work")){
                        WorkStyle workStyle = new WorkStyle();
                        workStyle.parse(temp);
                        this.tasks.add(workStyle);
                    } else if(TextUtils.equals(style, "review")){
                        ReviewStyle reviewStyle = new ReviewStyle();
                        reviewStyle.parse(temp);
                        this.tasks.add(reviewStyle);
                    }
                }
            }
            // Only entries styled "question" are kept, in JSON order, with no sorting by time.
            JSONArray jaQuestions = root.optJSONArray("questions");
            if (null != jaQuestions && jaQuestions.length() > 0){
                for (int i = 0; i < jaQuestions.length(); i++) {
                    temp = jaQuestions.getJSONObject(i);

                    String style = temp.optString("style");
                    if(TextUtils.equals(style, "question")){
                        QuestionStyle questionStyle = new QuestionStyle();
                        questionStyle.parse(temp);
                        this.questions.add(questionStyle);
                    }
                }
            }

            // Runs last, after id and v have been read. It replaces the video_url read above with
            // what Des.decodeForPapaer returns for id and v, so the raw JSON value is not kept.
            this.video_url = Des.decodeForPapaer(id, v);
        }
    }

    //习题样式
    public static class QuestionStyle extends BaseStyle {
        public String id ;
        public String type ;
        public String type_support ;
        public int	time ;//答题时间点
        public String question ;//问题
        public String answer ;
        public String describe ;//本关解析
        public String attachment ;//附件
        public String type_name ;
        public String time_text;
        public ArrayList<OptionStyle> contents ;
        public QuestionStyle(){
            this.contents = new ArrayList<OptionStyle>();
        }

        public void parse(JSONObject root)throws JSONException{
            super.parse(root);
            this.id = root.optString("id") ;
            this.type = root.optString("type") ;
            this.type_support = root.optString("type_support") ;
            // The JSON value is multiplied by 1000, so 15 becomes 15000, and a missing time gives
            // 0.
            this.time = root.optInt("time")*1000;
            this.question = root.optString("question") ;
            this.answer = root.optString("answer") ;
            this.describe = root.optString("describe") ;
            this.attachment = root.optString("attachment") ;
            this.type_name = root.optString("type_name") ;
            this.time_text = root.optString("time_text") ;

            JSONObject temp ;
            // Options come from the key "content", and only entries styled "option" are added.
            JSONArray jaContents = root.optJSONArray("content");
            if (null != jaContents && jaContents.length() > 0){
                for (int i = 0; i < jaContents.length(); i++) {
                    temp = jaContents.getJSONObject(i);
                    String style = temp.optString("style");
                    if(TextUtils.equals(style,"option")){
                        OptionStyle optionStyle = new OptionStyle();
                        optionStyle.parse(temp);
                        this.contents.add(optionStyle);
                    }
                }
            }
        }
    }

    public static class OptionStyle extends BaseStyle {
        public String id ;
        /**
         * Starts as R.drawable.question_bg_normal, and parse never changes it.
         */
        public int uiAnswerBgId ;
        public OptionStyle(){
            this.uiAnswerBgId = R.drawable.question_bg_normal ;
            styleIndex = BaseHolder.STYLE_OPTION ;
        }

        public void parse(JSONObject root)throws JSONException{
            super.parse(root);
            this.id = root.optString("id") ;
        }
    }

    public static class InputStyle extends BaseStyle {
        public String uiText ;
        public InputStyle(){
            styleIndex = BaseHolder.STYLE_INPUT ;
        }

        /**
         * Reads no keys of its own, so uiText is never filled by parsing.
         */
        public void parse(JSONObject root)throws JSONException{
            super.parse(root);
        }
    }

    public static class WorkStyle extends BaseStyle {
        public String content ;
        public String images ;
        public WorkStyle(){
            styleIndex = BaseHolder.STYLE_WORK ;
        }

        public void parse(JSONObject root)throws JSONException{
            super.parse(root);
            // images keeps the raw string of that key, with no splitting into a list.
            this.content = root.optString("content") ;
            this.images = root.optString("images") ;
        }
    }

    public static class ReviewStyle extends BaseStyle {
        public String content ;
        public ReviewStyle(){
            styleIndex = BaseHolder.STYLE_REVIEW ;
        }

        public void parse(JSONObject root)throws JSONException{
            super.parse(root);
            this.content = root.optString("content") ;
        }
    }

    /**
     * Both stay null unless parse finds the matching data.
     */
    public ArrayList<ChapterStyle> chapters ;
    public ShareInfo shareInfo ;
}
