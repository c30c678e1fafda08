/*
 * Lazily created shared singleton that queries MediaStore for external images, highest _ID first,
 * and turns each row into an ImageItem with its thumbnail path and a selected flag for paths found
 * in the caller's list. init must be called first, because both queries use the ContentResolver
 * set there, and setSelectedItems must come before a scan, since marking happens as items are
 * built. The images list is one object that each reload clears and refills, so any list returned
 * earlier changes along with it.
 */
package com.meldano.app.control.imageselector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageRepository {
    private String TAG = ImageRepository.class.getSimpleName();

    private static ImageRepository instance;
    private Context context;
    private ContentResolver contentResolver;
    private List<ImageItem> selectedItems;
    private boolean loaded = false;

    /**
     * Maps an image id, written as decimal text, to its thumbnail file path; an image _ID read as
     * the string "42" finds the entry put under 42 + "".
     */
    HashMap<String, String> thumbnails = new HashMap<>();
    private List<ImageItem> images = new ArrayList<>();

    private void loadImages() {
        // Thumbnails are read first so the lookup made for each image row already has its entries;
        // an image with no entry gets a null thumbnailPath.
        loadThumbnails();
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,

        };

        // With no selection filter every external image row is returned.
        Cursor cur = contentResolver.query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media._ID + " DESC");

        // A null or empty cursor leaves images empty.
        if (cur != null && cur.moveToFirst()) {
            int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int nameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int titleColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int fileSizeColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int bucketDisplayNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int picasaIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

            int size = cur.getCount();
            do {
                //id
                String id = cur.getString(idColumn);
                String name = cur.getString(nameColumn);
                String path = cur.getString(dataColumn);
                String title = cur.getString(titleColumn);
                String fileSize = cur.getString(fileSizeColumn);
                String bucketId = cur.getString(bucketIdColumn);
                String bucketName = cur.getString(bucketDisplayNameColumn);
                String picasaId = cur.getString(picasaIdColumn);

                ImageItem imageItem = new ImageItem();
                imageItem.imageId = id;
                imageItem.imagePath = path;
                // Matching is by path text, so a pre-selected item is marked no matter which
                // object or id it came from.
                if (selectedItems != null && selectedItems.size() > 0) {
                    for (ImageItem item : selectedItems) {
                        if (imageItem.imagePath.equals(item.imagePath)) {
                            imageItem.isSelected = true;
                            Logger2.log(TAG, "select:" + imageItem.imageId + " imagePath" + imageItem.imagePath);
                        }
                    }
                }
                imageItem.thumbnailPath = thumbnails.get(id);
                images.add(imageItem);
            } while (cur.moveToNext());
        }
        // The cursor is closed whether or not any rows were read.
        if (cur != null) {
            cur.close();
        }
    }

    public static ImageRepository getInstance() {
        if (instance == null) {
            instance = new ImageRepository();
        }
        return instance;
    }

    private void loadThumbnails() {
        final String[] projection =
                {
                        MediaStore.Images.Thumbnails._ID,
                        MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA
                };
        final String orderBy = MediaStore.Images.Thumbnails.IMAGE_ID + " DESC";
        Cursor thumbnailCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, orderBy);
        readThumbnails(thumbnailCursor);
        if (thumbnailCursor != null) {
            thumbnailCursor.close();
        }
    }

    /**
     * Several thumbnail rows for one image id overwrite each other, so the last row read for that
     * id wins.
     */
    private void readThumbnails(Cursor thumbnailCursor) {
        if (thumbnailCursor != null && thumbnailCursor.moveToFirst()) {
            final int thumbnailIDColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            final int thumbnailImageIDColumn = thumbnailCursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);

            final int thumbnailDataColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                final int thumbnailID = thumbnailCursor.getInt(thumbnailIDColumn);
                final int thumbnailImageID = thumbnailCursor.getInt(thumbnailImageIDColumn);
                final String thumbnailPath = thumbnailCursor.getString(thumbnailDataColumn);
                thumbnails.put(thumbnailImageID + "", thumbnailPath);
            } while (thumbnailCursor.moveToNext());
        }
    }

    /**
     * The pre-selected list is kept; only the scan results are emptied.
     */
    public void clear() {
        thumbnails.clear();
        images.clear();
    }

    public List<ImageItem> getImages(boolean rescan) {
        if (rescan || (!rescan && !loaded)) {
            // Clearing first stops a reload from appending to the previous scan.
            clear();
            loadImages();
        }
        return images;
    }

    /**
     * Only the first context is kept, but the resolver is taken from the context given on each
     * call.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        contentResolver = context.getContentResolver();
    }

    /**
     * The list is kept by reference, not copied; null means nothing will be marked.
     */
    public void setSelectedItems(ArrayList<ImageItem> list) {
        this.selectedItems = list;
    }
}
