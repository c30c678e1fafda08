/*
 * Holds one entry of a multi-type list as a flat record of mostly String fields, each with a plain
 * getter and setter, plus nested SuperLayoutBean values and lists that let one entry carry a tree
 * of child entries. getItemType hands mulType to the list adapter. mulType stays 0 until
 * setMulType runs, which SurLyBeanUtil does by reflection after looking up the style string, so
 * style has to be set before that pass. setMulType, setStyle and setUrl return this so calls can
 * be chained. Being Serializable, writing one bean also writes every bean reachable through its
 * nested fields.
 */
package com.meldano.app.ui.cus.sur;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Marked deprecated, so the compiler warns at each use, yet the class still works and
 * SurLyBeanUtil still depends on it.
 */
@Deprecated
public class SuperLayoutBean implements Serializable, MultiItemEntity {
    /**
     * These three are public and also have getters and setters, so code may write them directly
     * and skip the setters; nothing else in the class depends on which route was used.
     */
    public String cover;
    public String duration;
    public String path;

    /**
     * Flags, counts, dates and ids below are all kept as String, so a missing value is null rather
     * than false or 0, and any comparison or arithmetic has to handle null and parse the text
     * first.
     */
    private String member_id;
    private String member_type;
    private String member_name;
    private String member_is_vip;
    private String avatar;
    private String last_date;
    private String member_gender;
    private String level;
    private String level_icon;
    private String level_url;
    private String organ_url;
    private String organ_name;
    private String organ_avatar;
    /**
     * Yes/no values such as is_subscribe, is_new, is_top and is_nice are text, not boolean;
     * callers must compare strings, and an unset flag reads as null.
     */
    private String is_subscribe;
    private String id;
    private String url;
    private String channel_id;
    private String title;
    private String create_date;
    private String update_date;
    private String collection_id;
    private String collect_number;
    private String teacher_id;
    private String is_new;
    private String is_top;
    private String index_top;
    private String gender;
    private String school;
    private String duty;
    private String content;
    private String nice_number;
    private String times;
    /**
     * Sizes are text; parsing them with Integer.parseInt throws NumberFormatException when the
     * value is null or not a number, so numeric use needs a guard.
     */
    private String height;
    private String width;
    private String is_nice;
    private String reply_user_name;
    private String reply_user_id;
    /**
     * Plain strings, unrelated to items despite the similar name; items holds nested beans.
     */
    private List<String> itemss;
    private String is_click;
    private String create_date_format;
    private String update_date_format;
    private String test_url;
    /**
     * Key for the item type: SurLyBeanUtil looks for a public field of Styles with exactly this
     * name and copies its value into mulType; a style with no matching field makes synData drop
     * the whole bean.
     */
    private String style;
    /**
     * Separate from style and mulType; nothing in the class derives the item type from this value.
     */
    private String type;
    /**
     * Child beans of the same class form a tree; synData only walks the list it is given, so
     * children keep mulType 0 unless their own setMulType is called.
     */
    private List<SuperLayoutBean> items;
    private List<SuperLayoutBean> reverts;
    private String state;
    private String name;
    private String direction;
    private String color;
    private String price;
    private String icon;
    private String image;
    private String disabled;
    private String more;
    private String description;
    private String is_delete;
    private String type_code;
    private String subject_id;
    private String price_unit;
    private String remark;
    private String sketch;
    private List<SuperLayoutBean> images;
    private List<SuperLayoutBean> tags;
    /**
     * Single nested beans here and in video are null until set, so readers should check before
     * using them.
     */
    private SuperLayoutBean share;
    private String goods;
    /**
     * Primitive flags default to false and numbers to 0, unlike the String fields, which default
     * to null.
     */
    private boolean is_goods;
    private boolean selected;
    private boolean disabled_button;
    private String disabled_tips;
    private SuperLayoutBean video;
    private String video_image;
    private String describe;
    private String url_min;
    private String reply_number;
    private boolean real_list_view_one;
    /**
     * Count held apart from reverts; setting one never changes the other, so both must be kept in
     * step by whoever fills the bean.
     */
    private int revertNumber;


    /**
     * Item type used by the adapter; 0 until setMulType is called, so an entry that never passes
     * through synData reports type 0.
     */
    private int mulType;

    /**
     * Implements MultiItemEntity: multi-type adapters from that library call this for each
     * position, so the value returned here decides which layout this entry gets.
     */
    @Override
    public int getItemType() {
        return mulType;
    }

    public int getMulType() {
        return mulType;
    }

    /**
     * SurLyBeanUtil finds this method by the name setMulType and an int parameter through
     * reflection; renaming it or changing the parameter type still compiles but makes every lookup
     * fail, so synData would drop every bean. Returns this for chaining.
     */
    public SuperLayoutBean setMulType(int mulType) {
        this.mulType = mulType;
        return this;
    }

    public int getRevertNumber() {
        return revertNumber;
    }

    public void setRevertNumber(int revertNumber) {
        this.revertNumber = revertNumber;
    }

    public boolean isReal_list_view_one() {
        return real_list_view_one;
    }

    public void setReal_list_view_one(boolean real_list_view_one) {
        this.real_list_view_one = real_list_view_one;
    }

    public String getReply_number() {
        return reply_number;
    }

    public void setReply_number(String reply_number) {
        this.reply_number = reply_number;
    }

    public String getUrl_min() {
        return url_min;
    }

    public void setUrl_min(String url_min) {
        this.url_min = url_min;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public SuperLayoutBean getVideo() {
        return video;
    }

    public void setVideo(SuperLayoutBean video) {
        this.video = video;
    }

    /**
     * A boolean separate from the String field disabled; the two are stored apart and never synced
     * here.
     */
    public boolean isDisabled_button() {
        return disabled_button;
    }

    public void setDisabled_button(boolean disabled_button) {
        this.disabled_button = disabled_button;
    }

    public String getDisabled_tips() {
        return disabled_tips;
    }

    public void setDisabled_tips(String disabled_tips) {
        this.disabled_tips = disabled_tips;
    }

    /**
     * UI selection state kept on the bean itself, so it is serialized with it and seen by everyone
     * holding this instance.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isIs_goods() {
        return is_goods;
    }

    /**
     * is_goods is a boolean while goods is a String; setting one leaves the other unchanged.
     */
    public void setIs_goods(boolean is_goods) {
        this.is_goods = is_goods;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    /**
     * Read by synData as the Styles field name; a null style makes Class.getField throw
     * NullPointerException, which is caught, logged and turns into a dropped bean.
     */
    public String getStyle() {
        return style;
    }

    public String getMember_gender() {
        return member_gender;
    }

    public void setMember_gender(String member_gender) {
        this.member_gender = member_gender;
    }

    /**
     * Returns this, so a bean can be built as new SuperLayoutBean().setStyle(s).setMulType(n) in
     * one expression.
     */
    public SuperLayoutBean setStyle(String style) {
        this.style = style;
        return this;
    }

    /**
     * Getters for list fields return the stored list itself, not a copy, so changes made through
     * the result show up in this bean.
     */
    public List<SuperLayoutBean> getTags() {
        return tags;
    }

    /**
     * Setters for list fields keep the caller's list reference; later changes to that list are
     * seen by this bean.
     */
    public void setTags(List<SuperLayoutBean> tags) {
        this.tags = tags;
    }

    public SuperLayoutBean getShare() {
        return share;
    }

    public void setShare(SuperLayoutBean share) {
        this.share = share;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_is_vip() {
        return member_is_vip;
    }

    public void setMember_is_vip(String member_is_vip) {
        this.member_is_vip = member_is_vip;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOrgan_url() {
        return organ_url;
    }

    public void setOrgan_url(String organ_url) {
        this.organ_url = organ_url;
    }

    public String getLevel_url() {
        return level_url;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getOrgan_avatar() {
        return organ_avatar;
    }

    public void setOrgan_avatar(String organ_avatar) {
        this.organ_avatar = organ_avatar;
    }

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    /**
     * Returns null when no items were set; callers iterating it need a null check.
     */
    public List<SuperLayoutBean> getItems() {
        return items;
    }

    public void setItems(List<SuperLayoutBean> items) {
        this.items = items;
    }

    /**
     * Null until setItemss is called.
     */
    public List<String> getItemss() {
        return itemss;
    }

    public void setItemss(List<String> itemss) {
        this.itemss = itemss;
    }

    public List<SuperLayoutBean> getReverts() {
        return reverts;
    }

    public void setReverts(List<SuperLayoutBean> reverts) {
        this.reverts = reverts;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIndex_top() {
        return index_top;
    }

    public void setIndex_top(String index_top) {
        this.index_top = index_top;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getUpdate_date_format() {
        return update_date_format;
    }

    public void setUpdate_date_format(String update_date_format) {
        this.update_date_format = update_date_format;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this like setStyle and setMulType; the rest of the setters return void.
     */
    public SuperLayoutBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCollect_number() {
        return collect_number;
    }

    public void setCollect_number(String collect_number) {
        this.collect_number = collect_number;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_date_format() {
        return create_date_format;
    }

    public void setCreate_date_format(String create_date_format) {
        this.create_date_format = create_date_format;
    }


    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getNice_number() {
        return nice_number;
    }

    public void setNice_number(String nice_number) {
        this.nice_number = nice_number;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    /**
     * Its field is declared just below, after these accessors; Java allows fields to appear
     * anywhere in the class body.
     */
    public String getChannel_icon() {
        return channel_icon;
    }

    public void setChannel_icon(String channel_icon) {
        this.channel_icon = channel_icon;
    }

    /**
     * Declared mid-class unlike the other fields, but it is still part of the serialized state.
     */
    private String channel_icon;

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public List<SuperLayoutBean> getImages() {
        return images;
    }

    public void setImages(List<SuperLayoutBean> images) {
        this.images = images;
    }

    public String getTest_url() {
        return test_url;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }

    /**
     * Reads the public field cover, which callers may also assign directly.
     */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returns the raw text; see the note on height and width about parsing.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getIs_nice() {
        return is_nice;
    }

    public void setIs_nice(String is_nice) {
        this.is_nice = is_nice;
    }


    /**
     * times is text as well; any count stored here needs parsing before use.
     */
    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

}
