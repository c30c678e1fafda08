/*
 * Serializable video record whose JSON constructor copies six string keys through optString, so
 * missing keys become empty strings; a null object or the no-argument constructor leaves every
 * field null.
 */
package com.meldano.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Video implements Serializable {
	private static final long serialVersionUID = -7047333308588980984L;

	public String id;
	public String name;
	public String description;
	public String url;
	public String url_min;
	public String video;

	public Video(JSONObject obj) {
		if (obj != null) {
			id = obj.optString("id");
			name = obj.optString("name");
			description = obj.optString("description");
			url = obj.optString("url");
			video = obj.optString("video");
			url_min = obj.optString("url_min");
		}
	}


    public Video() {
    }


}
