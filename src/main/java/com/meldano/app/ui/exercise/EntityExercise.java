/*
 * Holds the data model for exercise screens and parses it from org.json objects. parseItems turns
 * a "content" array into list rows: Style maps each "style" string to an item class, which is
 * instantiated by reflection, filled by its own parse, and then given pixel spacing according to
 * its position in runs of item rows. PagedResult reads counters and paging state, whose page data
 * comes from content decrypted with CipherUtils. Question, QuestionPart and CourseItem parse a
 * single question, its options and linked courses, pulling [img=...] and [mp3=...] tags out of the
 * text. The dp helpers cache pixel sizes for the spacing.
 */
package com.meldano.app.ui.exercise;

import android.text.TextUtils;

import com.meldano.app.bean.SchoolData;
import com.meldano.app.utils.CipherUtils;
import com.meldano.app.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityExercise {
    /**
     * 样式类型
     */
    public enum Style {
        /**
         * desc is the JSON "style" string; clz must have a public no-argument constructor because
         * parseItems builds it with newInstance.
         */
        S_SuiJi("wenchang_suiji", 1, SuiJiItem.class),
        S_Title("wenchang_title", 2, TitleItem.class),
        S_Item("wenchang_item", 3, ItemExercise.class),
        S_TitleNumber("wenchang_title_number", 4, TitleNumberItem.class);

        public final String desc;
        public final int value;
        public final Class<? extends ExerciseItem> clz;

        Style(String desc, int value, Class<? extends ExerciseItem> clz) {
            this.desc = desc;
            this.value = value;
            this.clz = clz;
        }

        /**
         * Exact, case-sensitive match; empty or unknown strings give null, and parseItems drops
         * those entries.
         */
        public static Style ByDesc(String desc) {
            if (TextUtils.isEmpty(desc)) return null;
            if (TextUtils.equals(S_SuiJi.desc, desc)) {
                return S_SuiJi;
            } else if (TextUtils.equals(S_Title.desc, desc)) {
                return S_Title;
            } else if (TextUtils.equals(S_Item.desc, desc)) {
                return S_Item;
            } else if (TextUtils.equals(S_TitleNumber.desc, desc)) {
                return S_TitleNumber;
            }
            return null;
        }
    }

    /**
     * One instance can be parsed page after page: share, focus and courses are taken from the
     * first response that has them, while the counters are overwritten on every call.
     */
    public static class PagedResult {
        public SchoolData.Share share;
        public int lastIndex;
        public int rowsPerPage = 1;
        public boolean hasNextPage;
        public int currentPage = 1;
        public int firstIndex = 1;
        public String courses;

        public String focus;
        public int total;
        public int errorNumber;
        public int rightNumber;
        public int wordsNumber;
        public int waitsNumber;

        public void parse(JSONObject optJSONObject) {
            {
                if (share == null && optJSONObject.has("share"))
                    share = new SchoolData.Share(optJSONObject.optJSONObject("share"));
            }
            errorNumber = optJSONObject.optInt("error_number");
            rightNumber = optJSONObject.optInt("right_number");
            wordsNumber = optJSONObject.optInt("words_number");
            waitsNumber = optJSONObject.optInt("waits_number");

            String key = optJSONObject.optString("key");
            String content = optJSONObject.optString("content");

            if (TextUtils.isEmpty(focus) && optJSONObject.has("focus")) {
                focus = optJSONObject.optString("focus");
            }
            if (TextUtils.isEmpty(courses) && optJSONObject.has("courses")) {
                courses = optJSONObject.optString("courses");
            }

            // 处理分页的内容
            content = CipherUtils.decrypt(key,content);
            // Empty decrypted content, a missing "page" object or a missing field all end with
            // hasNextPage false; fields assigned before the failing read keep their new values.
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject optJSONArray = new JSONObject(content);
                    JSONObject pageObject =  optJSONArray.getJSONObject("page");

                    firstIndex = pageObject.getInt("first_index");
                    lastIndex = pageObject.getInt("last_index");
                    int current = pageObject.getInt( "current_page");
                    total = pageObject.getInt("total");

                    // currentPage advances from its own value, not from the server's, e.g.
                    // currentPage 1 with current_page 1 and last_index 3 becomes 2 with
                    // hasNextPage true, while current_page 3 gives hasNextPage false.
                    if (current == lastIndex) {
                        hasNextPage = false;
                    } else {
                        currentPage++;
                        hasNextPage = true;
                    }
                } catch (Exception e) {
                    hasNextPage = false;
                }
            } else {
                hasNextPage = false;
            }
        }

    }

    /**
     * Only parse fills the server fields; kind comes from the constructor, and expanded, checked,
     * title, subtitle and ownerRef are never set by parse.
     */
    public static class Question {
        public String id; // 试题ID
        public String type; //题目类型
        public String typeName; //题目类型名称
        public String typeSupport;
        public String question; // 试题
        public String answer; // 答案
        public String describe; //描述
        public String attachment;  //附件：音频文件地址[mp3=url]
        public String myIsError; //我是否做错了
        public String myAnswer; // 我做的答案
        public String collectionId; //收藏ID

        public boolean expanded;
        public boolean checked;
        public String title;
        public String subtitle;
        public int kind;

        /**
         * [\w\D] matches any character, and the lazy quantifier stops at the first "]", e.g.
         * "[img=a.png]" yields "a.png".
         */
        private static Pattern imgTagPattern = Pattern.compile("\\[img=([\\w\\D]+?)\\]");
        /**
         * Greedy, so everything between "[mp3=" and the last "]" is the URL, e.g. "[mp3=x.mp3]"
         * yields "x.mp3".
         */
        private static Pattern mp3TagPattern = Pattern.compile("\\[mp3=(.*)\\]");

        public List<String> questionImages = new ArrayList<>();
        public List<String> answerImages = new ArrayList<>();
        public String audioUrl;

        public ArrayList<QuestionPart> parts;
        public ArrayList<CourseItem> courses;

        public WeakReference<Object> ownerRef;

        private Question() {

        }

        public Question(int kind) {
            this.kind = kind;
        }

        /**
         * Line breaks are stripped, then each tag is cut from the text and its URL kept in order,
         * e.g. "See[img=a.png]" leaves "See" and ["a.png"]; a tag that appears twice is cut in one
         * replace, yet its URL is still added twice.
         */
        private void parseQuestionImages() {
            if (!TextUtils.isEmpty(question)) {
                question = question.replace("\r", "").replace("\n", "").trim();
                Matcher matcher = imgTagPattern.matcher(question);
                while (matcher.find()) {
                    question = question.replace("[img=" + matcher.group(1) + "]", "");
                    questionImages.add(matcher.group(1));
                }
            }
        }

        private void parseAnswerImages() {
            if (!TextUtils.isEmpty(answer)) {
                answer = answer.replace("\r", "").replace("\n", "").trim();
                Matcher matcher = imgTagPattern.matcher(answer);
                while (matcher.find()) {
                    answer = answer.replace("[img=" + matcher.group(1) + "]", "");
                    answerImages.add(matcher.group(1));
                }
            }
        }

        private void parseAudio() {
            if (!TextUtils.isEmpty(attachment)) {
                attachment = attachment.trim();
                Matcher matcher = mp3TagPattern.matcher(attachment);
                if (matcher.find()) {
                    audioUrl = matcher.group(1);
                }
            }
        }

        /**
         * Missing string keys come back from optString as "", not null; parts and courses stay
         * null when their arrays are missing or empty.
         */
        public void parse(JSONObject questionJson) {
            this.id = questionJson.optString("id");

            this.type = questionJson.optString("type");
            this.typeSupport = questionJson.optString("type_support");

            this.question = questionJson.optString("question");
            this.answer = questionJson.optString("answer");

            JSONArray partArray = questionJson.optJSONArray("content");
            if (partArray != null && partArray.length() > 0) {
                this.parts = new ArrayList<>();
                for (int j = 0; j < partArray.length(); j++) {
                    // A non-object entry gives null, which QuestionPart.parse skips, so an empty
                    // part is still added to the list.
                    JSONObject partJson = partArray.optJSONObject(j);
                    QuestionPart part = new QuestionPart();
                    part.parse(partJson);
                    this.parts.add(part);
                }
            }

            this.describe = questionJson.optString("describe");
            this.attachment = questionJson.optString("attachment");

            this.myIsError = questionJson.optString("my_is_error");
            this.myAnswer = questionJson.optString("my_answer");

            this.collectionId = questionJson.optString("collection_id");

            this.typeName = questionJson.optString("type_name");

            JSONArray courses = questionJson.optJSONArray("courses");
            if (courses != null && courses.length() > 0) {
                this.courses = CourseItem.parseList(courses);
            }

            // Images are pulled out before the uppercasing below, so image URLs inside answer keep
            // their case.
            parseQuestionImages();
            parseAnswerImages();

            // 类型为1、2、3时答案和我的答案转为大写
            if (TextUtils.equals(type, "1") || TextUtils.equals(type, "2") || TextUtils.equals(type, "3")) {
                // For types 1, 2 and 3 an answer such as "ab" becomes "AB".
                if (!TextUtils.isEmpty(answer)) answer = answer.toUpperCase();
                if (!TextUtils.isEmpty(myAnswer)) myAnswer = myAnswer.toUpperCase();
            }
            if (!TextUtils.isEmpty(attachment)) {
                parseAudio();
            }
        }
    }

    public static class QuestionPart {
        public int contentType = 1; // 内容类型 1 文本 2 文本+图片
        public String content;
        public String style;

        public String id;
        public boolean selected;
        public String imageUrl;

        /**
         * Both groups are greedy, e.g. "A[img=x.png]" gives text "A" and URL "x.png"; anything
         * after the last "]" is dropped.
         */
        private static Pattern imgBlockPattern = Pattern.compile("(.*)\\[img=(.*)\\]");

        private void parseImageTag() {
            if (!TextUtils.isEmpty(content)) {
                content = content.replace("\r", "").replace("\n", "").trim();
                Matcher matcher = imgBlockPattern.matcher(content);
                if (matcher.find()) {
                    contentType = 2;
                    if (matcher.groupCount() == 1) {
                        content = "";
                        imageUrl = matcher.group(1);
                    } else if (matcher.groupCount() == 2) {
                        content = matcher.group(1);
                        imageUrl = matcher.group(2);
                    }
                }
            }
        }

        public void parse(JSONObject partJson) {
            if (partJson != null) {
                this.id = partJson.optString("id");
                // Uppercased the same way Question.parse uppercases answers for types 1 to 3, e.g.
                // "b" becomes "B".
                if (!TextUtils.isEmpty(this.id)) this.id = this.id.toUpperCase();
                this.style = partJson.optString("style");
                this.content = partJson.optString("name");

                parseImageTag();
            }
        }
    }

    public static class CourseItem {
        public String name;
        public String buyNumber;
        public String image;
        public String price;
        public String priceTag;
        public String url;

        /**
         * Returns null for a null or empty array; non-object entries are skipped, so the list can
         * be shorter than the array.
         */
        public static ArrayList<CourseItem> parseList(JSONArray array) {
            if (array != null && array.length() > 0) {
                ArrayList<CourseItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json != null) {
                        CourseItem item = new CourseItem();
                        item.name = json.optString("name");
                        item.buyNumber = json.optString("buy_number");
                        item.image = json.optString("image");
                        item.price = json.optString("price");
                        item.priceTag = json.optString("price_tag");
                        item.url = json.optString("url");

                        items.add(item);
                    }
                }
                return items;
            }
            return null;
        }
    }

    /**
     * 0 means not yet computed; each helper converts once and reuses the cached pixel value.
     */
    private static int dp15Px;

    private static int dp30Px;

    private static int dp7Point5Px;

    public static int dp15() {
        if (dp15Px == 0) {
            dp15Px = CommonUtils.dpToPx(15);
        }
        return dp15Px;
    }

    public static int dp30() {
        if (dp30Px == 0) {
            dp30Px = CommonUtils.dpToPx(30);
        }
        return dp30Px;
    }

    public static int dp7Point5() {
        if (dp7Point5Px == 0) {
            dp7Point5Px = CommonUtils.dpToPx(7.5f);
        }
        return dp7Point5Px;
    }

    /**
     * Spacing values are in pixels. layoutType is 1 for item rows and 2 for SuiJi and title rows.
     */
    public static class ExerciseItemBase {
        public int layoutType; // 布局类型
        public int topSpacing;
        public int bottomSpacing;
        public int innerSpacing;

        // 该布局下面的内容尾部间距
        public int footerSpacing;
    }

    /**
     * Returns null when con or its "content" array is missing or empty; entries with unknown
     * styles, or whose construction or parse throws, are skipped silently, so the list may be
     * empty.
     */
    public static ArrayList<ExerciseItem> parseItems(JSONObject con) {
        if (con != null) {
            JSONArray content = con.optJSONArray("content");
            if (content != null && content.length() > 0) {
                ArrayList<ExerciseItem> data = new ArrayList<>();
                for (int i = 0; i < content.length(); i++) {
                    JSONObject json = content.optJSONObject(i);
                    if (json != null) {
                        String type = json.optString("style");
                        Style style = Style.ByDesc(type);
                        if (style != null) {
                            try {
                                ExerciseItem item = style.clz.newInstance();
                                item.parse(json);
                                data.add(item);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // 重新设置间距
                int wordItemCount = 0;
                // Inside each run of consecutive S_Item rows the spacing alternates, and any other
                // style resets the count, e.g. Title, Item, Item, Item gives the items top/inner
                // of 15/7.5, 7.5/15, then 15/7.5 dp.
                for (int i = 0; i < data.size(); i++) {
                    ExerciseItem e = data.get(i);
                    if (e.getStyle() == Style.S_Item) {
                        if (wordItemCount % 2 == 0) {
                            ((ExerciseItemBase) e).bottomSpacing = EntityExercise.dp15();
                            ((ExerciseItemBase) e).topSpacing = EntityExercise.dp15();
                            ((ExerciseItemBase) e).innerSpacing = dp7Point5();
                        } else {
                            ((ExerciseItemBase) e).bottomSpacing = EntityExercise.dp15();
                            ((ExerciseItemBase) e).topSpacing = dp7Point5();
                            ((ExerciseItemBase) e).innerSpacing = EntityExercise.dp15();
                        }
                        wordItemCount++;
                    }else {
                        wordItemCount = 0;
                    }
                    if(i == data.size()-1){
                        // Every item class extends ExerciseItemBase, so this cast holds.
                        ExerciseItemBase last = (ExerciseItemBase) e;
                        last.footerSpacing = CommonUtils.dpToPx(30);
                        // Only S_Item rows have layoutType 1. An even count means the run ends on
                        // its second, fourth, ... row, so the row before it gets the same 30 dp
                        // footer, e.g. a list ending in two items gives both the footer.
                        if(last.layoutType==1&&wordItemCount%2==0){
                            int lastIndex = i-1;
                            if (lastIndex>=0){
                                ExerciseItemBase temp = (ExerciseItemBase)data.get(lastIndex);
                                temp.footerSpacing = last.footerSpacing;
                            }
                        }
                    }
                }
                return data;
            }
        }
        return null;
    }

    /**
     * Implementations need a public no-argument constructor to be created by parseItems.
     */
    public interface ExerciseItem {
        void parse(JSONObject json);

        Style getStyle();
    }

    /**
     * 随机布局
     */
    public static class SuiJiItem extends ExerciseItemBase implements ExerciseItem {
        public String style;
        public String id;
        public String code;
        public String name;
        public String total;
        public String number;
        public String icon;
        public String url;

        public void parse(JSONObject json) {
            this.style = json.optString("style");
            this.id = json.optString("id");
            this.code = json.optString("code");
            this.name = json.optString("name");
            this.total = json.optString("total");
            this.number = json.optString("number");
            this.icon = json.optString("icon");
            this.url = json.optString("url");
            // parseItems only respaces S_Item rows, so these values stay, apart from the footer
            // when this is the last row.
            this.topSpacing = EntityExercise.dp15();
            this.innerSpacing = EntityExercise.dp15();
            this.bottomSpacing = EntityExercise.dp15();
            this.layoutType = 2;
        }

        public Style getStyle() {
            return Style.S_SuiJi;
        }
    }

    /**
     * 单独标题
     */
    public static class TitleItem extends ExerciseItemBase implements ExerciseItem {
        public String style;
        public String name;

        @Override
        public void parse(JSONObject json) {
            this.style = json.optString("style");
            this.name = json.optString("name");
            // The footer of 15 dp is replaced by 30 dp when this title is the last row.
            this.bottomSpacing = EntityExercise.dp30();
            this.footerSpacing = EntityExercise.dp15();
            this.layoutType = 2;
        }

        @Override
        public Style getStyle() {
            return Style.S_Title;
        }
    }

    /**
     * item显示
     */
    public static class ItemExercise extends ExerciseItemBase implements ExerciseItem {
        public String style;
        public String id;
        public String code;
        public String name;
        public String total;
        public String number;
        public String icon;
        public String url;

        /**
         * optInt yields 0 when the key is missing or not numeric, while the string fields keep the
         * raw text.
         */
        public int totalValue;
        public int numberValue;

        public void parse(JSONObject json) {
            this.style = json.optString("style");
            this.id = json.optString("id");
            this.code = json.optString("code");
            this.name = json.optString("name");
            this.total = json.optString("total");
            this.number = json.optString("number");
            this.icon = json.optString("icon");
            this.url = json.optString("url");
            this.numberValue = json.optInt("number");
            this.totalValue = json.optInt("total");
            this.layoutType = 1;
        }

        @Override
        public Style getStyle() {
            return Style.S_Item;
        }
    }

    /**
     * 带标题item显示
     */
    public static class TitleNumberItem extends ExerciseItemBase implements ExerciseItem {
        public String style;
        public String name;
        public String total;
        public String number;

        /**
         * No spacing is set here; parseItems assigns it because getStyle reports S_Item.
         */
        public void parse(JSONObject json) {
            this.style = json.optString("style");
            this.name = json.optString("name");
            this.total = json.optString("total");
            this.number = json.optString("number");
            this.layoutType = 1;
        }

        /**
         * Reports S_Item, not S_TitleNumber, so parseItems counts this row in item runs and
         * alternates its spacing like an item.
         */
        @Override
        public Style getStyle() {
            return Style.S_Item;
        }
    }
}
