package com.meldano.app.control.advertisement;

import android.content.Context;

import com.meldano.app.bean.Image;

import java.util.List;

/**
 * Banner adapter of images for a ViewFlow2 in list holders: the ad images of ImagePagerAdapter, with
 * the loop switch under the name its callers use.
 */
public class BannerAdapter2 extends ImagePagerAdapter {

    public BannerAdapter2(Context context, List<Image> imageList) {
        super(context, imageList);
    }

    public BannerAdapter2 setLoop(boolean isInfiniteLoop) {
        setInfiniteLoop(isInfiniteLoop);
        return this;
    }
}
