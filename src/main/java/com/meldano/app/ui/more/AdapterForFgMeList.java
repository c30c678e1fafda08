/*
 * Feeds a list of ItemMe entries into a ListView as two row kinds: separator rows for items whose
 * id is "-1", and content rows showing a title, an icon, an optional number, a new badge and a
 * bottom divider. getView asks getItemViewType for the kind. It then either builds a fresh holder,
 * whose initView inflates the layout and stores itself as the view tag, or takes the holder back
 * from a recycled view's tag. Finally it hands the holder to the matching bind method. getCount
 * and getItem read the list handed to the constructor, which is kept as given.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.ItemMe;
import com.meldano.app.db.DBManager;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class AdapterForFgMeList extends BaseAdapter {

    /**
     * These are the view type ids returned by getItemViewType. ListView expects every returned id
     * to lie between 0 and getViewTypeCount() - 1, which 1 and 2 do with a count of 10.
     */
    private static final int LIST_ITEM_LINE = 1;
    private static final int LIST_ITEM_CONTENT = 2;
    private static final int LIST_ITEM_TYPE_COUNT = 10;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ItemMe> mData;

    public AdapterForFgMeList(Context context, List<ItemMe> mList) {
        this.mData = mList;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return mData.size();
    }

    @Override
    public int getViewTypeCount() {
        return LIST_ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;

        // an id of "-1" marks a separator line
        ItemMe itemMe = getItem(position);
        // Every item needs a non-null id, since equals is called on it. Any id other than "-1"
        // gives a content row.
        if (itemMe.id.equals("-1")) {
            result = LIST_ITEM_LINE;
        } else {
            result = LIST_ITEM_CONTENT;
        }

        return result;
    }

    public ItemMe getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        BaseViewHolder viewHolder = null;
        int itemViewType = getItemViewType(position);

        // A null convertView means no recycled row is available, so a new holder inflates its
        // layout. Otherwise the holder stored as the tag is reused, and the cast matches because
        // ListView only hands back views of the same view type.
        if (convertView == null) {
            switch (itemViewType) {
                case LIST_ITEM_LINE:
                    viewHolder = new LineView();
                    convertView = viewHolder.initView();
                    break;
                case LIST_ITEM_CONTENT:
                    viewHolder = new ContentView();
                    convertView = viewHolder.initView();
                    break;
            }
        } else {
            switch (itemViewType) {
                case LIST_ITEM_LINE:
                    viewHolder = (LineView) convertView.getTag();
                    break;
                case LIST_ITEM_CONTENT:
                    viewHolder = (ContentView) convertView.getTag();
                    break;
            }
        }

        ItemMe itemMe = getItem(position);

        // Binding runs on every call, new or recycled. Each field set in the bind methods must
        // therefore be reset in all branches, or values from the row's previous item would remain.
        switch (itemViewType) {
            case LIST_ITEM_LINE:
                bindLineView((LineView) viewHolder, itemMe);
                break;
            case LIST_ITEM_CONTENT:
                bindContentView((ContentView) viewHolder, itemMe);
                break;
        }
        return convertView;
    }

    /**
     * Each subclass inflates its own layout in initView and sets itself as that view's tag, which
     * is how getView finds the holder again when the row is recycled.
     */
    public static abstract class BaseViewHolder {
        public abstract View initView();
    }

    private void bindContentView(ContentView convertView, ItemMe itemMe) {

        convertView.mTitle.setText(itemMe.name);
        ImageTools.setImageLoaderDefault(itemMe.icon, convertView.mIcon);

        // The description is cleared rather than left alone when is_number is not "1", so a
        // recycled row never shows another item's number.
        if ("1".equals(itemMe.is_number))
            convertView.mDesc.setText(itemMe.real_number);
        else
            convertView.mDesc.setText("");

        // The badge appears only when is_new is "1" and the DBManager lookup for the item's url
        // does not return "0". For example, is_new "1" with a stored "0" hides it, while is_new
        // "0" hides it without any lookup.
        if (!"1".equals(itemMe.is_new)) {
            convertView.mHot.setVisibility(View.GONE);
        } else {
            if ("0".equals(DBManager.getMeItemIsnew(mContext, itemMe.url))) {
                convertView.mHot.setVisibility(View.GONE);
            } else
                convertView.mHot.setVisibility(View.VISIBLE);
        }

        // The divider's visibility is set in both branches so a recycled row does not keep the
        // previous item's state.
        if (itemMe.hideLine)
            convertView.mLine.setVisibility(View.GONE);
        else
            convertView.mLine.setVisibility(View.VISIBLE);

    }

    private void bindLineView(LineView convertView, ItemMe itemMe) {
        // separator lines have nothing to bind
    }

    /**
     * Separator rows hold no views, so this holder only inflates the separator layout and tags it.
     */
    public class LineView extends BaseViewHolder {
        public View initView() {
            View convertView = mInflater.inflate(R.layout.fragment_comment_line_bg, null);
            convertView.setTag(this);
            return convertView;
        }
    }

    public class ContentView extends BaseViewHolder {
        public TextView mTitle;
        public ImageView mIcon;
        public TextView mDesc;
        public ImageView mHot;
        public View mLine;

        /**
         * Views are looked up once here and kept on the holder, so each later bind avoids repeated
         * findViewById calls.
         */
        public View initView() {
            View convertView = mInflater.inflate(R.layout.fg_me_list_item, null);

            mIcon = (ImageView) convertView.findViewById(R.id.fragment_comment_item_icon);
            mTitle = (TextView) convertView.findViewById(R.id.fragment_comment_item_title);
            mHot = (ImageView) convertView.findViewById(R.id.fragment_comment_item_new);
            mDesc = (TextView) convertView.findViewById(R.id.fragment_comment_item_desc);
            mLine = convertView.findViewById(R.id.fragment_comment_item_line);

            convertView.setTag(this);
            return convertView;
        }
    }
}
