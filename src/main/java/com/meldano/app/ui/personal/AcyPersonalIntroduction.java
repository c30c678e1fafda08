/*
 * Shows a person's introduction page. onCreate reads the "id" extra, sets up a three-column grid
 * list and calls loadData. loadData posts the id and passes the returned object to
 * parseIntroduction. That method flattens the content array into one list of IntroItem subclasses,
 * each carrying its own view type and span, then notifies the adapter. The adapter, the span
 * lookup and the item decoration all read the shared items list by position. Grid images are also
 * kept in imageItems, which a tapped image uses to open a preview of the whole set.
 */
package com.meldano.app.ui.personal;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcyPersonalIntroduction extends BaseFragmentActivity {
    private TitleViewNormal titleView;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    private String personId;
    private IntroAdapter adapter;
    /**
     * Flat list behind the adapter, span lookup and decoration. It stays null until the first
     * non-empty content array is parsed, so getItemCount reports zero until then.
     */
    private ArrayList<IntroItem> items;
    /**
     * Images of the most recent user_image block, in display order. Click handling turns them into
     * the preview list and looks up the tapped image's index in it.
     */
    private ArrayList<ImageGridItem> imageItems;

    /**
     * Adds spacing around rows. Grid images take their horizontal gaps from margins computed
     * during parsing rather than from fixed values.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        private int bottomSpacing = CommonUtils.dpToPx(15);
        private int topSpacing = CommonUtils.dpToPx(10);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Position 1 gets a 10dp top gap. Otherwise the last position gets a 15dp bottom gap.
            if (position == 1) {
                outRect.top = topSpacing;
            } else if (position == adapter.getItemCount() - 1) {
                outRect.bottom = bottomSpacing;
            }

            // Grid images override whatever was set above: left and right come from the item's
            // computed margins, and top and bottom are zeroed. Vertical space between image rows
            // therefore comes only from the divider items.
            if (items.get(position) instanceof ImageGridItem) {
                ImageGridItem item = (ImageGridItem) items.get(position);
                outRect.left = item.leftMargin;
                outRect.top = 0;
                outRect.right = item.rightMargin;
                outRect.bottom = 0;
            }
            // A trailing divider, such as the one closing a user_image block, gets no bottom gap,
            // replacing the bottom spacing set above.
            if (position == adapter.getItemCount() - 1) {
                if (items.get(position) instanceof DividerItem) {
                    outRect.bottom = 0;
                }
            }
        }
    };
    /**
     * Every item spans all three columns except grid images, which span one, so three images share
     * a row.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            // Returns 0 while no content has been parsed and items is still null.
            if (items != null) {
                return items.get(position).spanSize;
            }
            return 0;
        }
    };

    /**
     * Rebuilds items from the content array, mapping each known style to one item class. Unknown
     * styles and non-object entries are skipped. When content is missing or empty, the current
     * items and the adapter are left as they were.
     */
    private void parseIntroduction(JSONObject data) {
        String type = data.optString("type");
        // Types "1" and "1.9" keep the layout's title. "2" sets the teacher-details title. Any
        // other value, including the empty string optString gives for a missing type, sets the
        // institution-details title.
        if (!TextUtils.equals(type, "1") && !TextUtils.equals(type, "1.9")) {
            if (TextUtils.equals(type, "2")) {
                titleView.setTitle("老师详情");
            } else {
                titleView.setTitle("机构详情");
            }
        }

        JSONArray content = data.optJSONArray("content");
        if (content != null && content.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                JSONObject obj = content.optJSONObject(i);
                if (obj != null) {
                    // A missing style comes back as an empty string and matches none of the
                    // branches below.
                    String style = obj.optString("style");
                    if (TextUtils.equals(style, "user_introduction_image")) {
                        ImageItem2 item = new ImageItem2(IntroItem.TYPE_IMAGE, 3);
                        item.title = obj.optString("name");
                        item.imageUrl = obj.optString("image");
                        items.add(item);
                    } else if (TextUtils.equals(style, "user_introduction_tag")) {
                        TagItem item = new TagItem(IntroItem.TYPE_TAG, 3);
                        item.title = obj.optString("title");

                        JSONArray tags = obj.optJSONArray("tags");
                        if (tags != null && tags.length() > 0) {
                            item.tags = new ArrayList<>();
                            for (int j = 0; j < tags.length(); j++) {
                                String tag = tags.optString(j);
                                if (!TextUtils.isEmpty(tag)) {
                                    item.tags.add(tag);
                                }
                            }
                        }
                        // A tag block is kept only if at least one tag survives. Empty strings are
                        // dropped first, so a block of only empty tags is discarded.
                        if (item.tags != null && !item.tags.isEmpty()) {
                            items.add(item);
                        }
                    } else if (TextUtils.equals(style, "user_introduction_item")) {
                        TextItem item = new TextItem(IntroItem.TYPE_TEXT, 3);
                        item.title = obj.optString("title");
                        item.describe = obj.optString("describe");
                        // Only the describe text is trimmed; titles are shown exactly as received.
                        if (!TextUtils.isEmpty(item.describe)) {
                            item.describe = item.describe.trim();
                        }
                        items.add(item);
                    } else if (TextUtils.equals(style, "user_title")) {
                        TitleItem item = new TitleItem(IntroItem.TYPE_TITLE, 3);
                        item.name = obj.optString("name");
                        items.add(item);
                    } else if (TextUtils.equals(style, "user_image")) {
                        JSONArray array = obj.optJSONArray("items");
                        if (array != null && array.length() > 0) {
                            // Each non-empty images block replaces imageItems. With several such
                            // blocks, only the last one's images are in the preview list, while
                            // all of them still appear in items.
                            imageItems = new ArrayList<>();
                            // A divider opens the block. The loop then emits images three per row,
                            // with a divider after each full row and one more after a shorter
                            // final row.
                            items.add(new DividerItem(IntroItem.TYPE_DIVIDER, 3));

                            // Outer cells get 15dp on their outer side and nothing on the inner
                            // side. The middle cell gets 7.5dp on both sides.
                            int minMargin = CommonUtils.dpToPx(7.5f);
                            int maxMargin = CommonUtils.dpToPx(15);
                            // Counts only non-null image objects, so a null entry takes no grid
                            // cell.
                            int cell = 0;
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject imgObj = array.optJSONObject(j);
                                if (imgObj == null) {
                                    // A null entry in last place still closes an unfinished row
                                    // with a divider. For entries [a, b, null], cell is 2 at j =
                                    // 2, and 2 % 3 != 0, so a divider is added. When cell is a
                                    // multiple of three, the last image has already added one.
                                    if (j == array.length() - 1 && cell % 3 != 0) {
                                        items.add(new DividerItem(IntroItem.TYPE_DIVIDER, 3));
                                    }
                                    continue;
                                }
                                ImageGridItem item = new ImageGridItem(IntroItem.TYPE_IMAGE_GRID, 1);
                                item.id = imgObj.optString("id");
                                item.orderId = imgObj.optString("order_id");
                                item.name = imgObj.optString("name");
                                item.description = imgObj.optString("description");
                                item.urlMin = imgObj.optString("url_min");
                                item.url = imgObj.optString("url");
                                items.add(item);

                                imageItems.add(item);

                                // With four images the list becomes: divider, image (left 15dp),
                                // image (7.5dp each side), image (right 15dp), divider, image
                                // (left 15dp), divider. The offset cycles 0, 1, 2, 0, and the last
                                // image, at offset 0, adds the closing divider.
                                int offset = cell++ % 3;
                                if (offset == 0) {
                                    item.leftMargin = maxMargin;
                                } else if (offset == 2) {
                                    item.rightMargin = maxMargin;
                                    items.add(new DividerItem(IntroItem.TYPE_DIVIDER, 3));
                                } else {
                                    item.leftMargin = minMargin;
                                    item.rightMargin = minMargin;
                                }

                                // After a full row the offset-2 branch has already added a
                                // divider, so only a shorter last row needs one here.
                                if (j == array.length() - 1) {
                                    if (offset != 2) {
                                        items.add(new DividerItem(IntroItem.TYPE_DIVIDER, 3));
                                    }
                                }
                            }

                        }

                    }
                }
            }

            // Notified once after the whole list is rebuilt, because positions of every row may
            // have changed.
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Posts the person id as the "id" parameter of the "user_introduction" call.
        HttpUtils.postRequest(AppConfig.baseUrl, "user_introduction", HttpUtils.createParams()
                        .put("id", personId)
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                        // Only a 200 code with a data object is parsed. Any other code shows the
                        // server's message, and the list stays as it was.
                        if (response.code == 200) {
                            if (response.dataObject != null) {
                                parseIntroduction(response.dataObject);
                            }
                        } else {
                            ToastUtils.show(response.msg);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On a request failure the error text is shown and nothing is parsed.
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_organ_introduction);

        // 0. title
        titleView = findViewById(R.id.head_title);

        // 1.recycler view
        recyclerView = findViewById(R.id.recycler_view);
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        // The adapter is created before any request goes out, because parseIntroduction and the
        // decoration both call it.
        adapter = new IntroAdapter();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);

        // load data
        personId = getIntent().getStringExtra("id");
        // Without an id the activity finishes before any request is made. The toast is still shown
        // after finish is called.
        if (TextUtils.isEmpty(personId)) {
            finish();
            ToastUtils.show("id不能为空");
            return;
        }

        loadData();
    }

    /**
     * Maps each item's viewType to a layout and holder. Binding picks the branch by holder class
     * and casts the item at that position to the matching item class.
     */
    private class IntroAdapter extends RecyclerView.Adapter<IntroHolder> {

        @Override
        public void onBindViewHolder(@NonNull IntroHolder holder, int position) {
            // DividerHolder matches no branch, so dividers are never bound to data.
            if (holder instanceof ImageHolder) {
                ((ImageHolder) holder).bind((ImageItem2) items.get(position));
            } else if (holder instanceof TagHolder) {
                ((TagHolder) holder).bind((TagItem) items.get(position));
            } else if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bind((TextItem) items.get(position));
            } else if (holder instanceof TitleHolder) {
                ((TitleHolder) holder).bind((TitleItem) items.get(position));
            } else if (holder instanceof ImageGridHolder) {
                ((ImageGridHolder) holder).bind((ImageGridItem) items.get(position));
            }
        }

        @NonNull
        @Override
        public IntroHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == IntroItem.TYPE_IMAGE) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_organ_introduction_holder_image, parent, false);
                return new ImageHolder(view);
            } else if (viewType == IntroItem.TYPE_TAG) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_organ_introduction_holder_tag, parent, false);
                return new TagHolder(view);
            } else if (viewType == IntroItem.TYPE_TEXT) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_organ_introduction_holder_item, parent, false);
                return new ItemHolder(view);
            } else if (viewType == IntroItem.TYPE_TITLE) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_organ_introduction_holder_title, parent, false);
                return new TitleHolder(view);
            } else if (viewType == IntroItem.TYPE_IMAGE_GRID) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_organ_introduction_holder_image2, parent, false);
                return new ImageGridHolder(view);
            } else if (viewType == IntroItem.TYPE_DIVIDER) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_organ_introduction_holder_div, parent, false);
                return new DividerHolder(view);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each item class is constructed with one fixed type constant during parsing, which
            // keeps the holder and item casts in onBindViewHolder paired.
            return items.get(position).viewType;
        }
    }

    /**
     * Common base type so one adapter can return every holder kind.
     */
    private class IntroHolder extends RecyclerView.ViewHolder {
        public IntroHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class ImageHolder extends IntroHolder {

        private ImageItem2 item;
        private TextView titleView;
        private ImageView photo;

        public ImageHolder(View itemView) {
            super(itemView);

            photo = itemView.findViewById(R.id.iv_photo);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        /**
         * The title is always set, but the photo is loaded only when an image URL is present.
         */
        public void bind(ImageItem2 item) {
            this.item = item;
            titleView.setText(item.title);
            if (!TextUtils.isEmpty(this.item.imageUrl)) {
                ImageLoader.loadImage(context, this.item.imageUrl, photo);
            }
        }

    }

    private class TagHolder extends IntroHolder {

        private TagItem item;
        private TextView titleView;
        private LinearTarget tagLayout;

        /**
         * Tags are laid out four per row, with 10dp gaps between cells and between rows.
         */
        public TagHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            tagLayout = itemView.findViewById(R.id.v_tags);
            tagLayout.setColumn(4);
            tagLayout.setCellHPadding(CommonUtils.dpToPx(10));
            tagLayout.setCellVPadding(CommonUtils.dpToPx(10));
        }

        public void bind(TagItem item) {
            this.item = item;
            titleView.setText(item.title);

            // setTags discards and rebuilds the tag views on every bind.
            tagLayout.setTags(this.item.tags);
        }

    }

    private class ImageGridHolder extends IntroHolder {

        private ImageGridItem item;
        private WHImageView photo;

        public ImageGridHolder(View itemView) {
            super(itemView);

            photo = itemView.findViewById(R.id.iv_photo);
            // The listener is attached once per holder and reads the item field when clicked, so
            // it follows whichever item was bound last.
            itemView.setOnClickListener(clickListener);
        }


        public void bind(ImageGridItem item) {
            this.item = item;
            // The grid cell shows the small url_min image with rounded corners. The full url is
            // used only on click.
            if (!TextUtils.isEmpty(item.urlMin)) {
                ImageLoader.loadRounded5dp(context, this.item.urlMin, photo);
            }
        }

        /**
         * Gives the click listener a handle on the enclosing activity to reach its context.
         */
        final AcyPersonalIntroduction outerActivity() {
            return AcyPersonalIntroduction.this;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens for an image without a full URL or when imageItems is empty. The
                // preview list holds the url of every entry in imageItems, and the tapped item's
                // index in it sets the start page. An item not found there, such as one from an
                // earlier images block, opens its URL in a web view instead.
                if (!TextUtils.isEmpty(item.url)) {
                    if (imageItems == null || imageItems.size() <= 0) {
                        return;
                    }
                    ArrayList<Image> imageList = new ArrayList<>();
                    for (int i = 0; i < imageItems.size(); i++) {
                        Image image = new Image();
                        image.url = imageItems.get(i).url;
                        imageList.add(image);
                    }

                    int index = imageItems.indexOf(item);
                    if (index != -1) {
                        DeepLinkRouter.openImagePreviewList(context, imageList, index);
                    } else {
                        DeepLinkRouter.openWebViewWithUrl(outerActivity().context, item.url, "");
                    }
                }
            }
        };
    }

    private class TitleHolder extends IntroHolder {

        private TitleItem item;
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void bind(TitleItem item) {
            this.item = item;
            titleView.setText(this.item.name);
        }
    }

    private class ItemHolder extends IntroHolder {

        private TextItem item;
        private TextView titleView;
        private TextView contentView;

        public ItemHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        public void bind(TextItem item) {
            this.item = item;
            titleView.setText(this.item.title);
            contentView.setText(this.item.describe);
        }
    }

    /**
     * Dividers are plain inflated views that carry no data.
     */
    private class DividerHolder extends IntroHolder {

        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base row model. viewType picks the holder and layout, and spanSize sets how many of the
     * three grid columns the row takes.
     */
    private class IntroItem {
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_TEXT = 2;
        public static final int TYPE_TITLE = 3;
        public static final int TYPE_IMAGE_GRID = 4;
        public static final int TYPE_DIVIDER = 5;
        public static final int TYPE_TAG = 6;
        public int spanSize;

        public int viewType;

        public IntroItem(int viewType, int spanSize) {
            this.viewType = viewType;
            this.spanSize = spanSize;
        }
    }

    private class ImageItem2 extends IntroItem {
        public String imageUrl;
        public String title;

        public ImageItem2(int viewType, int spanSize) {
            super(viewType, spanSize);
        }
    }

    private class TagItem extends IntroItem {
        public String title;
        public ArrayList<String> tags;

        public TagItem(int viewType, int spanSize) {
            super(viewType, spanSize);
        }
    }

    private class TextItem extends IntroItem {
        public String title;
        public String describe;

        public TextItem(int viewType, int spanSize) {
            super(viewType, spanSize);
        }
    }

    private class TitleItem extends IntroItem {

        public String name;

        public TitleItem(int viewType, int spanSize) {
            super(viewType, spanSize);
        }
    }

    private class ImageGridItem extends IntroItem {

        public String id;
        public String orderId;
        public String name;
        public String description;
        public String urlMin;
        public String url;
        /**
         * Pixel margins set during parsing from the cell's column and read by the item decoration.
         * A side that parsing does not set stays zero.
         */
        public int leftMargin;
        public int rightMargin;

        public ImageGridItem(int viewType, int spanSize) {
            super(viewType, spanSize);
        }
    }

    private class DividerItem extends IntroItem {

        public DividerItem(int viewType, int spanSize) {
            super(viewType, spanSize);
        }
    }

}
