/*
 * Models a category read from JSON, with the entries of "exams" parsed recursively into mCitys.
 * While parsing, the constructor also reads a stored subject count for this id through AppDataDao
 * and the application context. From it, subject_number_show becomes the number of new subjects
 * since that count; when nothing is stored, the current count is saved instead. toJson writes back
 * only id, name and isSelected; isSelected, isDisable and bitmap are not read from JSON.
 */
package com.meldano.app.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meldano.app.App;
import com.meldano.app.im.AppDataDao;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {

    private static final long serialVersionUID = 5661955917872758957L;

    public String id;
    public String name;
    public String avatar;
    public String desc;
    public String logo;
    public String icon;
    public String is_more;

    public String url;
    public String level;
    public String level_url;
    public String member_is_vip;
    public String type;
    public String gender;
    public String subtitle;
    public String description;
    public String collection_id;
    public  String  recommend;
    public String order_id;

    public  String    subject_number;
    public String is_dynamic;
    /**
     * Each "exams" element goes through this same constructor, so every nested entry also does its
     * own stored-count lookup and may save a baseline.
     */
    public ArrayList<Category> mCitys = new ArrayList<Category>();

    /**
     * Either "" or a positive count as text; null after the no-argument or name constructor.
     */
    public String subject_number_show;

    public Category() {
    }

    /**
     * Same as new Category(jsonObject).
     */
    public static Category fromJson(JSONObject jsonObject) {
        return new Category(jsonObject);
    }

    public Category(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            avatar = jsonObject.optString("avatar");
            desc = jsonObject.optString("desc");
            logo = jsonObject.optString("logo");
            icon = jsonObject.optString("icon");
            is_more = jsonObject.optString("is_more");

            url = jsonObject.optString("url");
            level = jsonObject.optString("level");
            level_url = jsonObject.optString("level_url");
            member_is_vip = jsonObject.optString("member_is_vip");
            type = jsonObject.optString("type");
            gender = jsonObject.optString("gender");
            subtitle = jsonObject.optString("subtitle");
            description = jsonObject.optString("description");

            collection_id = jsonObject.optString("collection_id");
            recommend = jsonObject.optString("recommend");
            order_id = jsonObject.optString("order_id");

            is_dynamic = jsonObject.optString("is_dynamic");

            JSONArray mArray = jsonObject.optJSONArray("exams");
            if (mArray != null && mArray.length() > 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject jsonObject2 = mArray.optJSONObject(i);
                    Category item = new Category(jsonObject2);
                    mCitys.add(item);
                }
            }

            subject_number = jsonObject.optString("subject_number");

            // 与已保存的数量比较, 得出新增的数量
            String number = AppDataDao.getBbsSubjectNumber(App.getContext(), id);
            if (!TextUtils.isEmpty(number)) {
                int readedNumber = Integer.parseInt(number);

                int count = !TextUtils.isEmpty(subject_number) ? Integer.parseInt(subject_number) : 0;
                int num = count - readedNumber;
                if (num > 0) {
                    subject_number_show = num + "";
                } else {
                    subject_number_show = "";
                }

            } else { // 如果当前没数据 存当前数据
                // The first time an id is seen, its current count is stored as the baseline, so
                // later parses report only growth from here.
                AppDataDao.saveBbsDesc(App.getContext(), id, subject_number, null);

                subject_number_show = "";
            }
        }
    }

    @Override
    public String toString() {
        return "Category{" +
                "name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", dynamic='" + is_dynamic + '\'' +
                '}';
    }

    /**
     * A JSONException is caught and printed, and whatever was put so far is returned. A null id or
     * name removes that key rather than storing null, so the result can lack it.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("isSelected", isSelected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * UI state that is not read from JSON: both flags start false and bitmap starts null.
     */
    public boolean isDisable = false;
    public boolean isSelected = false;
    public Bitmap bitmap = null;
    /**
     * Sets only name. The other strings stay null, mCitys stays empty, and no stored-count lookup
     * happens.
     */
    public Category(final String name) {
        this.name = name;
    }

}
