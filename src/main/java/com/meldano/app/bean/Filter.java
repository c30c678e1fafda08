/*
 * General-purpose model that copies a flat JSON object's string fields into public fields:
 * identity, images, badge, counts, favourite marker and a specialty block. It can also start empty
 * for code that fills it by hand.
 */
package com.meldano.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 公共模型
 *
 */
public final class Filter implements Serializable {

	private static final long serialVersionUID = 1224634451202360602L;

	public String id;
	public String name;
	public String logo;
	public String icon;
	public String image;
	
	public String browse_number;//访问量
	public String score;//分数
	public String author;//作者
	public String subscript;//角标for图标右下角
	
	public boolean isSelected;//点击
	
	public String collection_id;//收藏标识
	public String is_score;
	
	public String title;
	public String url;
	public String is_subscript;//角标 1:红标 2：图标 3：特殊标签
	public String subscript_name;//角标文字
	
	//在职面授 - 专业推荐
	public String specialty_title;
	public String specialty_url;
	public String specialty_color;
	public String specialty_button;
	
	/**
	 * Leaves every field null and isSelected false.
	 */
	public Filter() {}
	
	@Override
	public String toString() {
		// Covers only a few identifying fields, not the whole object.
		return "Filter{id='" + id + "', name='" + name + "', logo='" + logo
				+ "', subscript='" + subscript + "', browse_number='"
				+ browse_number + "', collection_id='" + collection_id
				+ "', isSelected=" + isSelected + "}";
	}
	
	/**
	 * A null json leaves every field null, and absent keys become empty strings through optString.
	 * isSelected is never read from JSON and starts false.
	 */
	public Filter(JSONObject json) {
		if (json != null) {
			id = json.optString("id");
			icon = json.optString("icon");
			name = json.optString("name");
			title = json.optString("title");
			author = json.optString("author");
			logo = json.optString("logo");
			image = json.optString("image");
			subscript = json.optString("subscript");
			url = json.optString("url");
			is_subscript = json.optString("is_subscript");
			subscript_name = json.optString("subscript_name");
			browse_number = json.optString("browse_number");
			collection_id = json.optString("collection_id");
			score = json.optString("score");
			is_score = json.optString("is_score");
			specialty_title = json.optString("specialty_title");
			specialty_url = json.optString("specialty_url");
			specialty_color = json.optString("specialty_color");	
			specialty_button = json.optString("specialty_button");
		}
	}
	
}
