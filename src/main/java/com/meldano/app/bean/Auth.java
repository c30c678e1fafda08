/*
 * Turns a JSON object into a rule set: a title, a description and one Item per element of its
 * "items" array, kept in array order. Item is an inner class, so each Item keeps a reference to
 * the Auth that made it, and serializing an Item writes that Auth out as well.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Auth implements Serializable {

	private static final long serialVersionUID = 925844049570397039L;

	public String title; //	规则标题
	public String description; // 规则 描述

	/**
	 * Starts empty and stays empty when "items" is absent, is not an array or has no elements.
	 */
	public ArrayList<Item> mItemList = new ArrayList<Auth.Item>();


	public class Item implements Serializable {

		private static final long serialVersionUID = -1406876710310760103L;
		public String type;  //	规则说明类型
		public String title; //	标题
		public String description; // 	规则说明 内容

		public Item(JSONObject jsonObject) {
			if (jsonObject != null) {
				type = jsonObject.optString("type");
				title = jsonObject.optString("title");
				description = jsonObject.optString("description");
			}
		}
	}


	public Auth(JSONObject jsonObject) {
		if (jsonObject != null) {
			
			title = jsonObject.optString("title");	
			description = jsonObject.optString("description");
			
			JSONArray mArray = jsonObject.optJSONArray("items");
			if (mArray != null && mArray.length() > 0) {
				for (int i = 0; i < mArray.length(); i++) {
					JSONObject jsonObject2 = mArray.optJSONObject(i);
					// A non-object element arrives here as null, and the Item then keeps null
					// fields rather than being skipped.
					Item item = new  Item(jsonObject2);
					mItemList.add(item);
				}
			}	
		}
	}
	
	
	@Override
	public String toString() {
		return "Auth [title=" + title + ", description=" + description
				+ ", mItemList=" + mItemList + "]";
	}

	public Auth() {
	}
	
}
