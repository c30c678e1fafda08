/*
 * PagerAdapter over a list of Image objects; the page count equals the list size. Each page object
 * is the View itself, so isViewFromObject compares the view with the object, and destroyItem just
 * removes the view from the container. When the pager's primary page changes position,
 * setPrimaryItem resets the zoom of the pager's current image and notifies an optional listener.
 * Subclasses provide instantiateItem.
 */
package com.meldano.app.control.imagespre;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.meldano.app.bean.Image;

import java.util.List;

public class ImageListPagerAdapter extends PagerAdapter {

    protected final List<Image> images;
    protected final Context context;
    /**
     * Starts at -1, so the first setPrimaryItem call counts as a change whatever its position.
     */
    protected int currentPosition = -1;
    protected OnPositionSelectedListener listener;

    public ImageListPagerAdapter(Context context, List<Image> images) {
        this.images = images;
        this.context = context;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        return images.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem runs repeatedly for the same page, so the zoom reset and the listener
        // fire only when the position actually changes.
        if (this.currentPosition == position) {
            return;
        }
        // The container must be a GalleryViewPager. Its currentImageView is read before the
        // subclass reassigns it, so the reset applies to the image of the page being left.
        TouchImageView imageView = ((GalleryViewPager) container).currentImageView;
        if (imageView != null) {
            imageView.resetScale();
        }
        this.currentPosition = position;
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

}
