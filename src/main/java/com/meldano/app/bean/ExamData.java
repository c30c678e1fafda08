/*
 * Builds one exam question from server JSON and, for some question types, turns its timed "lrc"
 * text into display data. The constructor copies the plain string fields and fills the answer
 * options and the course list, then picks a parser by type: "100" and "110" append timed
 * LrcContent entries to lrcContents, while "120" joins the text into the content field. Each
 * LrcContent holds its start time in milliseconds from TimeStr and either a plain line or a list
 * of Lrc title and pinyin pairs built by setLrcList. The constructor creates the three lists
 * first, so they are empty, never null, when JSON is null or lacks the keys.
 */
package com.meldano.app.bean;

import android.text.TextUtils;

import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 题目
 */
public class ExamData extends BaseData implements Serializable {

    private static final long serialVersionUID = -2096086329149327581L;

    public String id;
    public String type;//Type of subject:100 | 110 | 200 | 120
    public String title;
    public String file;
    public String type_support;
    public String content;
    public String test_type;
    public String sort;//sort
    public String question;//question
    public String answer;
    public ArrayList<Content> contents;
    public ArrayList<ExamCourses> courses;//课程列表
    public String describe;
    public String type_name;
    public String collection_id;
    public String attachment;

    public boolean forbid_operator = false;// 不能点击操作

    public ArrayList<LrcContent> lrcContents = new ArrayList<>();

    /**
     * With a null json only the three lists are set, and every string field stays null.
     */
    public ExamData(JSONObject json) {
        contents = new ArrayList<>();
        lrcContents = new ArrayList<>();
        courses = new ArrayList<>();
        if (json != null) {
            id = json.optString("id");
            type = json.optString("type");
            title = json.optString("title");
            file = json.optString("file");
            // The "content" key is read twice: as a string here and as an array of options below.
            // For type "120", parse120 may later replace this string.
            content = json.optString("content");
            type_support = json.optString("type_support");
            test_type = json.optString("test_type");
            sort = json.optString("sort");
            question = json.optString("question");
            answer = json.optString("answer");
            describe = json.optString("describe");
            type_name = json.optString("type_name");
            collection_id = json.optString("collection_id");
            attachment = json.optString("attachment");

            // This local array shadows the content field, so the field keeps the string read
            // above.
            JSONArray content = json.optJSONArray("content");
            if (content != null && content.length() > 0) {
                for (int i = 0; i < content.length(); i++) {
                    JSONObject json_content = content.optJSONObject(i);
                    Content obj_content = new Content(json_content);
                    contents.add(obj_content);
                }
            }

            //课程
            JSONArray jsonArray_course = json.optJSONArray("courses");
            // courses is replaced only when the array has entries, so ParseCourses cannot return
            // null here, and otherwise courses keeps its empty list.
            if (jsonArray_course != null && jsonArray_course.length() > 0) {
                courses = ExamCourses.ParseCourses(jsonArray_course);
            }

            // A missing "lrc" key yields an empty string, which every parser ignores. Types other
            // than these three, such as "200", leave lrcContents empty.
            String lrc = json.optString("lrc");
            if ("100".equals(type)) {
                parse100(lrc);
            } else if ("120".equals(type)) {
                parse120(lrc);
            } else if ("110".equals(type)) {
                parse110(lrc);
            }
        }
    }

    /**
     * 课程
     */
    public static class ExamCourses implements Serializable {
        private static final long serialVersionUID = -5587325792905458959L;

        public String buy_number;
        public String price_tag;
        public String price;
        public String image;
        public String name;
        public String url;

        /**
         * Returns null, not an empty list, for a null or empty array. Entries that are not objects
         * are skipped, so the result can be shorter than the input.
         */
        public static ArrayList<ExamCourses> ParseCourses(JSONArray jsonArray_course) {
            if (jsonArray_course != null && jsonArray_course.length() > 0) {
                ArrayList<ExamCourses> courses = new ArrayList<>();
                for (int i = 0; i < jsonArray_course.length(); i++) {
                    JSONObject json_course = jsonArray_course.optJSONObject(i);
                    if (json_course != null) {
                        ExamCourses obj_course = new ExamCourses();
                        obj_course.name = json_course.optString("name");
                        obj_course.buy_number = json_course.optString("buy_number");
                        obj_course.image = json_course.optString("image");
                        obj_course.price = json_course.optString("price");
                        obj_course.price_tag = json_course.optString("price_tag");
                        obj_course.url = json_course.optString("url");
                        courses.add(obj_course);
                    }
                }
                return courses;
            }
            return null;
        }
    }

    public static class Content implements Serializable {
        private static final long serialVersionUID = -6775545344487143005L;

        public String id;
        public String name;
        public boolean isSelected;// 是否已经选择
        public int selectt_satus;// 选择状态，0-未选择，1-错误，2-正确
        public int selectt_num;// 选择类型，0-未选择，1-A，2-B，3-C，4-D

        /**
         * Expects a non-null object. The selection fields are not read from JSON; they start at
         * false and 0, meaning not yet chosen.
         */
        public Content(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
        }

        /**
         * Leaves every field at its default, for options built in code.
         */
        public Content() {
        }
    }

    /**
     * 解析100
     *
     * @param lrc
     */
    private void parse100(String lrc) {
        // Each line is expected as "[time]text". Removing "[" and turning "]" into "@" lets a
        // single split separate the two parts, so "[00:01.50]c(x)" gives "00:01.50" and "c(x)".
        // Lines with no "]" or nothing after it give fewer than two pieces and are skipped.
        if (!TextUtils.isEmpty(lrc)) {
            String[] strs = lrc.split("\n");

            if (strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    strs[i] = strs[i].replace("[", "");
                    strs[i] = strs[i].replace("]", "@");
                    String[] inside_strs = strs[i].split("@");

                    if (inside_strs.length > 1) {
                        String content = inside_strs[1];
                        LrcContent lrcContent = null;

                        // A line holds an answer when "》" appears after the first character and
                        // more than two characters follow it. For "《ab》c(x)" (right is 3, length
                        // 8), the answer "《ab》" becomes a time-0 TYPE_ONE entry titled "ab", and
                        // the rest, "c(x)", becomes a timed entry with title "c" and pinyin "x".
                        // With two or fewer characters after "》", as in "《ab》c", the whole text
                        // goes to the else branch, and setLrcList keeps only "ab".
                        int right = content.indexOf("》");
                        int left = content.indexOf("《");
                        if ((content.length() - right > 2) && (right > 0)) {
                            //答案+正文
                            String answer = content.substring(left, right + 1);//答案
                            String lrcTxt = content.replace(answer, "");
                            //答案
                            lrcContent = new LrcContent();
                            // The answer entry gets time 0 and never the line's tag; only the body
                            // entry that follows is timed.
                            lrcContent.lrcTime = 0;
                            lrcContent.setLrcList(answer);
                            lrcContents.add(lrcContent);
                            //正文
                            lrcContent = new LrcContent();
                            lrcContent.lrcTime = 0;
                            lrcContent.lrcTime = TimeStr(inside_strs[0]);
                            lrcContent.setLrcList(lrcTxt);
                            lrcContents.add(lrcContent);
                        } else {
                            lrcContent = new LrcContent();
                            lrcContent.lrcTime = TimeStr(inside_strs[0]);
                            lrcContent.setLrcList(inside_strs[1]);
                            lrcContents.add(lrcContent);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理110
     *
     * @param lrc
     */
    private void parse110(String lrc) {
        // Unlike parse100, each line yields one LrcContent with plain text in lrcLineTxt and no
        // Lrc pairs, so its type stays 0. Lines where no bracketed time is found are dropped.
        if (!TextUtils.isEmpty(lrc)) {
            String[] strs = lrc.split("\n");

            if (strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    String reg = "\\[(.*?)\\]";//解析时间
                    // The result is used as the text between the brackets: the "[" + time + "]"
                    // tag is removed below, and the same text goes to TimeStr.
                    String time = CommonUtils.findGroup(strs[i],reg);

                    LrcContent lrcContent = new LrcContent();

                    if (!TextUtils.isEmpty(time)) {
                        lrcContent.lrcTime = TimeStr(time);
                        strs[i] = strs[i].replace("[" + time + "]", "");

                        String reg_note = "\\((.*?)\\)";//解析拼音
                        Pattern p = Pattern.compile(reg_note);
                        String note = null;
                        // The matcher keeps scanning the line as it was when created, so
                        // reassigning strs[i] inside the loop does not disturb it. Each found
                        // "(note)" is removed wherever it occurs, and the notes themselves are
                        // discarded.
                        Matcher m = p.matcher(strs[i]);
                        while (m.find()) {
                            note = m.group(1);
                            strs[i] = strs[i].replace("(" + note + ")", "");
                        }

                        lrcContent.lrcLineTxt = strs[i];
                        lrcContent.lrcLineTxt = strs[i].replace("*", "");
                        // "##" must become a line break before single "#" marks are deleted, or
                        // the pairs would vanish too. For "[00:02]a(x)##b#c", the time is 2000 ms
                        // and the text becomes "a", a line break, then "bc".
                        lrcContent.lrcLineTxt = lrcContent.lrcLineTxt.replace("##", "\n");
                        lrcContent.lrcLineTxt = lrcContent.lrcLineTxt.replace("#", "");
                        lrcContent.lrcLineTxt = lrcContent.lrcLineTxt.replace("《", "");
                        lrcContent.lrcLineTxt = lrcContent.lrcLineTxt.replace("》", "");

                        Logger2.log(lrcContent.lrcTime + " 文字：" + lrcContent.lrcLineTxt);
                        lrcContents.add(lrcContent);
                    }
                }
            }
        }
    }

    /**
     * 处理120
     *
     * @param lrc
     */
    private void parse120(String lrc) {
        // Builds no LrcContent entries. It joins the lines that carry a time tag, with tags and
        // "(note)" groups removed, into one string with no separator, and stores it in content.
        // Untagged lines are dropped, and content keeps its JSON value when nothing remains.
        if (!TextUtils.isEmpty(lrc)) {
            String[] strs = lrc.split("\n");

            if (strs.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < strs.length; i++) {
                    String reg = "\\[(.*?)\\]";//解析时间
                    String time = CommonUtils.findGroup(strs[i], reg);

                    if (!TextUtils.isEmpty(time)) {
                        strs[i] = strs[i].replace("[" + time + "]", "");

                        String reg_note = "\\((.*?)\\)";//解析拼音
                        Pattern p = Pattern.compile(reg_note);
                        String note = null;
                        Matcher m = p.matcher(strs[i]);
                        while (m.find()) {
                            note = m.group(1);
                            strs[i] = strs[i].replace("(" + note + ")", "");
                        }
                        stringBuilder.append(strs[i]);
                    }
                }


                if (!stringBuilder.toString().isEmpty()) {
                    content = stringBuilder.toString();
                    // Markup becomes layout: "*" turns into four tabs, "#" and "》" become line
                    // breaks, and "《" is removed. The lines "[00:01]《T》" and "[00:02]a(x)#b" join
                    // to "《T》a#b" and end as "T", "a" and "b" on three lines.
                    content = content.replace("*", "\t\t\t\t");
                    content = content.replace("#", "\n");
                    content = content.replace("《", "");
                    content = content.replace("》", "\n");
                    Logger2.log("文字：" + content);
                }
            }
        }
    }


    /**
     * 处理120
     *
     * @param lrc
     */
    private void parse120Tmp(String lrc) {
        // Splits each tagged line into per-character Lrc pairs, timed by TimeStr. Unlike
        // setLrcList, characters without a note are kept, with pinyin set to the text "null"
        // rather than a null reference, and only the single character just before "(" receives the
        // note.
        if (!TextUtils.isEmpty(lrc)) {
            String[] strs = lrc.split("\n");

            if (strs.length > 0) {

                for (int i = 0; i < strs.length; i++) {
                    String reg = "\\[(.*?)\\]";//解析时间
                    String time = CommonUtils.findGroup(strs[i], reg);

                    if (!TextUtils.isEmpty(time)) {
                        strs[i] = strs[i].replace("[" + time + "]", "");
                        Logger2.log(time + "==>" + strs[i]);

                        if (!TextUtils.isEmpty(strs[i])) {

                            LrcContent lrcContent = new LrcContent();
                            lrcContent.lrcTime = TimeStr(time);
                            Logger2.log("LrcContent:" + lrcContent.lrcTime + "===========>" + strs[i]);
                            // Turning ")" into "@" cuts the line after each note. For "ab(x)c",
                            // the pieces are "ab(x" and "c": "a" gets pinyin "null", "b" gets "x",
                            // and "c", having no "(", is kept whole with "null".
                            String[] arrs = strs[i].replace(")", "@").split("@");
                            Logger2.log("---------->" + Arrays.toString(arrs) + "==>" + arrs.length);
                            if (arrs.length > 0) {
                                for (int j = 0; j < arrs.length; j++) {
                                    int index = arrs[j].indexOf("(");
                                    // A piece with no "(", or one that starts with "(", is added
                                    // whole as a single entry.
                                    if (index <= 0) {
                                        LrcContent.Lrc mlrc = new LrcContent.Lrc();
                                        mlrc.title = arrs[j].substring(0, arrs[j].length());
                                        mlrc.pinyin = "null";
                                        lrcContent.mLrcList.add(mlrc);
                                        Logger2.log("add null 11111");
                                    } else {
                                        Logger2.log("indexs[j]:" + arrs[j] + "-->" + index + "==>" + arrs[j].length());
                                        //有拼音字
                                        LrcContent.Lrc glrc = new LrcContent.Lrc();
                                        if (index > 1) {
                                            for (int n = 0; n < index - 1; n++) {
                                                LrcContent.Lrc mlrc = new LrcContent.Lrc();
                                                mlrc.title = arrs[j].substring(n, n + 1);
                                                mlrc.pinyin = "null";
                                                lrcContent.mLrcList.add(mlrc);
                                                Logger2.log("add null 222222");
                                            }

                                            glrc.title = arrs[j].substring(index - 1, index);
                                            glrc.pinyin = arrs[j].substring(index + 1, arrs[j].length());
                                            lrcContent.mLrcList.add(glrc);
                                        } else {
                                            glrc.title = arrs[j].substring(0, index);
                                            glrc.pinyin = arrs[j].substring(index + 1, arrs[j].length());
                                            lrcContent.mLrcList.add(glrc);
                                        }
                                    }
                                }
                            }
                            lrcContents.add(lrcContent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts an LRC time string (mm:ss.xx) to milliseconds.
     *
     * @param lrcTimeStr
     * @return int
     */
    public int TimeStr(String lrcTimeStr) {
        // ":" is turned into "." and then every "." into "@", so "mm:ss.xx" splits into three
        // numbers. For example, "01:02.30" gives (60 + 2) * 1000 + 30 * 10 = 62300 ms. "mm:ss" has
        // no hundredths; fewer parts or non-digit text gives 0, and only the minutes part is trimmed.
        lrcTimeStr = lrcTimeStr.replace(":", ".");
        lrcTimeStr = lrcTimeStr.replace(".", "@");
        String timeData[] = lrcTimeStr.split("@");
        try {
            int minute = Integer.parseInt(timeData[0].trim()) * 60;
            int second = Integer.parseInt(timeData[1]);
            int millisecond = timeData.length > 2 ? Integer.parseInt(timeData[2]) * 10 : 0;
            int currentTime = (minute + second) * 1000 + millisecond;
            return currentTime;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }

    /**
     * One timed line of lrc text in one of two forms: plain text in lrcLineTxt, filled by
     * parse110, or a list of Lrc title and pinyin pairs filled by setLrcList, with type recording
     * which kind of pairs it holds.
     */
    public static class LrcContent implements Serializable {

        private static final long serialVersionUID = -1916352445294699541L;

        public static final int TYPE_FOUR = 101;//四行解析
        public static final int TYPE_ONE = 100;//《  》

        /**
         * Start time in milliseconds as computed by TimeStr. It is 0 when the tag does not parse,
         * and for answer entries from parse100.
         */
        public int lrcTime;
        public String lrcLineTxt;

        public List<Lrc> mLrcList = new ArrayList<>();

        /**
         * Set only by setLrcList, to TYPE_ONE or TYPE_FOUR; entries that never call it keep 0.
         */
        public int type;

        public boolean isPlaying;// 是否播放到该句了

        /**
         * 设置一句文字转化的集合
         *
         * @param txt
         */
        public void setLrcList(String txt) {
            Logger2.log("setLrcList:" + txt);
            // Text containing "《" becomes a single TYPE_ONE entry with empty pinyin, whose title
            // runs from the second character up to the first "》". This matches the marked text
            // when the string starts with "《", so "《ab》" gives "ab".
            if (txt.contains("《")) {
                Lrc lrc = new Lrc();
                int index = txt.indexOf("》");
                lrc.title = txt.substring(1, index);
                lrc.pinyin = "";
                type = TYPE_ONE;
                mLrcList.add(lrc);
            } else {
                // Otherwise the text is cut after each ")", and each piece with "(" past its first
                // character yields one pair. For "ab(x y)c", the pieces are "ab(x y" and "c": "ab"
                // gets pinyin "xy" with spaces removed, while "c" has no "(" and is skipped. Each
                // call adds to mLrcList, so repeated calls accumulate.
                String[] strs = txt.replace(")", "@").split("@");
                if (strs.length > 0) {
                    type = TYPE_FOUR;
                    for (int i = 0; i < strs.length; i++) {
                        int index = strs[i].indexOf("(");
                        if (index > 0) {
                            Lrc lrc = new Lrc();
                            lrc.title = strs[i].substring(0, index);
                            lrc.pinyin = strs[i].substring(index + 1, strs[i].length());
                            if (!TextUtils.isEmpty(lrc.pinyin)) {
                                lrc.pinyin = lrc.pinyin.replace(" ", "");
                            }
                            mLrcList.add(lrc);
                        }
                    }
                }
            }
        }

        //一行对应的歌词
        public static class Lrc implements Serializable {

            /**
             * 文字
             */
            public String title;
            /**
             * 拼音
             */
            public String pinyin;

            @Override
            public String toString() {
                return "Lrc{" +
                        "title='" + title + '\'' +
                        ", pinyin='" + pinyin + '\'' +
                        '}';
            }
        }
    }
}
