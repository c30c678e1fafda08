/*
 * Shows the images of a post as a grid, with one ImageView per Image. getParams sets each tile's
 * size from the image count: one image keeps its natural size, two or four get squares sized for
 * two columns, and any other count gets squares sized for three columns. getImageSize turns the
 * first image's declared width and height into a fixed size bucket. getView appends that bucket to
 * the URL as "_NxN" on SDK 19 and above, and otherwise loads the plain URL.
 * setNotifyDataSetChanged swaps the backing list and redraws.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForBbsDetailImage extends BaseAdapter {
	private static final String TAG = "AdapterForHomeDetail";
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Image> mData;
	/**
	 * mImageViewH and mImageViewW hold the scaled size of the first image. They are written and
	 * read only inside getImageSize.
	 */
	private int mImageViewH;
	private int mImageViewW;

	public AdapterForBbsDetailImage(Context context, List<Image> images) {
		LogUtil.d(TAG, "===AdapterForCategory===");
		mContext = context;
		mData = images;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setNotifyDataSetChanged(List<Image> data){
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Image getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Subtracts 20dp of margin on each side and a 2dp gap between columns, then divides by the
	 * column count. For example, with dip2px(20) = 60, dip2px(2) = 6 and a 1080 px screen, two or
	 * four images give (1080 - 120 - 6) / 2 = 477 px squares, and three images give (1080 - 120 -
	 * 12) / 3 = 316 px.
	 */
	private LayoutParams getParams() {
        LayoutParams params=null;
        if(getCount()==1){
            params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }else{
            int temp = 0;
            if(getCount()==2||getCount()==4) {
                temp = (Config.SCREEN_WIDTH() - Utils.dip2px(20) * 2 -Utils.dip2px(2) * (2 - 1))/2;
            }else{
                temp = (Config.SCREEN_WIDTH() - Utils.dip2px(20) * 2 - Utils.dip2px(2) * (3 - 1))/3;
            }
            params = new LayoutParams(temp, temp);
        }
        return params;
    }
    
    /**
     * Returns 0 when width or height is not a parseable number. The exception is logged, and
     * getView then falls back to the plain URL. Only item 0 is read, so every tile asks for the
     * same bucket.
     */
    private int getImageSize(){
    	int result = 0;
    	try {
    		Image image = mData.get(0);
    		float  height = Float.parseFloat(image.height);
    		float  width = Float.parseFloat(image.width);
    		float ratio_width = 0f,ratio_height = 0f,ratio = 0f;
    		
    		// A single image is bounded by 710 in height and by the screen width minus 20dp. For
    		// multiple images only the width is checked, against that same width split into 2 or 3
    		// columns.
    		if(getCount() == 1){
    			ratio_height = height/710;
    			ratio_width = width/(Config.SCREEN_WIDTH() - Utils.dip2px(20));
    		}else if(getCount() == 2 || getCount() == 4){
    			ratio_height = ratio_width = width/((Config.SCREEN_WIDTH() - Utils.dip2px(20))/2);
    		}else{
    			ratio_height = ratio_width = width/((Config.SCREEN_WIDTH() - Utils.dip2px(20))/3);
    		}
    		
    		if(ratio_height > ratio_width){
    			ratio = ratio_height;
    		}else{
    			ratio = ratio_width;
    		}
    		// A ratio below 1 means the image already fits, so its own size is kept. Otherwise
    		// both sides are divided by the larger ratio. For example, a single image 1000 wide
    		// and 1420 high with 1020 px available gives ratio_height 2 and ratio_width about
    		// 0.98, so the size becomes 500 x 710.
    		if(ratio < 1){
    			mImageViewH = (int) height;
				mImageViewW = (int) width;
    		}else{
    			if(getCount() == 1){
    				mImageViewH = (int) Math.ceil(height/ratio);
        			mImageViewW = (int) Math.floor(width/ratio);
    			}else{
    				// For a grid tile the height is taken from the width, so the scaled size is
    				// square.
    				mImageViewH = (int) Math.ceil(width/ratio);
        			mImageViewW = (int) Math.floor(width/ratio);
    			}
    		}
    		
    		// Rounds the longer side up to the next fixed step: 500 becomes 635, and 710 stays
    		// 710. Anything above 1280 leaves result at 0, which forces the plain URL.
    		float tmp = Math.max(mImageViewW, mImageViewH);
    		if(tmp <= 90){
    			result = 90;
    		}else if(tmp <= 118){
    			result = 118;
    		}else if(tmp <= 140){
    			result = 140;
    		}else if(tmp <= 180){
    			result = 180;
    		}else if(tmp <= 234){
    			result = 234;
    		}else if(tmp <= 270){
    			result = 270;
    		}else if(tmp <= 355){
    			result = 355;
    		}else if(tmp <= 430){
    			result = 430;
    		}else if(tmp <= 635){
    			result = 635;
    		}else if(tmp <= 710){
    			result = 710;
    		}else if(tmp <= 1280){
    			result = 1280;
    		}
    	} catch (NumberFormatException e) {
    		LogUtil.d("NumberFormatException:" + e.toString());
    	}
    	return result;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = new ViewHolder();
		// convertView is ignored, so a new item layout is inflated on every call.
		View view = mInflater.inflate(R.layout.ac_home_detail_grid_item, null);
        vHolder.icon = (ImageView)view.findViewById(R.id.img_grid_item);
        LogUtil.d(TAG, "Getview-->" + parent.getChildCount() + "<-->" + position);
        LayoutParams params = getParams();
        // The tile is centred inside its RelativeLayout cell.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        vHolder.icon.setLayoutParams(params);
        LogUtil.d(vHolder.icon.getHeight() + "-->" + vHolder.icon.getWidth());
        Image item = mData.get(position);
        int imageSize = getImageSize();
        // The bucket comes from the first image, so every position requests the same size suffix.
        if(imageSize > 0 && Utils.getAndroidSDKLevel() >= 19){
        	ImageTools.setImageLoaderDefaultCenterCropForImageSize(item.url + "_" + imageSize + "x" + imageSize, vHolder.icon);
        }else{
        	ImageTools.setImageLoaderHomeSmall(item.url, vHolder.icon);
        }
		return view;
	}
	
	static class ViewHolder {
        ImageView icon;
    }

}
