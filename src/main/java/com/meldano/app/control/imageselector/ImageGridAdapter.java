/*
 * Grid adapter that binds each ImageItem to a cell with a thumbnail and a check icon, and tracks
 * the choice in selectedItems and selectedCount. Tapping the thumbnail opens ACImagePreNew with a
 * one-image list; tapping the check icon flips the item's isSelected flag while selectedCount
 * stays under maxCount. When maxCount is 1 in single mode, a new tap replaces the current choice;
 * otherwise a tap over the limit sends message 0 to the handler given by the screen. Thumbnails
 * load through ImageLoader, and loadCallback uses each view's tag to drop bitmaps for cells that
 * now show another image.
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
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private final String tag = ImageGridAdapter.class.getSimpleName();
    private ImageLoader imageLoader;
    private Activity activity;
    private List<ImageItem> items;

    /**
     * Holds the chosen items in the order they were checked; getSelectedItems hands out this list
     * itself.
     */
    private List<ImageItem> selectedItems = new ArrayList<>();
    private Handler handler;

    /**
     * This starts with the items already marked when passed in and then changes on check taps.
     */
    private int selectedCount = 0;
    /**
     * Compared with selectedCount, not with selectedItems.size(), so both must be kept in step.
     */
    private int maxCount;
    private boolean singleMode = false;

    class ViewHolder {
        private ImageView thumbView;
        private ImageView checkView;
        private TextView textView;
    }

    /**
     * The items list is kept by reference, so flag changes made here act on the caller's objects.
     * Items already flagged are counted once; contains skips a repeat of an equal item.
     */
    public ImageGridAdapter(Activity activity, List<ImageItem> items, int maxCount, boolean single,
                            Handler handler) {
        this.activity = activity;
        this.items = items;

        this.handler = handler;

        this.maxCount = maxCount;

        this.singleMode = single;

        imageLoader = new ImageLoader();

        if (items != null) {
            for (ImageItem item : items) {
                if (item.isSelected && !selectedItems.contains(item)) {
                    selectedItems.add(item);
                    selectedCount++;
                }
            }
        }

    }

    /**
     * Updates only the icon and the list, and contains checks keep the list free of repeats;
     * callers change selectedCount themselves.
     */
    private void setItemSelected(boolean checked, ImageView checkView, TextView textView,
                                 ImageItem item) {
        if (checked) {
            checkView.setImageResource(R.drawable.picture_selected);
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            checkView.setImageResource(R.drawable.picture_unselected);
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
        }
    }

    @Override
    public int getCount() {
        Logger2.log("hy", "getCount:" + items.size());
        // A null list shows as an empty grid.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int location) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        // The id is just the position.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.log("position:" + position);
        View grid;
        final ViewHolder holder;

        // A new cell is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            grid = View.inflate(activity, R.layout.ac_image_grid_item, null);
            holder.thumbView = (ImageView) grid.findViewById(R.id.img_grid_item);
            holder.checkView = (ImageView) grid.findViewById(R.id.img_grid_img);
            holder.textView = (TextView) grid.findViewById(R.id.img_grid_text);
            grid.setTag(holder);
        } else {
            grid = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageItem imageItem = (ImageItem) items.get(position);
        // The path tag lets loadCallback tell whether this cell still shows the same image when
        // its bitmap arrives.
        holder.thumbView.setTag(imageItem.imagePath);

        imageLoader.loadImage(holder.thumbView, imageItem.imagePath, imageItem.thumbnailPath, loadCallback);
        // Binding also adds marked items to selectedItems. Items marked by the repository are
        // already added by the constructor.
        if (imageItem.isSelected) {
            // A recycled cell must have its icon reset both ways, or it would keep the previous
            // item's check state.
            setItemSelected(true, holder.checkView, holder.textView, imageItem);
        } else {
            setItemSelected(false, holder.checkView, holder.textView, imageItem);
        }

        holder.thumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview gets a list holding just this image, opened at position 0 and marked
                // as coming from local storage.
                Intent pre = new Intent(activity, ACImagePreNew.class);
                ArrayList<Image> urls = new ArrayList<>();
                Image image = new Image();
                image.url = imageItem.imagePath;
                image.id = imageItem.imageId;
                urls.add(image);
                pre.putExtra("data", urls);
                pre.putExtra("from", "local");
                pre.putExtra("position", 0);

                activity.startActivity(pre);
                activity.overridePendingTransition(R.anim.zoom_in, 0);
            }
        });

        holder.checkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger2.log("position:onClick" + position + "--->" + selectedCount + "==" + maxCount);
                String filePath = items.get(position).imagePath;
                // Below the limit a tap toggles either way; for example, with maxCount 3 and
                // selectedCount 2, checking an item makes 3, and unchecking one makes 1.
                if (selectedCount < maxCount) {
                    Logger2.log("position:onClick 001");
                    imageItem.isSelected = !imageItem.isSelected;
                    if (imageItem.isSelected) {
                        setItemSelected(true, holder.checkView, holder.textView, imageItem);
                        selectedCount++;
                    } else if (!imageItem.isSelected) {
                        setItemSelected(false, holder.checkView, holder.textView, imageItem);
                        selectedCount--;
                    }
                } else if (selectedCount >= maxCount) {
                    Logger2.log("position:onClick 002");
                    if (imageItem.isSelected) {
                        Logger2.log("position:onClick 003");
                        imageItem.isSelected = !imageItem.isSelected;
                        setItemSelected(false, holder.checkView, holder.textView, imageItem);
                        selectedCount--;
                    } else {
                        Logger2.log("position:onClick 004");
                        // Single mode needs maxCount to be exactly 1; with any other limit an
                        // extra tap only triggers the message.
                        if (maxCount == 1 && singleMode) {
                            Logger2.log("position:onClick 005");
                            // single mode: replace the current selection with this item
                            selectedItems.clear();
                            selectedCount = 0;
                            // Every flag is cleared, not just the old choice, because the earlier
                            // choice's cell may be off screen; notifyDataSetChanged then redraws
                            // the visible cells from the flags.
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).isSelected = false;
                            }

                            imageItem.isSelected = !imageItem.isSelected;
                            setItemSelected(true, holder.checkView, holder.textView, imageItem);
                            selectedCount++;
                            notifyDataSetChanged();
                        } else {
                            Logger2.log("position:onClick 006");
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        });
        return grid;
    }

    /**
     * Drops the result when the view or bitmap is null, or when obj[0] no longer matches the
     * view's tag because the cell was recycled.
     */
    public ImageLoader.LoadCallback loadCallback = new ImageLoader.LoadCallback() {
        @Override
        public void onImageLoaded(ImageView v, Bitmap bitmap, Object... obj) {
            if (v == null || bitmap == null) {
                return;
            }
            final String imagePath = obj[0].toString();

            if (imagePath == null || v.getTag() == null) {
                return;
            }
            // only apply if the view has not been recycled for another image
            if (imagePath.equals(v.getTag().toString())) {
                v.setImageBitmap(bitmap);
            }
        }
    };

    public List<ImageItem> getSelectedItems() {
        return selectedItems;
    }
}
