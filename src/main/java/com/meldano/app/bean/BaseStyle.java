/*
 * Fills a style from JSON: "style" is required and getString throws JSONException without it,
 * while "name" falls back to empty.
 */
package com.meldano.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStyle {
	public String style;
	public String name;
	public int styleIndex;

	public void parse(JSONObject object) throws JSONException {

		style = object.getString("style");
		name = object.optString("name");

	}

}
