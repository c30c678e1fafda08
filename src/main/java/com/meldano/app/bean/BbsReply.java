/*
 * Holds one forum reply read from a JSON object by key. optString turns missing keys into empty
 * strings, and a null object leaves every field null.
 */
package com.meldano.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BbsReply implements Serializable {

	private static final long serialVersionUID = 5661955917872758957L;
	
	public String id;
	public String channel_id;
	public String subject_id;
	public String reply_id;
	public String member_id;
	public String state;
	public String name;
	public String avatar;
	
	public String create_date;
	public String create_date_format;
	/**
	 * Read by the JSON constructor but left out of toString.
	 */
	public String type;
	
	/**
	 * Leaves every field null until something assigns them.
	 */
	public BbsReply()
	{		
	}
	
	@Override
	public String toString() {
		return "BbsReply{id='" + id + "', channel_id='" + channel_id
				+ "', subject_id='" + subject_id + "', reply_id='" + reply_id
				+ "', member_id='" + member_id + "', state='" + state + "', name='"
				+ name + "', avatar='" + avatar + "', create_date='" + create_date
				+ "', create_date_format='" + create_date_format + "'}";
	}	
	
	public BbsReply(JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			id = jsonObject.optString("id");
			channel_id = jsonObject.optString("channel_id");
			subject_id = jsonObject.optString("subject_id");
			reply_id = jsonObject.optString("reply_id");
			member_id = jsonObject.optString("member_id");
			name = jsonObject.optString("name");
			state = jsonObject.optString("state");
			type = jsonObject.optString("type");
			avatar = jsonObject.optString("avatar");
			create_date = jsonObject.optString("create_date");		
			create_date_format = jsonObject.optString("create_date_format");			
		}
	}
}
