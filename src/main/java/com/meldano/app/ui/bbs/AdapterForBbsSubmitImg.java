/*
 * Shows the images picked for a new post as a grid of 70dp tiles. While fewer than 9 are picked,
 * an add tile follows them. getCount, getItem and isShowAddItem share one rule: the add tile sits
 * at index size and is dropped once 9 images are present. getView inflates a fresh tile per call
 * and either shows bbs_icon_add or loads imagePath through ImageTools.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.control.imageselector.BitmapCache;
import com.meldano.app.control.imageselector.ImageItem;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForBbsSubmitImg extends BaseAdapter {
	private static final String TAG = "AdapterForCategory";
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ImageItem> mData;
	private BitmapCache cache;
	
	/**
	 * The callback sets a bitmap only when the ImageView's tag equals params[0]. This keeps a
	 * reused view from showing a bitmap loaded for another path. At least one param is expected.
	 */
	public BitmapCache.ImageCallBack callBack = new BitmapCache.ImageCallBack() {

		@Override
		public void doImageLoad(ImageView iv, Bitmap bitmap, Object... params) {
			if (iv != null && bitmap != null) {
				String url = params[0].toString();
				if (url != null && iv.getTag() != null
						&& url.equals(iv.getTag().toString())) {
					Log.e(TAG, "set bitmap");
					iv.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "bitmap is not set");
				}
			} else {
				Log.e(TAG, "bitmap is null");
			}
		}
	};

	public AdapterForBbsSubmitImg(Context context, List<ImageItem> images){
		LogUtil.d(TAG, "===AdapterForCategory===");
		mContext = context;
		mData = images;
		mInflater = LayoutInflater.from(mContext);
		cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		// No images gives 1 (just the add tile). Three images give 4, and nine give 9 with no add
		// tile.
		int count = 9;
		if(mData == null || mData.size() == 0){
			count = 1;
		}else if(mData.size() != 9){
			count = mData.size() + 1;
		}else{
			count = 9;
		}
		return count;
	}

	/**
	 * With 9 images positions map straight to the list. Otherwise positions 0..size-1 map straight
	 * too, and the add tile at size returns null.
	 */
	@Override
	public ImageItem getItem(int position) {
		if(mData != null && mData.size() == 9){
			return mData.get(position);
		}else if(mData != null && position >= 0 && position < mData.size()){
			return mData.get(position);
		}else{
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = new ViewHolder();
		View view = View.inflate(mContext, R.layout.ac_image_grid_item, null);
        vHolder.icon = (ImageView)view.findViewById(R.id.img_grid_item);
        vHolder.img = (ImageView)view.findViewById(R.id.img_grid_img);
        vHolder.title = (TextView)view.findViewById(R.id.img_grid_text);
        // Only the icon view of the shared grid-item layout is used; the other two are hidden.
        vHolder.img.setVisibility(View.GONE);
        vHolder.title.setVisibility(View.GONE);
        // The 70dp size is fixed regardless of how many images there are.
        LayoutParams params = new LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        vHolder.icon.setLayoutParams(params);
        // True only when position equals the image count. For example, with 3 images position 3 is
        // the add tile; with 9 images the count stops at 9, so this never fires.
        if (isShowAddItem(position)){
        	LogUtil.d("hy", "show default");
        	// FIT_XY stretches the add icon to fill the 70dp box.
        	vHolder.icon.setScaleType(ScaleType.FIT_XY);
        	vHolder.icon.setImageResource(R.drawable.bbs_icon_add);
        }else{
        	LogUtil.d("hy", "show image");
        	// Here position is below size, so the index is valid.
        	ImageItem item = mData.get(position);
        	LogUtil.d(item.imagePath);
        	ImageTools.setImageLoaderHome(item.imagePath, vHolder.icon);
        }
        return view;
	}
	
	private boolean isShowAddItem(int position) {
		int size = mData == null ? 0 : mData.size();
		return position == size;
	}
	
	static class ViewHolder {
        ImageView icon,img;
        TextView title;
    }

}
