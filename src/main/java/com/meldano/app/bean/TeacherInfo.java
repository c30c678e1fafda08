/*
 * Parses one teacher profile JSON response into typed fields and nested records, then flattens the
 * sections that have content into a shared, ordered list of tagged rows. The constructor reads
 * each section in turn: article, member, posts, answers, documents, evaluations, organ, services,
 * videos and several image groups. It builds Article, Member, Service and Organ records and fills
 * the instance lists. It then picks a row layout from the member's type and check code and wraps
 * each section in a UserList, whose add2List methods append it to the static mListData. Those
 * methods skip empty sections and expand post and answer lists into header, item and footer rows.
 * Because mListData is static, it holds the rows of the most recently built instance, and the
 * order of add2List calls is the row order.
 */
package com.meldano.app.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evvelio.alibx.Logger2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师详情
 */
public class TeacherInfo implements Serializable {
    private static final long serialVersionUID = 925844049570397039L;

    /**
     * 列表项
     */
    public static class UserList implements Serializable {
        private static final long serialVersionUID = 6837245841155241330L;
        /**
         * Tag naming the row kind, such as "member", "images", "bbs_head", "bbs" or "bbs_bottom",
         * set by the layout code in the TeacherInfo constructor or by add2List(Member).
         */
        public String type;
        /**
         * Row payload, whose type depends on the tag: a Member, Organ or Evaluate, a whole
         * ArrayList, a single list element, a header String, or a String[] holding a label and a
         * member id.
         */
        public Object object;

        /**
         * Building a row adds nothing to mListData; one of the add2List methods must be called for
         * the row to appear.
         */
        public UserList(String type, Object o) {
            this.type = type;
            this.object = o;
        }

        /**
         * Appends this row to the shared mListData unless its payload has nothing to show. A null
         * object, an empty String, an Evaluate whose mItemList is null or empty, and an empty
         * ArrayList are all dropped. Any other payload, including a Member or a non-empty list, is
         * added as one row, so lists passed here stay whole.
         */
        public void add2List() {
            if (object == null) {
                Logger2.log("null object");
                return;
            }
            if (object instanceof String && TextUtils.isEmpty(((String) object))) {
                Logger2.log("null string");
                return;
            }
            // Evaluate payloads with no items are dropped without a log line, unlike the other
            // empty cases.
            if (object instanceof Evaluate && (((Evaluate) object).mItemList == null || ((Evaluate) object).mItemList.size() <= 0)) return;
            if ((object instanceof ArrayList) && ((ArrayList) object).size() <= 0) {
                Logger2.log("null arrayList");
                return;
            }
            // UserList.this is this same instance; the object itself is stored in the shared list.
            mListData.add(UserList.this);
        }

        /**
         * Makes the same emptiness checks as add2List(), but expands a non-empty list tagged "bbs"
         * or "replys". It adds a "bbs_head" header row, then one row per element carrying that
         * element alone, then an optional "bbs_bottom" footer row; this UserList itself is not
         * added in that case. Every other payload falls through and is added whole. The member
         * supplies the total count and id for the footer and may be null, which only drops the
         * footer.
         */
        public void add2List(Member member) {
            if (object == null) {
                Logger2.log("null object");
                return;
            }
            if (object instanceof String && TextUtils.isEmpty(((String) object))) {
                Logger2.log("null string");
                return;
            }
            if (object instanceof Evaluate && (((Evaluate) object).mItemList == null || ((Evaluate) object).mItemList.size() <= 0)) return;
            if (object instanceof ArrayList) {
                if (((ArrayList) object).size() <= 0) {
                    Logger2.log("null arrayList");
                    return;
                }
                // The two branches differ only in header text and count field: posts use
                // bbs_number and answers use reply_number, and both reuse the "bbs_head" and
                // "bbs_bottom" tags.
                if ("bbs".equals(type)) {
                    mListData.add(new UserList("bbs_head", "帖子"));
                    for (int i = 0; i < ((ArrayList) object).size(); i++) {
                        mListData.add(new UserList("bbs", ((ArrayList) object).get(i)));
                    }

                    if (null != member) {
                        try {
                            // The footer depends on the member's total count, not on the list
                            // size. With bbs_number "25000" and three items, TranNumber gives
                            // "2.5万", so the label reads 查看全部2.5万个帖子 and is paired with member.id.
                            // A null or non-numeric count throws inside the try and is swallowed,
                            // so no footer row is added.
                            int replyNum = Integer.parseInt(member.bbs_number);
                            // Only totals above 3 get a footer; a total of exactly 3 or less adds
                            // none.
                            if (replyNum > 3) {
                                mListData.add(new UserList("bbs_bottom", new String[] { "查看全部" + TranNumber(String.valueOf(replyNum)) + "个帖子", member.id }));
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Returning here keeps the whole list from also being appended as a single row
                    // after its items.
                    return;
                }
                if ("replys".equals(type)) {
                    mListData.add(new UserList("bbs_head", "回答"));
                    for (int i = 0; i < ((ArrayList) object).size(); i++) {
                        mListData.add(new UserList("replys", ((ArrayList) object).get(i)));
                    }

                    if (null != member) {
                        try {
                            // Follows the same footer rule as posts, using the answer count:
                            // reply_number "8" passes through TranNumber unchanged and yields
                            // 查看全部8个回答.
                            int replyNum = Integer.parseInt(member.reply_number);
                            if (replyNum > 3) {
                                mListData.add(new UserList("bbs_bottom", new String[] { "查看全部" + TranNumber(String.valueOf(replyNum)) + "个回答", member.id }));
                            }
                        } catch (Exception e) {
                        }
                    }
                    return;
                }
            }
            // Reached by non-list payloads and by non-empty lists with any other tag, such as
            // "images" or "services", which are kept as one row.
            mListData.add(UserList.this);
        }

    }

    /**
     * 用户信息
     */
    public static class Member implements Serializable {
        private static final long serialVersionUID = -8796070568519541079L;

        public String id;// 用户id
        public String name;// 用户名称
        public String image;// 用户封面
        public String type;// 用户类型
        public String gender;// 性别
        public String duty;// 职务
        public String description;// 简介
        public String content;
        public String gender_code;// 性别编码
        public String school;// 毕业院校
        public String specialty;// 特长
        public String avatar;// 头像地址
        public String check_code;// 认证code
        public String member_is_vip;// 是否会员用户
        public String target_school;// 目标院校
        public String teacher_introduction;// 老师自我介绍
        public String teacher_talk;// 老师说
        public String teacher_score;// 老师打分
        public String teacher_result;// 老师成果
        public String teacher_experience;// 老师经验
        public String service_number;// 服务数量
        public String identity_auth;// 身份认证
        public String education_auth;// 教育认证
        public String specialty_auth;// 擅长认证
        public String district;// 所在地区
        public String district_code;// 地区编码
        public String is_train;// 是否有正规资质
        public String is_train_code;// 资质代码
        public String direction;// 方向
        public String direction_code;// 方向编码
        public String culture_points;// 文化分
        public String students_level;// 学生水平
        public String students_level_code;// 学生水平编码
        public String article_number;// 文章数量
        public String reply_number;// 回复数量
        public String bbs_number;// 帖子数量
        public String attention_number;// 关注数量
        public String fans_number;// 粉丝数量
        public String evaluate_number;// 评论数量
        public String evaluate_total;// 总评分
        public String evaluate_difference;// 差评
        public String evaluate_between;// 中评
        public String evaluate_good;// 好评
        public String tel;// 电话
        public String address;// 详细地址
        public String nature;// 性质
        public String auth_time;// 认证时间
        public String level;// 等级
        public String level_url;// 等级url
        /**
         * Filled from the JSON key of the same name; toString does not print it.
         */
        public String check_in_vip;
        public String line_apply_toast;
        public String line_apply_url;

        /**
         * Neither constructor sets it, so it starts as null.
         */
        public String robotMsg;

        /**
         * Leaves every field null; only the JSON constructor fills them.
         */
        public Member() {
        }

        /**
         * Copies each known key with optString, so a missing key gives an empty string rather than
         * an exception, and a null object leaves every field null. Counts and scores are kept as
         * strings, which is why add2List parses bbs_number and reply_number itself.
         */
        public Member(JSONObject jo) {
            if (null != jo) {
                id = jo.optString("id");
                name = jo.optString("name");
                image = jo.optString("image");
                type = jo.optString("type");
                gender = jo.optString("gender");
                duty = jo.optString("duty");
                description = jo.optString("description");
                content = jo.optString("content");
                gender_code = jo.optString("gender_code");
                school = jo.optString("school");
                specialty = jo.optString("specialty");
                avatar = jo.optString("avatar");
                check_code = jo.optString("check_code");
                member_is_vip = jo.optString("member_is_vip");
                target_school = jo.optString("target_school");
                teacher_introduction = jo.optString("teacher_introduction");
                teacher_talk = jo.optString("teacher_talk");
                // Only teacher_talk is trimmed; every other string keeps any surrounding
                // whitespace as received.
                if (!TextUtils.isEmpty(teacher_talk)) {
                    teacher_talk = teacher_talk.trim();
                }
                teacher_score = jo.optString("teacher_score");
                teacher_result = jo.optString("teacher_result");
                teacher_experience = jo.optString("teacher_experience");
                service_number = jo.optString("service_number");
                identity_auth = jo.optString("identity_auth");
                education_auth = jo.optString("education_auth");
                specialty_auth = jo.optString("specialty_auth");
                gender_code = jo.optString("gender_code");
                district = jo.optString("district");
                district_code = jo.optString("district_code");
                is_train = jo.optString("is_train");
                is_train_code = jo.optString("is_train_code");
                direction = jo.optString("direction");
                direction_code = jo.optString("direction_code");
                culture_points = jo.optString("culture_points");
                students_level = jo.optString("students_level");
                students_level_code = jo.optString("students_level_code");
                article_number = jo.optString("article_number");
                reply_number = jo.optString("reply_number");
                bbs_number = jo.optString("bbs_number");
                attention_number = jo.optString("attention_number");
                fans_number = jo.optString("fans_number");
                evaluate_number = jo.optString("evaluate_number");
                evaluate_total = jo.optString("evaluate_total");
                evaluate_difference = jo.optString("evaluate_difference");
                evaluate_between = jo.optString("evaluate_between");
                evaluate_good = jo.optString("evaluate_good");
                tel = jo.optString("tel");
                address = jo.optString("address");
                nature = jo.optString("nature");
                auth_time = jo.optString("auth_time");
                level = jo.optString("level");
                level_url = jo.optString("level_url");
                check_in_vip = jo.optString("check_in_vip");
                line_apply_toast = jo.optString("line_apply_toast");
                line_apply_url = jo.optString("line_apply_url");
            }
        }

        @Override
        public String toString() {
            // Prints a subset of fields for logging; description, image, duty, level, level_url,
            // member_is_vip, check_in_vip, robotMsg and the line_apply fields are among those left
            // out.
            return "Member{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", type='" + type + '\'' + ", target_school='" + target_school + '\'' + ", avatar='" + avatar + '\'' + ", gender='" + gender + '\'' + ", gender_code='" + gender_code + '\'' + ", school='" + school + '\'' + ", check_code='" + check_code + '\'' + ", specialty='" + specialty + '\'' + ", teacher_talk='" + teacher_talk + '\'' + ", teacher_result='" + teacher_result + '\'' + ", teacher_score='" + teacher_score + '\'' + ", teacher_introduction='" + teacher_introduction + '\'' + ", teacher_experience='" + teacher_experience + '\'' + ", service_number='" + service_number + '\'' + ", identity_auth='" + identity_auth + '\'' + ", education_auth='" + education_auth + '\'' + ", specialty_auth='" + specialty_auth + '\'' + ", district='" + district + '\'' + ", district_code='" + district_code + '\'' + ", direction='" + direction
                    + '\'' + ", direction_code='" + direction_code + '\'' + ", culture_points='" + culture_points + '\'' + ", students_level='" + students_level + '\'' + ", students_level_code='" + students_level_code + '\'' + ", is_train='" + is_train + '\'' + ", is_train_code='" + is_train_code + '\'' + ", bbs_number='" + bbs_number + '\'' + ", attention_number='" + attention_number + '\'' + ", fans_number='" + fans_number + '\'' + ", evaluate_number='" + evaluate_number + '\'' + ", evaluate_total='" + evaluate_total + '\'' + ", evaluate_difference='" + evaluate_difference + '\'' + ", evaluate_between='" + evaluate_between + '\'' + ", evaluate_good='" + evaluate_good + '\'' + ", tel='" + tel + '\'' + ", address='" + address + '\'' + ", nature='" + nature + '\'' + ", auth_time='" + auth_time + '\'' + '}';
        }

    }

    /**
     * 文章详情
     */
    public class Article implements Serializable {
        private static final long serialVersionUID = -1406876710310760103L;

        public String id;
        public String title;
        public String description;
        public String update_date;
        public String image;
        public String video;

        /**
         * This is an inner (non-static) class, so it can only be built through a TeacherInfo
         * instance, as the TeacherInfo constructor does. A null object leaves every field null.
         */
        public Article(JSONObject jo) {
            if (null != jo) {
                id = jo.optString("id");
                title = jo.optString("title");
                description = jo.optString("description");
                update_date = jo.optString("update_date");
                image = jo.optString("image");
                video = jo.optString("video");
            }
        }

        @Override
        public String toString() {
            // video and update_date are read by the constructor but not printed.
            return "Article [id=" + id + ", title=" + title + ", description=" + description + ", image=" + image + "]";
        }
    }

    /**
     * 服务内容
     */
    public static class Service implements Serializable {
        private static final long serialVersionUID = -1134329802734036559L;
        /* 类别 */
        public String id;// 序列
        public String type;// 类型
        public String type_code;// 类型代码
        public String teacher_id;// 老师id
        public String name;// 服务名称
        public String description;// 描述
        public String price;// 价格
        public String price_unit;// 价格单位
        public String sketch;
        /* 详情 */
        public String is_image;// 是否有图片
        public String introduction;// 服务概述
        public String frequency;// 服务频率
        public String content;// 服务内容
        public String feature;// 服务特色
        public String require;// 服务要求
        public String time;// 服务时间
        public String date;// 可选日期
        public String site;// 接待地点
        public String remark;// 收费标准
        /* 冗余 */
        public String price_unit_code;
        public String create_date;
        public String update_date;
        /* 所属图片 */
        public ArrayList<Image> mImageList = new ArrayList<Image>();

        /**
         * Leaves every string null and mImageList empty.
         */
        public Service() {
        }

        /**
         * Copies the scalar fields with optString, then fills mImageList with one Image per entry
         * of the "images" array. With no array, or an empty one, the list stays the empty list
         * created at declaration. Each entry is fetched with optJSONObject, so an element that is
         * not an object reaches the Image constructor as null.
         */
        public Service(JSONObject jo) {
            if (null != jo) {
                id = jo.optString("id");
                type = jo.optString("type");
                type_code = jo.optString("type_code");
                price = jo.optString("price");
                price_unit = jo.optString("price_unit");
                sketch = jo.optString("sketch");
                is_image = jo.optString("is_image");
                name = jo.optString("name");
                teacher_id = jo.optString("teacher_id");
                description = jo.optString("description");
                introduction = jo.optString("introduction");
                frequency = jo.optString("frequency");
                content = jo.optString("content");
                feature = jo.optString("feature");
                require = jo.optString("require");
                time = jo.optString("time");
                date = jo.optString("date");
                site = jo.optString("site");
                remark = jo.optString("remark");
                price_unit_code = jo.optString("price_unit_code");
                create_date = jo.optString("create_date");
                update_date = jo.optString("update_date");

                JSONArray jArray = jo.optJSONArray("images");
                if (null != jArray && jArray.length() > 0) {
                    // Clearing first keeps the list to exactly the entries of the array.
                    mImageList.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        Image image = new Image(jArray.optJSONObject(i));
                        mImageList.add(image);
                    }
                }
            }
        }

        @Override
        public String toString() {
            // is_image, date and the image list are not printed.
            return "Service [id=" + id + ", type=" + type + ", type_code=" + type_code + ", teacher_id=" + teacher_id + ", name=" + name + ", description=" + description + ", price=" + price + ", price_unit=" + price_unit + ", sketch=" + sketch + ", introduction=" + introduction + ", frequency=" + frequency + ", content=" + content + ", feature=" + feature + ", require=" + require + ", time=" + time + ", site=" + site + ", remark=" + remark + ", price_unit_code=" + price_unit_code + ", create_date=" + create_date + ", update_date=" + update_date + "]";
        }

    }

    /**
     * Organ is an inner class and, like the other nested types, is Serializable.
     */
    public class Organ implements Serializable {
        public String name;// 名称
        public String description;// 描述
        public String image;// 图片
        public String evaluate_score;// 分数
        public String evaluate_number;// 人数
        public String url;// url
        /**
         * Set from the member id by the TeacherInfo constructor, but only when a member was
         * parsed.
         */
        public String uiFrom;// 来源

        public String check_in_vip;
        public String style;// 风格

        /**
         * Starts at 0; the TeacherInfo constructor fills only the string fields it reads from
         * "organ" and never sets this one.
         */
        public int type = 0;
    }

    /**
     * 属性
     */
    public Article mArticle;
    /**
     * Null when the response has no "member" object; the row layout at the end of the constructor
     * then falls to its final branch.
     */
    public Member mMember;
    public boolean mAttention;// 是否关注
    public boolean mBlack;// 是否拉黑
    /**
     * Each entry comes from documents.content, mapped by Gson.
     */
    public ArrayList<ToutiaoData.Content> mToutiaoList = new ArrayList<ToutiaoData.Content>();
    /**
     * Total taken from documents.count as a string; stays null when there is no documents object.
     */
    public String mToutiaoCount;
    /**
     * Null without "evaluates"; add2List also drops an Evaluate that has no items.
     */
    public Evaluate mEvaluate;
    /**
     * Built only when "organ" is present; otherwise it is null and the "teacher_organ" row is
     * skipped.
     */
    public Organ mOrgan;

    public ArrayList<BbsDetail> mBbsDetailList = new ArrayList<BbsDetail>();// bbs集合
    public ArrayList<BbsDetail> mBbsReplyList = new ArrayList<BbsDetail>();// 回答集合

    public ArrayList<Service> mServiceList = new ArrayList<Service>();
    public ArrayList<Image> mImageList = new ArrayList<Image>();
    public ArrayList<Video> mVideoList = new ArrayList<Video>();
    /**
     * Filled from the "teachers" array, while mTeachersImageList below is filled from
     * "teachers_image".
     */
    public ArrayList<Image> mTeacherImageList = new ArrayList<Image>();// 老师图片集合
    public ArrayList<Image> mEnvironmentImageList = new ArrayList<Image>();
    public ArrayList<Image> mTeachersImageList = new ArrayList<Image>();
    public ArrayList<Image> mWorksImageList = new ArrayList<Image>();
    public ArrayList<Image> mResultsImageList = new ArrayList<Image>();

    /**
     * Leaves all lists empty and does not touch mListData.
     */
    public TeacherInfo() {
    }

    /**
     * 数字转换，万以上以"万"为单位显示
     */
    public static String TranNumber(String prm) {
        try {
            // Values of 10000 and up become whole ten-thousands plus one truncated decimal digit.
            // For 12345, 12345/10000 gives 1 and 2345/1000 gives 2, so the result is "1.2万"; 19999
            // gives "1.9万", not rounded up. Smaller numbers are returned unchanged. Text that does
            // not parse, including null, is returned as given because the exception is swallowed.
            int iPrm = Integer.parseInt(prm);
            if (iPrm >= 10000) {
                prm = (iPrm / 10000) + "." + ((iPrm % 10000 / 1000)) + "万";
            }
        } catch (Exception e) {}
        return prm;
    }

    @Override
    public String toString() {
        // Prints only the article, member, service list and image list.
        return "TeacherInfo [mArticle=" + mArticle + ", mMember=" + mMember + ", mServiceList=" + mServiceList + ", mImageList=" + mImageList + "]";
    }

    /**
     * Parses the response and rebuilds the shared row list. Sections are independent, except that
     * the organ reads mMember, so the member must be parsed first, and the row layout at the end
     * needs every section done. A null object returns at once without clearing mListData, so the
     * previous rows remain.
     */
    public TeacherInfo(JSONObject jo) {
        if (null == jo) return;

        // mListData is static, so this wipes the rows built by any earlier instance; only one
        // TeacherInfo's rows are held at a time.
        mListData.clear();

        // optBoolean gives false when the key is missing.
        mAttention = jo.optBoolean("attention");
        mBlack = jo.optBoolean("black");

        JSONObject mJson;

        /**
         * 文章
         */
        mJson = jo.optJSONObject("article");
        if (null != mJson) {
            // Because Article is an inner class, this call binds it to the instance being built.
            mArticle = new Article(mJson);
        }

        /**
         * 用户信息
         */
        mJson = jo.optJSONObject("member");
        if (null != mJson) {
            mMember = new Member(mJson);
        }

        /**
         * 帖子
         */
        mJson = jo.optJSONObject("subjects");
        if (null != mJson) {
            // Posts sit under subjects.content; each element becomes a BbsDetail, appended in
            // array order.
            JSONArray mJsonArray = mJson.optJSONArray("content");
            if (null != mJsonArray && mJsonArray.length() > 0) {
                JSONObject item;
                for (int i = 0; i < mJsonArray.length(); i++) {
                    item = mJsonArray.optJSONObject(i);
                    mBbsDetailList.add(new BbsDetail(item));
                }
            }
        }

        /**
         * 回复
         */
        mJson = jo.optJSONObject("replys");
        if (null != mJson) {
            // Answers use the same content layout as posts but go to a separate list, which
            // add2List expands under its own header.
            JSONArray mJsonArray = mJson.optJSONArray("content");
            if (null != mJsonArray && mJsonArray.length() > 0) {
                JSONObject item;
                for (int i = 0; i < mJsonArray.length(); i++) {
                    item = mJsonArray.optJSONObject(i);
                    mBbsReplyList.add(new BbsDetail(item));
                }
            }
        }

        /**
         * 老师图片
         */
        JSONArray mJsonArray = jo.optJSONArray("teachers");
        JSONObject mJsonObject;
        if (null != mJsonArray && mJsonArray.length() > 0) {
            for (int i = 0; i < mJsonArray.length(); i++) {
                mJsonObject = mJsonArray.optJSONObject(i);
                mTeacherImageList.add(new Image(mJsonObject));
            }
        }

        /**
         * 内容分发
         */
        mJson = jo.optJSONObject("documents");
        if (null != mJson) {
            mJsonArray = mJson.optJSONArray("content");
            if (null != mJsonArray && mJsonArray.length() > 0) {
                JSONObject item;
                for (int i = 0; i < mJsonArray.length(); i++) {
                    item = mJsonArray.optJSONObject(i);
                    // Each item is turned back into JSON text so that Gson can map it onto
                    // ToutiaoData.Content by field name.
                    ToutiaoData.Content objet = new Gson().fromJson(item.toString(), ToutiaoData.Content.class);
                    mToutiaoList.add(objet);// 数据转换
                }
            }
            // The count is read even when the content array is empty or missing.
            mToutiaoCount = mJson.optString("count");
        }

        /**
         * 评论
         */
        mJson = jo.optJSONObject("evaluates");
        if (null != mJson) {
            mEvaluate = new Evaluate(mJson);
        }

        /**
         * 机构
         */
        mJson = jo.optJSONObject("organ");
        if (null != mJson) {
            mOrgan = new Organ();
            mOrgan.name = mJson.optString("name");
            mOrgan.url = mJson.optString("url");
            mOrgan.evaluate_number = mJson.optString("evaluate_number");
            mOrgan.evaluate_score = mJson.optString("evaluate_score");
            mOrgan.check_in_vip = mJson.optString("check_in_vip");
            mOrgan.style = mJson.optString("style");

            mOrgan.description = mJson.optString("description");
            mOrgan.image = mJson.optString("image");

            // Relies on the member section above having already run; with no member, uiFrom stays
            // null.
            if (null != mMember) {
                mOrgan.uiFrom = mMember.id;
            }
        }

        /**
         * 服务内容
         */
        mJsonArray = jo.optJSONArray("services");
        if (null != mJsonArray && mJsonArray.length() > 0) {
            JSONObject item;
            for (int i = 0; i < mJsonArray.length(); i++) {
                item = mJsonArray.optJSONObject(i);
                mServiceList.add(new Service(item));
            }
        }

        /**
         * 图片集合
         */
        mJsonArray = jo.optJSONArray("images");
        // These are the top-level images, kept apart from the images each Service parses for
        // itself.
        if (null != mJsonArray && mJsonArray.length() > 0) {
            JSONObject item;
            for (int i = 0; i < mJsonArray.length(); i++) {
                item = mJsonArray.optJSONObject(i);
                mImageList.add(new Image(item));
            }
        }

        /**
         * 视频
         */
        mJsonArray = jo.optJSONArray("videos");
        if (null != mJsonArray && mJsonArray.length() > 0) {
            JSONObject item;
            for (int i = 0; i < mJsonArray.length(); i++) {
                item = mJsonArray.optJSONObject(i);
                mVideoList.add(new Video(item));
            }
        }

        /**
         * 环境
         */
        mJsonArray = jo.optJSONArray("environment_image");
        if (null != mJsonArray && mJsonArray.length() > 0) {
            JSONObject item;
            for (int i = 0; i < mJsonArray.length(); i++) {
                item = mJsonArray.optJSONObject(i);
                mEnvironmentImageList.add(new Image(item));
            }
        }

        /**
         * 教师
         */
        mJsonArray = jo.optJSONArray("teachers_image");
        if (null != mJsonArray && mJsonArray.length() > 0) {
            JSONObject item;
            for (int i = 0; i < mJsonArray.length(); i++) {
                item = mJsonArray.optJSONObject(i);
                mTeachersImageList.add(new Image(item));
            }
        }
        /**
         * 作品
         */
        mJsonArray = jo.optJSONArray("works_image");
        if (null != mJsonArray && mJsonArray.length() > 0) {
            JSONObject item;
            for (int i = 0; i < mJsonArray.length(); i++) {
                item = mJsonArray.optJSONObject(i);
                mWorksImageList.add(new Image(item));
            }
        }

        // 成果
        mJsonArray = jo.optJSONArray("results_image");
        if (null != mJsonArray && mJsonArray.length() > 0) {
            JSONObject item;
            for (int i = 0; i < mJsonArray.length(); i++) {
                item = mJsonArray.optJSONObject(i);
                mResultsImageList.add(new Image(item));
            }
        }

        // 按用户类型组装列表
        if (null != mMember && "2".equals(mMember.type)) {
            new UserList("teacher_organ", mOrgan).add2List();
            // The same Member object backs both the "teacher_talk" and "teacher_score" rows; the
            // two rows differ only by tag.
            new UserList("teacher_talk", mMember).add2List();
            new UserList("images", mImageList).add2List();
            new UserList("teacher_score", mMember).add2List();
            new UserList("services", mServiceList).add2List();
            new UserList("evaluate", mEvaluate).add2List();
            new UserList("toutiao", mToutiaoList).add2List();
            new UserList("replys", mBbsReplyList).add2List(mMember);
            new UserList("bbs", mBbsDetailList).add2List(mMember);
        } else if (null != mMember && "1.9".equals(mMember.type)) {
            new UserList("teacher_organ", mOrgan).add2List();
            new UserList("teacher_talk", mMember).add2List();
            new UserList("images", mImageList).add2List();
            new UserList("teacher_score", mMember).add2List();
            new UserList("bbs", mBbsDetailList).add2List(mMember);
            new UserList("replys", mBbsReplyList).add2List(mMember);
            new UserList("evaluate", mEvaluate).add2List();
            new UserList("toutiao", mToutiaoList).add2List();
        } else if (null != mMember && ("3".equals(mMember.type) || "4".equals(mMember.type) || "5".equals(mMember.type))) {
            // For types 3 to 5, check_code "10" selects a media layout (member, teacher images,
            // images, videos, services) with no evaluation or forum rows; any other code uses the
            // default rows.
            if ("10".equals(mMember.check_code)) {
                new UserList("member", mMember).add2List();
                new UserList("teacher_images", mTeacherImageList).add2List();
                new UserList("images", mImageList).add2List();
                new UserList("videos", mVideoList).add2List();
                new UserList("services", mServiceList).add2List();
            } else {
                new UserList("member", mMember).add2List();
                new UserList("evaluate", mEvaluate).add2List();
                new UserList("toutiao", mToutiaoList).add2List();
                new UserList("replys", mBbsReplyList).add2List(mMember);
                new UserList("bbs", mBbsDetailList).add2List(mMember);
            }
        } else {
            // Default layout, also reached when mMember is null. The member row is then dropped by
            // add2List, and the answer and post lists still expand but get no footers, because no
            // member is passed.
            new UserList("member", mMember).add2List();
            new UserList("evaluate", mEvaluate).add2List();
            new UserList("toutiao", mToutiaoList).add2List();

            new UserList("replys", mBbsReplyList).add2List(mMember);
            new UserList("bbs", mBbsDetailList).add2List(mMember);
        }
    }

    /**
     * 结构化集合
     */
    public static ArrayList<UserList> mListData = new ArrayList<UserList>();

}
