/*
 * Renders a list of Category names, highlighting the first literal occurrence of the current
 * search text in each. The caller sets the text with setmTextInput and owns the list, which is
 * held by reference; rows are recycled through a Holder tag, the description view is hidden, and
 * the name is parsed as HTML.
 */
package com.meldano.app.ui.msg;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.utils.LogUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterSearch extends BaseAdapter {

	private List<Category> mList;
	
	private Context mContext;
	private LayoutInflater mInflater;

	public AdapterSearch(Context context, List<Category> list) {
		this.mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Category getItem(int position) {
		// Out-of-range positions yield null instead of throwing.
		if (position >= 0 && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout params are not applied from
			// the list.
			convertView = mInflater.inflate(R.layout.fragment_comment_item_text, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.fragment_comment_item_desc);
			holder.desc.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Category item = getItem(position);
		holder.name.setText(Html.fromHtml(getMatchText(item.name)));
		return convertView;
	}
	
	private String mTextInput;// 输入框内输入的内容
	public void setmTextInput(String mTextInput) {
		this.mTextInput = mTextInput;
	}
	
	/**
	 * Pattern.quote and quoteReplacement make both the search text and replacement literal, and
	 * only the first, case-sensitive match is wrapped. Example: input "ab" and name "cabab" give
	 * "c<font color = '#2c81fe'>ab</font>ab". With either string empty the name is returned
	 * unchanged.
	 */
	public String getMatchText(String sourceStr) {
		LogUtil.d(mTextInput + "---" + sourceStr);
		String tmp = mTextInput;
		// 有搜索关键字的先高亮
		if (!TextUtils.isEmpty(mTextInput) && !TextUtils.isEmpty(sourceStr)) {
			try {
				tmp = sourceStr.replaceFirst(Pattern.quote(mTextInput),
						Matcher.quoteReplacement("<font color = '#2c81fe'>" + mTextInput + "</font>"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			tmp = sourceStr;
		}

		return tmp;
	}

	class Holder {
		
		public TextView name;
		public TextView desc;
	}
}
