/*
 * Turns a push message's JSON payload into a navigation request. The constructor first copies
 * every top-level key, as a string, into queryMap and logs that map. It then reads a fixed set of
 * keys into named fields with optString, so missing keys become empty strings. Keys without a
 * field survive only in queryMap, and fields the constructor never reads, such as tab, school_id,
 * exam_id and tel, stay null.
 */
package com.meldano.app.bean;

import com.evvelio.alibx.Logger2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *  推送 传递的消息, 需要 跳转
 *
 *   这些字段应该来自  推送 传递 json中的字段
 */
public class BrPush implements Serializable {

	private static final long serialVersionUID = 925844049570397039L;

	public String id;
	public String title;
	public String count;

	public String cancel;
	public String confirm;

	public String tab;
	
	public String school_id;
	public String school_name;
	
	public String specialty;
	public String specialty_id;
	public String specialty_name;
	
	public String exam_id;
	public String exam_name;
	
	public String member_id;
	public String number;
	
	public String path;
	public String tel;
	
	@Deprecated
	public String code;
	@Deprecated
	public String user_id;

	/**
	 * The "" default matters only for the no-argument constructor. The JSON constructor overwrites
	 * it, and optString also yields "" for a missing key.
	 */
	public String fr = "";

	public String from;
	public String prefix;
	
	public String topics;
	
	public String action;
	public String motion;
	public String direction_id;
	
	public String direction;
	public String host;
	
	public String target_id;
	public String source_type;
	public String source_id;
	
	public String source_site;
	public String program;
	public String data;
	
	public String organ_id;
	public String teacher_id;
	
	public String name;
	public String description;
	public String province;
	public String question;
	public String student_level;
	
	public String reply_id;
	public String test_id;
	public String district;
	
	public String price;
	public String url;
	public String message;
	public String phone;
	
	public String type;

	public String chapter_id;

	public String notifyURL;
	public String content;

	public String userName;
	public String url2;
	/**
	 * optInt gives 0 when the key is missing or its value is not a number.
	 */
	public int yk_type;
	public String free_type;
	public String category;
	public  String subject_id;
	public  String channel_id;
	/**
	 * Values go through optString, so numbers and nested objects are stored as their text. As a
	 * HashMap it keeps no key order, and it is null after the no-argument constructor.
	 */
	public Map<String,String> queryMap;

	/**
	 * The object must not be null, because keys() is called on it before any check.
	 */
	public BrPush(JSONObject jsonObject) {
        final Iterator<String> keys = jsonObject.keys();
		queryMap = new HashMap<>();
		while (keys.hasNext()) {
			final String key = keys.next();
			queryMap.put(key, jsonObject.optString(key));
		}
		Logger2.log("br push " + queryMap);

		url = jsonObject.optString("url");
		channel_id = jsonObject.optString("channel_id");
        subject_id = jsonObject.optString("subject_id");
		id = jsonObject.optString("id");
		title = jsonObject.optString("title");
		count = jsonObject.optString("count");
		content = jsonObject.optString("content");

		cancel = jsonObject.optString("cancel");
		confirm = jsonObject.optString("confirm");
		message = jsonObject.optString("message");
		yk_type = jsonObject.optInt("yk_type");
		type = jsonObject.optString("type");
		prefix = jsonObject.optString("prefix");
		province = jsonObject.optString("province");
		name = jsonObject.optString("name");
		description = jsonObject.optString("description");
		price = jsonObject.optString("price");

		notifyURL = jsonObject.optString("notifyURL");
		category = jsonObject.optString("category");
		chapter_id = jsonObject.optString("chapter_id");
		fr = jsonObject.optString("fr");
		from = jsonObject.optString("from");
		direction = jsonObject.optString("direction");
		data = jsonObject.optString("data");
		district = jsonObject.optString("district");
		student_level = jsonObject.optString("student_level");
		question = jsonObject.optString("question");
		direction_id = jsonObject.optString("direction_id");
		category_id = jsonObject.optString("category_id");
		topics = jsonObject.optString("topics");

		url2 = jsonObject.optString("url2");
		phone = jsonObject.optString("phone");
		reply_id = jsonObject.optString("reply_id");
		userName = jsonObject.optString("userName");
		host = jsonObject.optString("host");
		path = jsonObject.optString("path");
		organ_id = jsonObject.optString("organ_id");
		teacher_id = jsonObject.optString("teacher_id");
		source_type = jsonObject.optString("source_type");
		source_id = jsonObject.optString("source_id");
		source_site = jsonObject.optString("source_site");
		test_id = jsonObject.optString("test_id");
		code = jsonObject.optString("code");
		user_id = jsonObject.optString("user_id");
		program = jsonObject.optString("program");
		free_type = jsonObject.optString("free_type");
	}

	/**
	 * Filled by the constructor above; where a field is declared in the class does not affect that
	 * assignment.
	 */
	public String category_id;

    /**
     * Shows only url and queryMap, which already holds every raw payload value.
     */
    @Override
	public String toString() {
		return "BrPush{" +
				"url='" + url + '\'' +
				", queryMap=" + queryMap +
				'}';
	}

	/**
	 * Leaves every field null except fr, including queryMap.
	 */
	public BrPush() {
	}

}
