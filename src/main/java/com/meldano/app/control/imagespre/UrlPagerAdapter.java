/*
 * Pager adapter that builds an ImagePageView for each position from that Image's url and
 * description and hands it the activity's Handler. Each view is stored in pageViews under its
 * position as a string and removed when the pager destroys that page. The map lets the activity
 * toggle the description of any page that is currently instantiated. Each setPrimaryItem points
 * the GalleryViewPager's currentImageView at the primary page's image, so the pager's touch rules
 * follow the visible page.
 */
package com.meldano.app.control.imagespre;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.meldano.app.bean.Image;
import com.evvelio.alibx.Logger2;

import java.util.HashMap;
import java.util.List;

public class UrlPagerAdapter extends ImageListPagerAdapter {
    private Context context2;
    /**
     * The last view built by instantiateItem, which need not be the visible page.
     * setDescriptionVisible only checks it for null.
     */
    private ImagePageView currentView;
    private Handler handler = null;
    private HashMap<String, ImagePageView> pageViews = new HashMap<String, ImagePageView>();

    public UrlPagerAdapter(Context ctx, List<Image> objects) {
        super(ctx, objects);
        this.context2 = ctx;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDescriptionVisible(int position, boolean state) {
        // Keys are decimal strings, so position 3 is looked up as "3". Positions outside the
        // offscreen window have no entry and are skipped.
        if (currentView != null && pageViews.containsKey("" + position)) {
            (pageViews.get("" + position)).setDescriptionVisible(position, state);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        ((ImagePageView) object).release();
        // The map entry is dropped with the view, so the map only ever holds pages the pager
        // currently keeps alive.
        pageViews.remove("" + position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built on every call; destroyed pages are not reused.
        currentView = new ImagePageView(this.context2);
        currentView.bind(images.get(position).url, images.get(position).description);
        currentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        currentView.setImageId(position);
        // The Handler is set before the view is attached to the pager.
        currentView.setHandler(handler);
        //把页面声明加载进父控件
        container.addView(currentView, 0);
        pageViews.put("" + position, currentView);
        return currentView;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // super runs first, so the base class resets the zoom of the outgoing image, still held in
        // currentImageView, before it is replaced here.
        super.setPrimaryItem(container, position, object);

        try {
            GalleryViewPager galleryViewPager = (GalleryViewPager) container;
            galleryViewPager.currentImageView = ((ImagePageView) object).getImageView();
        } catch (NullPointerException ex) {
            Logger2.log("UrlPagerAdapter", ex.toString());
        }
    }
}
