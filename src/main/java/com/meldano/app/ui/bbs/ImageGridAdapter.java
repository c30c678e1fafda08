/*
 * Lays out the images of a post in a grid with one cell per Image, sizing cells from the image
 * count and requesting a sized thumbnail URL when possible. A single image gets a cell 225 dp
 * wide. Two or four images get square cells half the usable width, and any other count gets cells
 * a third of it. computeThumbSize scales the first image's stored width and height to that layout
 * and snaps the larger side to a fixed size list. getView appends that size to the URL, or loads
 * the plain URL when the size is 0 or the SDK is below 19.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	static class GridViewHolder {
		ImageView imageView;
	}

	private List<Image> images;
	private LayoutInflater inflater;
	private Context context;
	private int thumbWidth, thumbHeight;

	public ImageGridAdapter(Context context, List<Image> images) {
		this.context = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Only the first image's dimensions are read, so every cell of a multi-image grid requests the
	 * same thumbnail size. Returns 0 when width or height is not a number, which getView treats as
	 * a request for the original image.
	 */
	private int computeThumbSize() {
		int maxSize = 0;
		float widthRatio, heightRatio = 0;
		try {
			Image image = images.get(0);
			float height = Float.parseFloat(image.height);
			float width = Float.parseFloat(image.width);

			if (getCount() == 1) {
				// Single image: the scale is the larger of height/710 and width/(screen width - 20
				// dp). E.g. height 1420 with a smaller width ratio gives ratio 2, so the thumb is
				// 710 high and width/2 wide.
				heightRatio = height / 710;
				widthRatio = width / (AppConfig.getScreenWidth() - CommonUtils.dpToPx(20));
			} else {
				// For several images each cell is one column wide and the same ratio is used for
				// both sides. E.g. on a 1080 px screen where 20 dp is 60 px, columns are 510 px
				// for 2 or 4 images and 340 px otherwise.
				int colSize = 0;
				if (getCount() == 2 || getCount() == 4)
					colSize = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(20)) / 2;// 4张图片显示2格
				else
					colSize = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(20)) / 3;
				widthRatio = width / colSize;
				heightRatio = widthRatio;
			}

			float ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
            if (ratio < 1) {
                //图片小于固定尺寸不放大
                this.thumbHeight = (int) height;
                this.thumbWidth = (int) width;
			} else if (getCount() == 1) {
				this.thumbHeight = (int) Math.ceil(height / ratio);
				this.thumbWidth = (int) Math.floor(width / ratio);
			} else {
				// Both sides come from the width here, giving a square thumb that matches the
				// square cell; ceil and floor can make the sides differ by one pixel.
				this.thumbHeight = (int) Math.ceil(width / ratio);
				this.thumbWidth = (int) Math.floor(width / ratio);
			}
			maxSize = Math.max(thumbWidth, thumbHeight);
		} catch (NumberFormatException e) {
			Logger2.log("NumberFormatException:" + e.toString());
			return 0;
		}

		// Rounds the larger side up to the next fixed size from 90 to 1280; e.g. 300 becomes 355
		// and 711 becomes 1280. Anything above 1280 returns 0, so getView loads the original
		// image.
		if (maxSize <= 90) {
			return 90;
		} else if (maxSize <= 118) {
			return 118;
		} else if (maxSize <= 140) {
			return 140;
		} else if (maxSize <= 180) {
			return 180;
		} else if (maxSize <= 234) {
			return 234;
		} else if (maxSize <= 270) {
			return 270;
		} else if (maxSize <= 355) {
			return 355;
		} else if (maxSize <= 430) {
			return 430;
		} else if (maxSize <= 635) {
			return 635;
		} else if (maxSize <= 710) {
			return 710;
		} else if (maxSize <= 1280) {
			return 1280;
		} else {
			return 0;
		}
	}

	/**
	 * Cells are square except in the single-image case, and the 16 dp side margins and 5 dp gaps
	 * come out of the screen width. E.g. a 1080 px screen with 16 dp = 48 px and 5 dp = 15 px
	 * gives (1080-96-15)/2 = 484 for two or four images and (1080-96-30)/3 = 318 for three.
	 */
	private RelativeLayout.LayoutParams createItemLayoutParams() {
		if (getCount() == 1) {
			return new RelativeLayout.LayoutParams(
					CommonUtils.dpToPx(225), ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			int itemLen = 0;
			if (getCount() == 2 || getCount() == 4)
				itemLen = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(16) * 2 - CommonUtils.dpToPx(5)) / 2;
			else
				itemLen = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(16) * 2 - CommonUtils.dpToPx(5) * 2) / 3;
			return new RelativeLayout.LayoutParams(
					itemLen, itemLen);
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Image getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position and the incoming convertView is replaced, so no
		// rows are recycled; the holder lives only for this call.
		GridViewHolder holder = new GridViewHolder();
		convertView = inflater.inflate(R.layout.ac_home_detail_grid_item, null);
		holder.imageView = (ImageView) convertView.findViewById(R.id.img_grid_item);

		RelativeLayout.LayoutParams params = createItemLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.imageView.setLayoutParams(params);

		Image img = images.get(position);
		// The thumb size is computed again on every call, although it depends only on the first
		// image and the count.
		int thumbSize = computeThumbSize();
		if (thumbSize == 0 || CommonUtils.getSdkVersion() < 19) {
			ImageLoaderHelper.displayFitXyImage(img.url, holder.imageView);
		} else {
			// The thumbnail URL is the original URL followed by "_SxS"; e.g. size 355 gives
			// url_355x355. It is loaded with a center crop to fill the square cell.
			String imageUrl = img.url + "_" + thumbSize + "x" + thumbSize;
			ImageLoaderHelper.displayCropImage(imageUrl, holder.imageView);
		}
		return convertView;
	}
}
