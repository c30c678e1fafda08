/*
 * Supplies a full-size ImageView for each ad image to a ViewFlow, loading the picture with Glide.
 * With the infinite loop on, getCount is Integer.MAX_VALUE and getPosition maps any position onto
 * the list by modulo, so the flow can keep advancing. A tap posts a stat for the ad and then opens
 * its url with its title, unless the ad is marked as not clickable.
 */
package com.meldano.app.control.advertisement;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.widget.ViewOpenerHelper;

import java.util.List;

/**
 * Adapter of ad images for a ViewFlow. With the infinite loop on, the count is Integer.MAX_VALUE
 * and positions wrap onto the list; a click reports the ad and opens its link.
 */
public class ImagePagerAdapter extends BaseAdapter {

    private Context context;
    private List<Image> imageList;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<Image> imageList) {
        this.context = context;
        this.imageList = imageList;
        this.isInfiniteLoop = false;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private int getPosition(int position) {
        // With 3 images, position 7 maps to image 1. This is reached only when getCount is
        // non-zero, that is, when the list has items.
        return isInfiniteLoop ? position % imageList.size() : position;
    }

    @Override
    public int getCount() {
        if (imageList == null || imageList.isEmpty()) return 0;
        // A null or empty list reports 0 even with the loop on.
        return isInfiniteLoop ? Integer.MAX_VALUE : imageList.size();
    }

    @Override
    public Image getItem(int position) {
        return imageList.get(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The raw position is used, not the wrapped one, so ids stay distinct across loop cycles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Reuses a recycled ImageView; otherwise a new one is made that fills the flow and
        // stretches the picture.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        final Image item = getItem(position);
        Glide.with(context).load(item.image).placeholder(R.drawable.default_place).into(imageView);
        // The listener is set on every bind, so a reused view acts on the item now bound to it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_click "2" marks an image that opens nothing.
                if ("2".equals(item.is_click) || TextUtils.isEmpty(item.url)) return;
                AppUpdateRequests.postAppStat(item.id, item.type, null);
                ViewOpenerHelper.openWithTitle(context, item.url, item.title);
            }
        });
        return imageView;
    }
}
