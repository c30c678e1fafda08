/*
 * Model for one menu entry read from a JSON object, plus a hideLine flag that the caller supplies
 * rather than JSON.
 */
package com.meldano.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description 个人中心模型
 */


public final class ItemMe implements Serializable {

    private static final long serialVersionUID = -6874631090828025675L;

    public String id;
    public String name;
    public String icon;
    public String url;
    public String type;

    public String is_new;//1 new,2 not
    public String is_number;//为0 不显示，否则显示数字
    public String real_number;//显示数字

    public boolean hideLine;//隐藏分隔线

    public String image;


    /**
     * Leaves all fields null and hideLine false.
     */
    public ItemMe() {
    }

    @Override
    public String toString() {
        return "ItemMe{" +
                "id='" + id + '\'' +
                ", is_new='" + is_new + '\'' +
                ", is_number='" + is_number + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * A null obj leaves every field at its default, including hideLine false, because the flag is
     * assigned inside the null check. Absent keys become empty strings.
     */
    public ItemMe(JSONObject obj, boolean hideLine) {
        if (obj != null) {
            id = obj.optString("id");
            name = obj.optString("name");
            is_new = obj.optString("is_new");
            is_number = obj.optString("is_number");
            real_number = obj.optString("real_number");
            icon = obj.optString("icon");
            url = obj.optString("url");
            this.hideLine = hideLine;

            type = obj.optString("type");
            image = obj.optString("image");
        }
    }
}
