/*
 * Model for an image with its click target and badge. It is filled either from a JSON object or by
 * copying from two other bean types through the deprecated apply methods. Each apply overwrites
 * fields on this instance and returns it, so a call can be chained straight after new Image().
 */
package com.meldano.app.bean;

import com.meldano.app.bean.bbs.BbsListBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图片角标（开屏）
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 5376241382994817232L;

    public String id;
    public String name;
    public String title;//图片标题
    public String url;//点击图片时跳转URL
    public String image;//图片URL
    public String icon;//右下角角标图片URL
    public String url_min;//跳过时能否跳转
    public String description;//描述
    public String width;//首页课堂弹出框宽度
    public String height;//首页课堂弹出框高度
    public String is_click;//能否点击，2 不能，1能
    public String type;

    /**
     * A null json leaves all fields null, and absent keys become empty strings. Values stay
     * strings: width, height and is_click are not converted to numbers.
     */
    public Image(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            name = json.optString("name");
            description = json.optString("description");
            url = json.optString("url");
            image = json.optString("image");
            icon = json.optString("icon");
            url_min = json.optString("url_min");
            width = json.optString("width");
            height = json.optString("height");
            title = json.optString("title");
            is_click = json.optString("is_click");
            type = json.optString("type");
        }
    }

    @Deprecated
    public Image apply(SuperLayoutBean data) {
        // data must be non-null. All twelve fields are replaced with whatever the getters return.
        id = data.getId();
        name = data.getName();
        title = data.getTitle();
        url = data.getUrl();
        image = data.getImage();
        icon = data.getIcon();
        url_min = data.getUrl_min();
        description = data.getDescription();
        width = data.getWidth();
        height = data.getHeight();
        is_click = data.getIs_click();
        type = data.getType();
        return this;
    }

    @Override
    public String toString() {
        return "Image{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", icon='" + icon + '\'' +
                ", url_min='" + url_min + '\'' +
                ", description='" + description + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", is_click='" + is_click + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Deprecated
    public Image apply(BbsListBean.DataBean.AdFullScreenBean bean) {
        // Copies only six fields. title, icon, url_min, description, width and height keep their
        // previous values, which are null on a fresh Image().
        id = bean.getId();
        name = bean.getName();
        image = bean.getImage();
        url = bean.getUrl();
        is_click = bean.getIs_click();
        type = bean.getType();
        return this;
    }

    /**
     * Leaves every field null, for filling through apply.
     */
    public Image() {
    }
}
