/*
 * Adapts BbsDetail entries to rows with an avatar, name, time, content, VIP and member-type
 * badges, a delete button and a divider. Taps are routed three ways: the avatar opens
 * ACHomeUserListDetail for member_id, the content forwards member_id and name to the optional
 * ContentClick, and the delete button forwards the row position to the optional DeleteClick. When
 * an entry replies to someone, setActionTextView turns the replied-to name into a clickable span
 * that opens that user's page. Views are recycled through a Holder kept in the view tag.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.App;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.actiontextview.InputObject;
import com.meldano.app.control.actiontextview.MultiActionTextView;
import com.meldano.app.control.actiontextview.MultiActionTextviewClickListener;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForBbsDetail extends BaseAdapter {
	private static final String TAG = "AdapterForBbsDetail";
	private List<BbsDetail> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	private DeleteClick mDeleteClick;
	private ContentClick mContentClick;

	public AdapterForBbsDetail(Context c, List<BbsDetail> data) {
		mData = data;
		mContext = c;
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BbsDetail getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d(TAG, "getView:" + position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ac_bbs_detail_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ac_bbs_detail_items_icon);
			holder.name = (TextView) convertView.findViewById(R.id.ac_bbs_detail_items_name);
			holder.vip = (ImageView) convertView.findViewById(R.id.ac_bbs_detail_item_tag_vip);
			holder.sister = (ImageView) convertView.findViewById(R.id.ac_bbs_detail_item_tag_sister);
			holder.time = (TextView) convertView.findViewById(R.id.ac_bbs_detail_items_time);
			holder.delete = (ImageView) convertView.findViewById(R.id.ac_bbs_detail_items_delete);
			holder.reply = (TextView) convertView.findViewById(R.id.ac_bbs_detail_items_reply_name);
			holder.content = (TextView) convertView.findViewById(R.id.ac_bbs_detail_items_content);
			holder.line = (LinearLayout) convertView.findViewById(R.id.ac_bbs_detail_items_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final BbsDetail b = getItem(position);
		holder.name.setText(b.name);
		holder.time.setText(b.create_date_format);

		// Listeners are rebound on every call so a recycled row acts on the entry it now shows.
		holder.icon.setOnClickListener(new IconClick(b));

		// The separate reply view is always hidden; the replied-to name is embedded in the content
		// text instead.
		holder.reply.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(b.reply_user_name)){
			// For reply_user_name "Ann" and content "hi", this gives "回复Ann:  hi", with "Ann" at
			// indices 2 to 5 as setActionTextView expects.
			String content = "回复" + b.reply_user_name + ":  " + b.content;
			setActionTextView(holder.content,content,b);
		}else{
			holder.content.setText(b.content);
		}
		Utils.url2Link(holder.content);
		holder.content.setOnClickListener(new ContentClicks(b.member_id, b.name));

		holder.content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Copies only b.content, without the reply prefix. Returning true consumes the
				// long press, so no click follows it.
				Utils.setClip(mContext, b.content);
				return true;
			}
		});

		// Only an is_delete of "0" hides the button. Any other value, including null, shows it and
		// binds a listener holding this position.
		if ("0".equals(b.is_delete)) {
			holder.delete.setVisibility(View.GONE);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new mDeleteClick(position));
		}

		if ("1".equals(b.member_is_vip) ) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		// The badge is made visible first so a row recycled from a hidden badge can show again. A
		// member_type of "2" picks the man or lady icon by whether member_gender is "1"; "3" picks
		// the business icon; anything else hides the badge.
		holder.sister.setVisibility(View.VISIBLE);
		if ("2".equals(b.member_type)) {
			if ("1".equals(b.member_gender)) {
				holder.sister.setImageResource(R.drawable.bbs_icon_man);
			} else {
				holder.sister.setImageResource(R.drawable.bbs_icon_lady);
			}
		} else if ("3".equals(b.member_type)) {
			holder.sister.setImageResource(R.drawable.bbs_icon_business);
		} else {
			holder.sister.setVisibility(View.GONE);
		}

		// The last row hides its divider so the list ends without a trailing line.
		if (position == (mData.size() - 1)) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		ImageTools.setImageLoaderUser(b.avatar, holder.icon);
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
		ImageView vip;
		ImageView sister;
		TextView time;
		ImageView delete;
		TextView reply;
		TextView content;
		LinearLayout line;
	}

	/**
	 * Holds the position captured at bind time. Inside onClick, the name mDeleteClick resolves to
	 * the outer DeleteClick field, because a variable obscures a type of the same name there.
	 */
	public class mDeleteClick implements View.OnClickListener {
		private int position;

		public mDeleteClick(int p) {
			position = p;
		}

		@Override
		public void onClick(View v) {
			if (mDeleteClick != null) {
				mDeleteClick.delete(position);
			}
		}
	}

	/**
	 * Opens the profile of the entry's author, passing member_id under the "id" extra.
	 */
	public class IconClick implements View.OnClickListener {
		private BbsDetail b;

		public IconClick(BbsDetail b) {
			this.b = b;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ACHomeUserListDetail.class);
			intent.putExtra("id", b.member_id);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Forwards the author id and name captured at bind time; with no ContentClick set, taps are
	 * ignored.
	 */
	public class ContentClicks implements View.OnClickListener {
		private String id;
		private String name;

		public ContentClicks(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			if (mContentClick != null) {
				mContentClick.contentClick(id, name);
			}
		}
	}

	public interface DeleteClick {
		public void delete(int position);
	}

	public void setmDeleteClick(DeleteClick mDeleteClick) {
		this.mDeleteClick = mDeleteClick;
	}

	public interface ContentClick {
		public void contentClick(String id, String name);
	}

	public void setmContentClick(ContentClick mContentClick) {
		this.mContentClick = mContentClick;
	}

	/**
	 * 设置回复文本
	 */
	private void setActionTextView(TextView tv,String content,BbsDetail b){
		InputObject inputObject = new InputObject();
		// Index 2 skips the two-character 回复 prefix, so the span covers exactly reply_user_name;
		// for the name "Ann" the span runs from 2 to 5.
		inputObject.setStartSpan(2);
		inputObject.setEndSpan(2 + b.reply_user_name.length());
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		stringBuilder.append(content);
		inputObject.setStringBuilder(stringBuilder);
		inputObject.setMultiActionTextviewClickListener(new  MyMultiActionClickListener(b));
		// Type 100 is the value MyMultiActionClickListener matches to open the replied-to user's
		// page.
		inputObject.setOperationType(100);
		MultiActionTextView.addActionOnTextViewWithoutLink(inputObject);
		MultiActionTextView.setSpannableText(tv, stringBuilder, App.getInstance().getResources().getColor(R.color.a23a4fd));
	}

	/**
	 * 被回复人名字点击监听
	 */
	class MyMultiActionClickListener implements  MultiActionTextviewClickListener{
		private  BbsDetail b;

		public MyMultiActionClickListener(BbsDetail b){
			this.b = b;
		}

		@Override
		public void onTextClick(InputObject inputObject) {
			// Only operation type 100 is handled; any other type does nothing.
			switch (inputObject.getOperationType()){
				case  100:
					Intent intent  = new Intent(mContext, ACHomeUserListDetail.class);
					// Uses reply_user_id rather than member_id, so the page shown is the
					// replied-to user's, not the author's.
					intent.putExtra("id",b.reply_user_id);
					mContext.startActivity(intent);
					break;
			}
		}
	}
}
