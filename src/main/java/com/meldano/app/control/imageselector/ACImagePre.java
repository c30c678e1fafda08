/*
 * Full-screen pager preview of a list of images whose URLs come in the intent. Each page is a
 * zoomable image loaded asynchronously by URL plus its description caption, and the header shows a
 * "current/total" counter. Tapping a page toggles the header and caption together. The download
 * button saves the current page's image into Config.BASE_FOLDER_SDCARD through HttpPool and
 * reports the result by toast. currentPosition is the shared index that the page listener, caption
 * toggling and download all read.
 */
package com.meldano.app.control.imageselector;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.ZoomImageView;
import com.meldano.app.http.DownCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseSwipeAC;
import com.meldano.app.utils.FileUtils;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * title: ACImagePre
 * </p>
 * <p>
 * description: 图片预览，适用于服务器图片
 * </p>
 *
 */
public class ACImagePre extends BaseSwipeAC {

    private final static String TAG = "ACImagePre";
    private TitleViewNormal mTitle;
    private List<Image> mDataList;
    private View mTitleRoot;
    private TextView mTitles;
    private ViewPager pager;
    /**
     * Index of the shown page: read from the "position" extra, then updated by onPageSelected.
     */
    private int currentPosition;
    private MyPageAdapter adapter;

    /**
     * On every page change, updates the counter and, with isClick false, makes the new page's
     * caption match the header's visibility.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            LogUtil.d(TAG, "onPageSelected");
            currentPosition = position;
            updateTitle();
            adapter.setTxtFullScreen(currentPosition, false);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pre);
        // initData must run first: initView builds the adapter from mDataList and moves the pager
        // to currentPosition.
        initData();
        initView();
    }

    private void initView() {
        mTitleRoot = findViewById(R.id.ac_image_pre_root);
        mTitleRoot.setVisibility(View.VISIBLE);
        findViewById(R.id.ac_image_pre_back).setOnClickListener(this);
        findViewById(R.id.ac_image_pre_down).setOnClickListener(this);
        mTitles = (TextView) findViewById(R.id.ac_image_pre_title);
        // 通过ViewPager绑定数据
        pager = (ViewPager) findViewById(R.id.ac_image_pre_viewpager);
        pager.setOnPageChangeListener(pageChangeListener);
        adapter = new MyPageAdapter(mDataList);
        pager.setAdapter(adapter);
        // updateTitle is called directly so the counter is set without relying on a page-change
        // callback, e.g. when starting at page 0.
        pager.setCurrentItem(currentPosition);
        updateTitle();
    }

    /**
     * 切换标题栏与当前页说明文字的显示状态
     */
    private void setFullScreen() {
        // setTxtFullScreen runs before the header's visibility changes because it reads the old
        // state. If the header is shown, the caption is hidden and then the header is hidden; if
        // the header is hidden, the caption is shown and then the header is shown. Swapping the
        // order would leave caption and header out of step.
        if (mTitleRoot.isShown()) {
            adapter.setTxtFullScreen(currentPosition, true);
            mTitleRoot.setVisibility(View.INVISIBLE);
        } else {
            adapter.setTxtFullScreen(currentPosition, true);
            mTitleRoot.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // A missing "position" defaults to page 0; "data" must be present, since the adapter
        // constructor calls size() on the list.
        currentPosition = getIntent().getIntExtra("position", 0);
        mDataList = (List<Image>) getIntent().getSerializableExtra("data");
    }

    private void updateTitle() {
        // Shows a one-based counter, e.g. position 2 of 5 images gives "3/5".
        mTitles.setText(((currentPosition + 1) + "/" + mDataList.size()));
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "onclick v");
        // The download button and the title's right button both start a download; every click is
        // then passed on to the base class.
        switch (v.getId()) {
            case R.id.ac_image_pre_back:
                finish();
                break;
            case R.id.ac_image_pre_down:
                startDownImage();
                break;
            case R.id.ac_title_btn_right:
                startDownImage();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private void startDownImage() {
        // Saves the image of the page currently shown, naming the file with FileUtils.getFileName
        // of its URL; progress updates are ignored.
        final String url = mDataList.get(currentPosition).url;
        String filename = FileUtils.getFileName(url);
        HttpPool.getInstance(mContext).submitDown(url,
                Config.BASE_FOLDER_SDCARD(mContext), filename,
                new DownCallback() {

                    @Override
                    public void onUpdate(int total) {
                    }

                    @Override
                    public void onload(String path) {
                        LogUtil.showToast(mContext,
                                FileUtils.getFileName(path) + " 已保存至 "
                                        + Config.BASE_FOLDER_SDCARD(mContext));
                    }

                    @Override
                    public void onFailed(String info) {
                        LogUtil.showToast(mContext, "保存失败：" + info);
                    }

                });
    }

    private void removeImgs() {
        mDataList.clear();
    }

    private void removeImg(int location) {
        // Removes only when location is below the size; e.g. with 3 images, 0 to 2 are accepted.
        // mDataList is the same list object the adapter counts, so this changes getCount.
        if (location + 1 <= mDataList.size()) {
            mDataList.remove(location);
        }
    }

    /**
     * Inflates one page view per image up front, binding the caption text, a tap handler and an
     * asynchronous image load. The pager then only attaches and detaches these cached views by
     * index.
     */
    class MyPageAdapter extends PagerAdapter {

        private List<Image> dataList = new ArrayList<Image>();
        private ArrayList<View> mViews = new ArrayList<View>();

        public MyPageAdapter(List<Image> list) {
            // Keeps the caller's list itself, not a copy, so changes made through the activity's
            // mDataList show in getCount.
            dataList = list;
            int size = list.size();
            for (int i = 0; i != size; i++) {
                final View v = LayoutInflater.from(mContext).inflate(
                        R.layout.ac_image_pre_item, null);
                View root = v.findViewById(R.id.ac_image_pre_item_root);
                root.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogUtil.d(TAG, "setFullScreen");
                        // A tap anywhere on the page toggles header and caption.
                        setFullScreen();
                    }
                });
                final TextView txt = (TextView) v
                        .findViewById(R.id.ac_image_pre_item_txt);
                txt.setText(list.get(i).description);
                final ZoomImageView img = (ZoomImageView) v
                        .findViewById(R.id.ac_image_pre_item_icon);
                ImageTools.setImageLoaderDefault(list.get(i).url,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                LogUtil.d(TAG, "onLoadingStarted");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                LogUtil.d(TAG, "onLoadingFailed");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                LogUtil.d(TAG, "onLoadingComplete");
                                img.setImageBitmap(loadedImage);
                                // The image fills the page only once a bitmap has arrived.
                                img.setLayoutParams(new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                LogUtil.d(TAG, "onLoadingCancelled");
                            }
                        });
                mViews.add(v);
            }

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed after
            // notifyDataSetChanged, so all pages are destroyed and instantiated again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View v, int i) {
            // Returns the cached view itself as the page key, which isViewFromObject matches by
            // identity.
            View view = mViews.get(i);
            ((ViewPager) v).addView(view);
            return view;
        }

        @Override
        public void destroyItem(View v, int i, Object m) {
            // Detaches only while the index is still within dataList; e.g. with 2 images left,
            // index 2 is skipped.
            if (dataList.size() >= i + 1) {
                ((ViewPager) v).removeView(mViews.get(i));
            }
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        public void removeView(int position) {
            // Drops a cached page view only for an index below the view count; the image list is
            // left as is.
            if (position + 1 <= mViews.size()) {
                mViews.remove(position);
            }
        }

        public void setTxtFullScreen(int position, boolean isClick) {
            LogUtil.d(TAG, position + "---" + isClick);
            TextView tv = ((TextView) mViews.get(position).findViewById(
                    R.id.ac_image_pre_item_txt));
            // isClick true gives the caption the opposite of the header's current visibility, as
            // used before the header toggles; false makes it match the header, as used after a
            // page change.
            if (isClick) {
                if (mTitleRoot.isShown()) {
                    tv.setVisibility(View.INVISIBLE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                }
            } else {
                if (mTitleRoot.isShown()) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
