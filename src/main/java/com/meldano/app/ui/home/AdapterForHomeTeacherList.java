/*
 * Binds teacher entries to home-feed rows built from one layout: a wide cover image, a name, a
 * help count, a school line, an introduction and a strip of up to five thumbnails. getView
 * inflates the row and sizes the cover once per new row, then refills every field from the entry's
 * member, article and image list on each bind. update4SmallImg fills the thumbnail strip and
 * attaches an ImgClick to each thumbnail. Each ImgClick opens either a single-image viewer or a
 * full gallery through OpenViewManager. Member type "3" changes which fields are shown and when
 * the placeholder cover is used.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.ArrayList;
import java.util.List;

public class AdapterForHomeTeacherList extends BaseAdapter {
	private static final String TAG = "AdapterForHome";
	/**
	 * WIDTH and HEIGHT give the cover's 750:480 aspect ratio and are not pixel sizes.
	 */
	private static final int WIDTH = 750;
	private static final int HEIGHT = 480;
	private Context mContext;
	private List<TeacherInfo> mData;
	private LayoutInflater mInflater;

	public AdapterForHomeTeacherList(Context context, List<TeacherInfo> mList) {
		this.mData = mList;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TeacherInfo getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isShowTxt = false;

	public void setShowTxt(boolean isShow) {
		isShowTxt = isShow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d(TAG, "getView:" + position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.fg_home_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.fg_home_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.fg_home_item_title);
			holder.help = (TextView) convertView
					.findViewById(R.id.fg_home_item_help);
			holder.school = (TextView) convertView
					.findViewById(R.id.fg_home_item_school);
			holder.desc = (TextView) convertView
					.findViewById(R.id.fg_home_item_desc);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.fg_home_item_image_root);
			convertView.setTag(holder);
			// 设置ICON的大小
			int width = Config.SCREEN_WIDTH() + 0;
			int height = width * HEIGHT / WIDTH;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			holder.icon.setLayoutParams(lp);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// getItem returns null for an out-of-range position, and the row is then returned with its
		// previous contents.
		TeacherInfo teacher = getItem(position);
		if (teacher != null && teacher.mMember != null) {
			holder.title.setText(teacher.mMember.name);
			// For member type "3", the help count shows only when check_code is "10" (INVISIBLE
			// keeps its space), and the second line is district/direction. Other types always show
			// the count and use school/specialty.
			if ("3".equals(teacher.mMember.type)) {
				if (!"10".equals(teacher.mMember.check_code)) {
					holder.help.setVisibility(View.INVISIBLE);
				} else {
					holder.help.setVisibility(View.VISIBLE);
					holder.help
							.setText(mContext.getString(
									R.string.fg_home_teacher_item_help,
									teacher.mMember.service_number));
				}
				holder.school.setText(teacher.mMember.district + "/"
						+ teacher.mMember.direction);
			} else {
				holder.help.setVisibility(View.VISIBLE);
				holder.help
						.setText(mContext.getString(
								R.string.fg_home_teacher_item_help,
								teacher.mMember.service_number));
				holder.school.setText(teacher.mMember.school + "/"
						+ teacher.mMember.specialty);
			}
			holder.desc.setText(teacher.mMember.teacher_introduction);
			// The thumbnail strip is hidden entirely when there are no images. Otherwise it is
			// refilled on every bind, because rows are reused.
			if (teacher.mImageList != null && teacher.mImageList.size() > 0) {
				holder.linearLayout.setVisibility(View.VISIBLE);
				update4SmallImg(holder.linearLayout, teacher);
			} else {
				holder.linearLayout.setVisibility(View.GONE);
			}
			// The placeholder cover, centered without stretching, is used for type "3" members
			// whose check_code is not "10" and whose article has no image. Every other case
			// stretches the loaded article image to fill the fixed-height view. The scale type is
			// set in both branches because a recycled row may carry the other one.
			if ("3".equals(teacher.mMember.type)
					&& !"10".equals(teacher.mMember.check_code)
					&& TextUtils.isEmpty(teacher.mArticle.image)) {
				holder.icon.setImageResource(R.drawable.business_not_anth_bg);
				holder.icon.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				LogUtil.d(teacher.mArticle.image);
				ImageTools.setImageLoaderHome(teacher.mArticle.image, holder.icon);
			}
			
		}
		return convertView;
	}

	private void update4SmallImg(LinearLayout linearLayout,
			TeacherInfo teacherInfo) {
		LogUtil.d(TAG, "=====update4SmallImg====");
		ArrayList<Image> list = teacherInfo.mImageList;
		// Hides all slots first, so that a reused row keeps no thumbnails from an entry that had
		// more images.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View v = linearLayout.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
		}
		// Fills at most five slots. Child 4 is a container holding the fifth image and a count
		// label, and the label appears only when there are more than five images. Example: 7
		// images fill slots 0–4 with the label visible, while 3 images fill slots 0–2 and leave
		// slots 3 and 4 invisible.
		for (int i = 0; i < list.size() && i < 5; i++) {
			ImageView v = null;
			if (i != 4) {
				v = (ImageView) linearLayout.getChildAt(i);
			} else {
				linearLayout.getChildAt(4).setVisibility(View.VISIBLE);
				v = (ImageView) linearLayout.getChildAt(4).findViewById(
						R.id.fg_home_item_image_5);
			}
			v.setVisibility(View.VISIBLE);
			TextView tv = (TextView) linearLayout.getChildAt(4).findViewById(
					R.id.fg_home_item_image_5_num);
			if (list.size() > 5) {
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
			ImageTools.setImageLoaderHomeSmall(list.get(i).url_min, v);
			// Each slot gets a new listener bound to this entry and index, which replaces any
			// listener from a previous bind.
			v.setOnClickListener(new ImgClick(teacherInfo, i));
		}
	}

	/**
	 * Holds the entry, a reference to its image list and the index of the tapped slot.
	 */
	public class ImgClick implements View.OnClickListener {
		private int position = 0;
		private ArrayList<Image> list;
		private TeacherInfo teacherInfo;

		public ImgClick(TeacherInfo teacher, int i) {
			teacherInfo = teacher;
			list = teacher.mImageList;
			position = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping the fifth slot when there are more than five images opens the gallery for
			// the member id, passing "2x" for type "3" and "10" otherwise. Any other tap opens the
			// detail view at that index.
			if (list.size() > 5 && position == 4) {
				if ("3".equals(teacherInfo.mMember.type)) {
					OpenViewManager.openImageMoreView(mContext,
							teacherInfo.mMember.id, "2x");
				} else {
					OpenViewManager.openImageMoreView(mContext,
							teacherInfo.mMember.id, "10");
				}
			} else {
				OpenViewManager.openImageDetailView(mContext, list, position);
			}
		}
	}

	static class Holder {
		ImageView icon;
		TextView title;
		TextView help;
		TextView school;
		TextView desc;
		LinearLayout linearLayout;
	}
}
