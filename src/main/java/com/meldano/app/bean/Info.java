/*
 * Parses one question-bank category and its items from JSON. Building each Item also compares the
 * server's subject count with one kept in local storage. Info passes each element of "items" to
 * Item, and Item reads and may write through AppDataDao, so constructing an Info touches storage
 * once per item.
 */
package com.meldano.app.bean;

import android.text.TextUtils;

import com.meldano.app.App;
import com.meldano.app.im.AppDataDao;
import com.evvelio.alibx.Logger2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 在线题库模块的题目模型
 */


public class Info implements Serializable {

    private static final long serialVersionUID = 5661955917872758957L;

    public String id;
    public String name;
    public String icon;
    public String is_more;//是否支持跳转下一级
    public ArrayList<Item> items = new ArrayList<Item>();//items

    /**
     * json must be non-null, since it is used without a check. Absent string keys become empty
     * strings.
     */
    public Info(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        icon = json.optString("icon");
        is_more = json.optString("is_more");

        JSONArray jsonArr = json.optJSONArray("items");
        if (jsonArr != null && jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject json_item = jsonArr.optJSONObject(i);
                Item item = new Item(json_item);
                items.add(item);
            }
        }
    }

    public static class Item implements Serializable {

        public String id;//id
        public String name;//名字
        public String icon;//图标
        public String url;//跳转连接
        public String description;//消息

        public String collection_id;//是否收藏：2为否   1为是
        public String subject_number;//考过人数

        public String subject_number_show;//显示考过人数=subject_number - db.count

        /**
         * Building an Item reads and may write the local database through AppDataDao, so
         * construction has side effects and needs App.getContext() to be available.
         */
        public Item(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            icon = json.optString("icon");
            url = json.optString("url");
            description = json.optString("description");

            collection_id = json.optString("collection_id");
            subject_number = json.optString("subject_number");

            // When a count is stored, the display is the server count minus the stored one if that
            // is positive, and empty otherwise. Server "15" and stored "12" give "3", while stored
            // "15" gives "". An empty server count counts as 0, and a non-numeric count makes
            // Integer.parseInt throw out of the constructor.
            String db_count = AppDataDao.getBbsSubjectNumber(App.getContext(), id);
            if (!TextUtils.isEmpty(db_count)) {
                int db_count_int = Integer.parseInt(db_count);
                int server_count = TextUtils.isEmpty(subject_number) ? 0 : Integer.parseInt(subject_number);
                int count = server_count - db_count_int;

                if (count > 0) {
                    subject_number_show = count + "";
                } else {
                    subject_number_show = "";
                }

                Logger2.log("DB is not empty：" + subject_number_show);
            } else {
                Logger2.log("DB is empty：" + subject_number_show);
                //首次添入数据库
                AppDataDao.saveBbsDesc(App.getContext(), id, subject_number, null);
                subject_number_show = "";
            }
        }

        @Override
        public String toString() {
            return "Item [id=" + id + ", name=" + name + ", icon=" + icon
                    + ", url=" + url + ", description=" + description + "]";
        }

    }

    @Override
    public String toString() {
        return "Info{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", is_more='" + is_more + '\'' +
                ", items=" + items +
                '}';
    }
}
