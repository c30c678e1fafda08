/*
 * Turns a review-list JSON object into one reviewer summary plus a list of individual reviews. The
 * constructor reads the reviewer and rating counts from the nested "member" object and the total
 * from "count", then hands each entry of the "content" array to an EvaluateItem, so all parsing
 * happens once at construction and the public fields are read directly afterwards.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户评价列表
 */
public class Evaluate implements Serializable {

    private static final long serialVersionUID = -4838604706316652433L;

    public String name;
    public String avatar;
    public String evaluate_number;//number of reviews
    public String evaluate_average;
    public String evaluate_difference;//poor evaluation
    public String evaluate_between;//intermediate evaluation
    public String evaluate_good;//good evaluation
    public String evaluate_id;
    public String evaluate_state;
    public String count;


    //particular list item
    public ArrayList<EvaluateItem> mItemList = new ArrayList<>();

    /**
     * A null json leaves every field null and the list empty, and a missing "member" object leaves
     * only its fields null. Through org.json's optString, keys absent from a present object become
     * empty strings, not null.
     */
    public Evaluate(JSONObject json) {
        if (json != null) {
            JSONObject member = json.optJSONObject("member");
            if (member != null) {
                name = member.optString("name");
                avatar = member.optString("avatar");
                evaluate_number = member.optString("evaluate_number");
                evaluate_average = member.optString("evaluate_average");
                evaluate_difference = member.optString("evaluate_difference");
                evaluate_between = member.optString("evaluate_between");
                evaluate_good = member.optString("evaluate_good");
                evaluate_state = member.optString("evaluate_state");
                evaluate_id = member.optString("evaluate_id");
            }
            count = json.optString("count");

            JSONArray content = json.optJSONArray("content");
            // Entries that are not JSON objects come back from optJSONObject as null and still add
            // an EvaluateItem, whose fields then stay null.
            if (content != null && content.length() > 0) {
                for (int i = 0; i < content.length(); i++) {
                    JSONObject obj_item = content.optJSONObject(i);
                    EvaluateItem item = new EvaluateItem(obj_item);
                    mItemList.add(item);
                }
            }
        }
    }

    /**
     * The text lists the summary fields and the items but leaves out evaluate_id, evaluate_state
     * and count.
     */
    @Override
    public String toString() {
        return "Evaluate{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", evaluate_number='" + evaluate_number + '\'' +
                ", evaluate_average='" + evaluate_average + '\'' +
                ", evaluate_difference='" + evaluate_difference + '\'' +
                ", evaluate_between='" + evaluate_between + '\'' +
                ", evaluate_good='" + evaluate_good + '\'' +
                ", mItemList=" + mItemList +
                '}';
    }

    /**
     * As a non-static inner class, each item holds a reference to the Evaluate that built it, so
     * Java serialization of an item also writes that enclosing Evaluate.
     */
    public class EvaluateItem implements Serializable {

        private static final long serialVersionUID = 9198586968905974104L;

        public String id;
        public String service_id;//service number
        public String service_name;
        public String score;//score
        public String content;//content
        public String create_date_format;
        public String create_date;
        public String user_id;
        public String name;
        public String avatar;


        /**
         * The null and missing-key rules match the outer constructor: null leaves every field
         * null, and absent keys become empty strings.
         */
        public EvaluateItem(JSONObject json) {
            if (json != null) {
                id = json.optString("id");
                service_id = json.optString("service_id");
                service_name = json.optString("service_name");
                score = json.optString("score");
                content = json.optString("content");
                create_date = json.optString("create_date");
                create_date_format = json.optString("create_date_format");
                user_id = json.optString("user_id");
                name = json.optString("name");
                avatar = json.optString("avatar");
            }
        }
    }

}
