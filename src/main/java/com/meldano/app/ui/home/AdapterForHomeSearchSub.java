/*
 * Binds search-result entries to list rows whose layout and image loading depend on a type code
 * set through setType, which defaults to "2". getView inflates one of four layouts for the current
 * type and caches its views in a ViewHolder. showView then fills the title and description and
 * loads the avatar. Both texts pass through getMatchText, which wraps the first literal occurrence
 * of the search term from setKeyWords in a colored font tag so that Html.fromHtml shows it
 * highlighted. setType and setKeyWords should be called before rows are bound, because a recycled
 * row keeps the layout it was inflated with.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.SearchData;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterForHomeSearchSub extends BaseAdapter {

	private Context mContext;
	private List<SearchData.Content> mData;
	/**
	 * Type code that picks the row layout and the image loader; the default "2" selects the same
	 * layout as "3", "20" and "21".
	 */
	private String mType = "2";
	private String mKeyWords;

	public AdapterForHomeSearchSub(Context context, List<SearchData.Content> mList) {
		this.mData = mList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public void setType(String type) {
		this.mType = type;
	}

	@Override
	public SearchData.Content getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LogUtil.d("getView:" + position);
		ViewHolder vHolder = null;
		if (v == null) {
			vHolder = new ViewHolder();
			// Codes "2", "3", "20" and "21" share one layout. For "11" no icon view is looked up,
			// so its holder's icon stays null.
			if ("2".equals(mType) || "3".equals(mType) || "20".equals(mType) || "21".equals(mType)) {
				v = LayoutInflater.from(mContext).inflate(R.layout.ac_home_search_teacher_list_sub, null);
				vHolder.title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
				vHolder.desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
				vHolder.icon = (ImageView) v.findViewById(R.id.fragment_comment_item_icon);
			} else if ("11".equals(mType)) {
				v = LayoutInflater.from(mContext).inflate(R.layout.ac_home_search_teacher_list_subitem, null);
				vHolder.title = (TextView) v.findViewById(R.id.fg_home_detail_one_course_title);
				vHolder.desc = (TextView) v.findViewById(R.id.fg_home_detail_one_course_desc);
			} else if ("10".equals(mType)) {
				v = LayoutInflater.from(mContext).inflate(R.layout.fg_bbs_category_list_item, null);
				vHolder.title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
				vHolder.desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
				vHolder.icon = (ImageView) v.findViewById(R.id.fragment_comment_item_icon);
			} else if ("30".equals(mType)) {
				v = LayoutInflater.from(mContext).inflate(R.layout.fg_home_toutiao_list_item, null);
				vHolder.title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
				vHolder.desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
				vHolder.icon = (ImageView) v.findViewById(R.id.fragment_comment_item_icon);
			}
			v.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) v.getTag();
		}
		showView(position, mType, vHolder);
		return v;
	}

	private void showView(int position, String type, ViewHolder vHolder) {
		// Reads the list directly, so position must be within range.
		SearchData.Content content = mData.get(position);
		vHolder.title.setText(Html.fromHtml(getMatchText(content.name)));
		vHolder.desc.setText(Html.fromHtml(getMatchText(content.describe)));
		// type "11" has no icon
		if("11".equals(type)){
		}else{
			// "10" and "30" load through the small home-image loader, and every other code loads
			// through the user-avatar loader.
			if("10".equals(type) || "30".equals(type)){
				ImageTools.setImageLoaderHomeSmall(content.avatar, vHolder.icon);
			}else{
				ImageTools.setImageLoaderUser(content.avatar, vHolder.icon);
			}
		}

	}
	
	public void setKeyWords(String keyWords) {
		mKeyWords = keyWords;
	}
	
	/**
	 * Despite its name, the parameter is the text to display and mKeyWords is the search term.
	 * Example: term "math" and text "math and math" give "<font color = '#2c81fe'>math</font> and
	 * math". Only the first case-sensitive match is wrapped.
	 */
	public String getMatchText(String keyWords) {
		LogUtil.d(mKeyWords + "---" + keyWords);
		String temp = keyWords;
		if(!TextUtils.isEmpty(mKeyWords) && !TextUtils.isEmpty(keyWords)) {
			// If replaceFirst throws, this pre-assignment means the search term itself is returned
			// instead of the text.
			temp = mKeyWords;
			try {
				// Pattern.quote and quoteReplacement make regex characters, $ and \ in the term
				// match and insert literally.
				temp = keyWords.replaceFirst(Pattern.quote(mKeyWords),
						Matcher.quoteReplacement("<font color = '#2c81fe'>" + mKeyWords + "</font>"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
		
	}
	
	private static class ViewHolder {
		TextView title;
		TextView desc;
		ImageView icon;
	}
}
