/*
 * Represents one exam schedule entry, read from a JSON object into string fields plus a list of
 * reminder categories taken from the remind array. It is Serializable with a fixed version id.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule implements Serializable {

    private static final long serialVersionUID = 2661186641115729516L;
    public String id;
    public String school_id;
    public String school_name;
    public String specialty_id;
    public String specialty_name;
    public String exam_id;
    public String exam_name;
    public String content;
    public String date;
    public String time;
    public String datetime;
    public String school_url;
    public String member_id;
    public String school_logo;
    public String exam_province;
    public String exam_plan;
    public String exam_content;
    public String admit_rules;
    /**
     * Initialized here so it is an empty list, never null, after either constructor; the JSON
     * constructor only appends to it.
     */
    public List<Category> mRemindList = new ArrayList<>();

    public Schedule() {

    }

    /**
     * A null json leaves all strings null and the reminder list empty; otherwise missing keys
     * become empty strings.
     */
    public Schedule(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            school_id = json.optString("school_id");
            school_name = json.optString("school_name");
            specialty_id = json.optString("specialty_id");
            specialty_name = json.optString("specialty_name");
            exam_id = json.optString("exam_id");
            exam_name = json.optString("exam_name");
            content = json.optString("content");
            date = json.optString("date");
            time = json.optString("time");
            datetime = json.optString("datetime");
            school_url = json.optString("school_url");
            member_id = json.optString("member_id");
            school_logo = json.optString("school_logo");
            exam_province = json.optString("exam_province");
            exam_plan = json.optString("exam_plan");
            exam_content = json.optString("exam_content");
            admit_rules = json.optString("admit_rules");
            // The id and name of each remind entry are copied into a new Category and appended in
            // array order; a missing remind array adds nothing.
            JSONArray remind = json.optJSONArray("remind");
            if (remind != null && remind.length() > 0) {
                for (int i = 0; i < remind.length(); i++) {
                    JSONObject obj = remind.optJSONObject(i);
                    Category category = new Category();
                    category.id = obj.optString("id");
                    category.name = obj.optString("name");
                    mRemindList.add(category);
                }
            }
        }
    }


}
