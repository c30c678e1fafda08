/*
 * Serializable page of Content items, each a set of public string fields, plus a Page value next
 * to what the class inherits from BaseData; all are read and written directly.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.List;

public class ToutiaoData extends BaseData implements Serializable {

	private static final long serialVersionUID = 7209034201314193972L;

	public static class Content implements Serializable {
		public String id;
		public String title;
		public String image;
		public String url;
		public String author;
		public String browse_number;
		public String type;
		public String icon;
	}

	public List<Content> content;

	public Page page;
}
