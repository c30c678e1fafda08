/*
 * Grid adapter for choosing local images: each cell shows a thumbnail from BitmapCache and a
 * selection toggle. Tapping the thumbnail opens ACImagePreNew on that single image; tapping the
 * toggle flips the item's isSelected flag within the limit mAvailableSize. Selected items are
 * gathered in selectList, read through getSelectList, while selectedTotal counts them for the
 * limit check. At the limit, an unselected tap either replaces the selection (single mode with
 * limit 1) or sends an empty message to the handler.
 */
package com.meldano.app.control.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择网格的数据适配器
 *
 */
public class AdapterForGridView extends BaseAdapter {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Selected items without duplicates, kept in step with the icons by setImgSelect.
     */
    private List<ImageItem> selectList = new ArrayList<ImageItem>();
    private BitmapCache cache;
    private List<ImageItem> dataList;
    private Activity activity;
    /**
     * Count of selections made through the toggle, compared with mAvailableSize before each
     * toggle.
     */
    private int selectedTotal = 0;
    private boolean mSingle = false;
    private Handler mHandler;
    private int mAvailableSize;

    /**
     * 将图片加载到ImageView里面
     */
    public BitmapCache.ImageCallBack callBack = new BitmapCache.ImageCallBack() {
        @Override
        public void doImageLoad(ImageView iv, Bitmap bitmap, Object... objects) {
            if (iv != null && bitmap != null) {
                String url = objects[0].toString();
                if (url != null && iv.getTag() != null
                        && url.equals(iv.getTag().toString())) {
                    iv.setImageBitmap(bitmap);
                }
            }
        }
    };

    public AdapterForGridView(Activity act, List<ImageItem> list,
                              int Available, boolean single, Handler h) {
        activity = act;
        dataList = list;
        mHandler = h;
        mAvailableSize = Available;
        this.mSingle = single;
        cache = new BitmapCache();
    }

    @Override
    public int getCount() {
        LogUtil.d("hy", "getCount:" + ((dataList != null) ? dataList.size() : 0));
        // A null list counts as empty.
        return (dataList != null) ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.d("position:" + position);
        Holder holder = null;
        // Holder pattern: views are found once per inflated cell and reused with convertView.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.ac_image_grid_item,
                    null);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.img_grid_item);
            holder.selected = (ImageView) convertView
                    .findViewById(R.id.img_grid_img);
            holder.text = (TextView) convertView.findViewById(R.id.img_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);
        // The tag is set before dispBitmap so the callback can tell whether this view still shows
        // this path.
        holder.iv.setTag(item.imagePath);
        cache.dispBitmap(holder.iv, item.imagePath,
                item.thumbnailPath, callBack);
        // Re-applies the item's stored state, which also adds it to or removes it from selectList.
        if (item.isSelected) {
            setImgSelect(true, holder.selected, holder.text, item);
        } else {
            setImgSelect(false, holder.selected, holder.text, item);
        }
        final Holder finalHolder = holder;
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview gets a one-item list, position 0 and "from" set to "local".
                Intent intent = new Intent(activity, ACImagePreNew.class);
                ArrayList<Image> list = new ArrayList<>();
                Image i = new Image();
                i.url = item.imagePath;
                i.id = item.imageId;
                list.add(i);
                intent.putExtra("data", list);
                intent.putExtra("from", "local");
                intent.putExtra("position", 0);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.zoom_in, 0);
            }
        });
        holder.selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("position:onClick" + position + "--->" + selectedTotal + "==" + mAvailableSize);
                String path = dataList.get(position).imagePath;
                // Below the limit the tap flips the item; e.g. with limit 9 and 3 selected, an
                // unselected item makes 4 and a selected one makes 2.
                if (selectedTotal < mAvailableSize) {
                    LogUtil.d("position:onClick 001");
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        setImgSelect(true, finalHolder.selected, finalHolder.text, item);
                        selectedTotal++;
                    } else if (!item.isSelected) {
                        setImgSelect(false, finalHolder.selected, finalHolder.text, item);
                        selectedTotal--;
                    }
                } else if (selectedTotal >= mAvailableSize) {
                    LogUtil.d("position:onClick 002");
                    if (item.isSelected) {
                        LogUtil.d("position:onClick 003");
                        item.isSelected = !item.isSelected ? true : false;
                        setImgSelect(false, finalHolder.selected, finalHolder.text, item);
                        selectedTotal--;
                    } else {
                        LogUtil.d("position:onClick 004");
                        // With limit 1 in single mode, every item is cleared, this one is
                        // selected, the count becomes 1, and notifyDataSetChanged redraws the
                        // other cells unselected.
                        if (mAvailableSize == 1 && mSingle) {
                            LogUtil.d("position:onClick 005");
                            selectList.clear();
                            selectedTotal = 0;
                            for (int i = 0; i < dataList.size(); i++) {
                                dataList.get(i).isSelected = false;
                            }
                            item.isSelected = !item.isSelected ? true : false;
                            setImgSelect(true, finalHolder.selected, finalHolder.text, item);
                            selectedTotal++;
                            notifyDataSetChanged();
                        } else {
                            LogUtil.d("position:onClick 006");
                            // Other cases at the limit only signal the handler with what 0.
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    private void setImgSelect(boolean isSelect, ImageView iv, TextView tv,
                              ImageItem item) {
        // Swaps the toggle icon and adds or removes the item in selectList, never adding it twice.
        if (isSelect) {
            iv.setImageResource(R.drawable.picture_selected);
            if (!selectList.contains(item)) {
                selectList.add(item);
            }
        } else {
            iv.setImageResource(R.drawable.picture_unselected);
            if (selectList.contains(item)) {
                selectList.remove(item);
            }
        }
    }


    /**
     * Returns the adapter's own list, so later taps change what the caller holds.
     */
    public List<ImageItem> getSelectList() {
        return selectList;
    }

    class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView text;
    }

}
