/*
 * Turns the reference page JSON into typed layout models and flattens them into the single list
 * the grid displays, all held in static fields shared with the adapter and the view. parseData
 * must run first: it fills rawItems with top-level sections, focus banners and navigation rows,
 * stores share, member and full-screen ad data, then calls buildDisplayList. buildDisplayList
 * expands each section into its header, its tag row padded to whole rows and the products of the
 * selected tag, and assigns pixel margins. selectTag later changes the selected tag and refills
 * the same list in place, reusing the margins already set, before notifying the adapter.
 */
package com.meldano.app.ui.reference;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.bean.Image;
import com.meldano.app.utils.CommonUtils;
import com.meldano.widget.ktx.DrawableKt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceData2 {

    /**
     * Static, and replaced only when a later parse finds a member object; otherwise the earlier
     * value stays.
     */
    public static MemberInfo memberInfo;
    /**
     * Top-level models in response order; sections keep their tags and products nested here
     * instead of flattened.
     */
    private static ArrayList<LayoutStyle> rawItems;
    /**
     * Flattened list read by the adapter, the span lookup and the item decoration; selectTag
     * clears and refills this same object, so holders of the reference see the new contents.
     */
    private static ArrayList<LayoutStyle> displayItems;
    /**
     * Pending full-screen ad; ReferenceView shows it and then sets this to null, so it appears
     * once per load.
     */
    public static Image adFullScreen;
    public static ShareInfo shareInfo;


    /**
     * Rebuilds displayItems from rawItems, and is the only place margins, tag back-references and
     * the first selection flags are set. It needs rawItems to be non-null, so parseData calls it
     * only after filling rawItems.
     */
    private static void buildDisplayList() {
        // Pixel sizes used as margins: 3.5dp is the inner gap between two products in a row, 7dp
        // the outer edge of products and tags, and 5dp the edges of untagged products.
        int gap = DrawableKt.dpToPx(3.5f);
        int tagLeft = CommonUtils.dpToPx(5f);
        int leftRight2 = CommonUtils.dpToPx(7f);
        int leftRight3 = CommonUtils.dpToPx(8f);
        int leftRight4 = CommonUtils.dpToPx(10f);
        int topSmall = CommonUtils.dpToPx(14f);
        int navigationHeight = CommonUtils.dpToPx(15f);
        int topBig = CommonUtils.dpToPx(16f);
        int littleBigger = CommonUtils.dpToPx(18f);
        int littleBig = CommonUtils.dpToPx(30f);
        displayItems = new ArrayList<>();
        for (int i = 0; i < rawItems.size(); i++) {
            LayoutStyle item = rawItems.get(i);
            // Focus banners and navigation rows go in unchanged and keep their default zero
            // margins.
            if (item.styleIndex == PracticeHolders.TYPE_TAG) {
                displayItems.add(item);
            } else if (item.styleIndex == PracticeHolders.TYPE_TITLE) {
                displayItems.add(item);
            } else if (item.styleIndex == PracticeHolders.TYPE_SPACER) {
                SectionStyle section = (SectionStyle) item;
                displayItems.add(section);

                // When a section has tags, its own products list is not shown; only the selected
                // tag's products follow the tags.
                if (section.tags != null) {
                    displayItems.addAll(section.tags);
                    // Pads the last tag row to the four-column width. With 6 tags, 6 % 4 = 2 and
                    // rest = 2, so a span-2 spacer fills the row; with 8 tags, rest = 4, then 4 %
                    // 4 = 0, so no spacer is added.
                    int rest = 4 - (section.tags.size() % 4);
                    rest = rest % 4;
                    if (rest > 0) {
                        SpacerStyle spacer = new SpacerStyle();
                        spacer.span = rest;
                        displayItems.add(spacer);
                    }
                    // Margins and the back-reference are set on every tag, selected or not,
                    // because selectTag later rebuilds the list without setting them again.
                    for (int j = 0; j < section.tags.size(); j++) {
                        TagStyle tag = section.tags.get(j);
                        tag.section = section;
                        tag.left = leftRight2;
                        tag.right = leftRight2;
                        tag.top = 0;
                        // The first four tags, which form the first row, get 16dp of top space;
                        // later rows get 8dp.
                        if (j > 3) {
                            tag.top = leftRight3;
                        } else {
                            tag.top = topBig;
                        }

                        if (tag.products != null && tag.products.size() > 0) {
                            for (int k = 0; k < tag.products.size(); k++) {
                                ProductItem product = tag.products.get(k);
                                // Products sit two per row with span 2, so an even index is the
                                // left cell with 7dp outside and 3.5dp inside, and an odd index is
                                // the mirror. For example, k = 0 gets left 7dp and right 3.5dp,
                                // and k = 1 gets left 3.5dp and right 7dp.
                                product.left = k % 2 == 0 ? leftRight2 : gap;
                                product.right = (k + 1) % 2 == 0 ? leftRight2 : gap;
                                product.top = topBig;
                            }
                        }

                        // selectedTag starts at 0, so after parsing the first tag is selected and
                        // only its products are listed; an index past the end selects no tag.
                        if (j == section.selectedTag) {
                            tag.selected = true;
                            if (tag.products != null) {
                                displayItems.addAll(tag.products);
                            }
                        } else {
                            tag.selected = false;
                        }
                    }
                } else {
                    // tags为nil，products不为空，直接展示products
                    if (section.products != null && section.products.size() > 0) {
                        // Untagged products get 5dp on both sides; the first two, the first row,
                        // get 18dp of top space and the rest 10dp.
                        for (int j = 0; j < section.products.size(); j++) {
                            ProductItem product = section.products.get(j);
                            product.right = tagLeft;
                            product.left = tagLeft;
                            if (j < 2){
                                product.top = littleBigger;
                            }else{
                                product.top = leftRight4;
                            }
                        }
                        displayItems.addAll(section.products);
                    }
                }
            }
        }

        int index = 0;
        for (int i = 0; i < rawItems.size(); i++) {
            LayoutStyle item = rawItems.get(i);
            if (item.styleIndex == PracticeHolders.TYPE_SPACER) {
                break;
            }
            index++;
        }

        // A full-width span-4 spacer with 10dp top always closes the list, even when rawItems is
        // empty.
        LayoutStyle spacer = new SpacerStyle();
        spacer.span = 4;
        spacer.top = leftRight4;
        displayItems.add(spacer);
    }

    /**
     * Returns without any change when the tag has no section, and section is set only by
     * buildDisplayList. Otherwise it clears every sibling's flag, records the tapped tag's index,
     * and refills displayItems with the same flattening as buildDisplayList. Margins are not set
     * here, because the reused model objects still carry them.
     */
    public static void selectTag(TagStyle tag, RecyclerView.Adapter adapter) {
        if (tag != null && tag.section != null) {
            for (int j = 0; j < tag.section.tags.size(); j++) {
                TagStyle temp = tag.section.tags.get(j);
                temp.selected = false;

                // Compared by reference, so only this exact instance matches; if none matches,
                // selectedTag keeps its old value.
                if (temp == tag) {
                    tag.section.selectedTag = j;
                }
            }
        } else {
            return;
        }

        displayItems.clear();
        for (int i = 0; i < rawItems.size(); i++) {
            LayoutStyle item = rawItems.get(i);
            if (item.styleIndex == PracticeHolders.TYPE_TAG) {
                displayItems.add(item);
            } else if (item.styleIndex == PracticeHolders.TYPE_TITLE) {
                displayItems.add(item);
            } else if (item.styleIndex == PracticeHolders.TYPE_SPACER) {
                SectionStyle section = (SectionStyle) item;
                displayItems.add(section);

                if (section.tags != null) {
                    displayItems.addAll(section.tags);
                    int rest = 4 - (section.tags.size() % 4);
                    rest = rest % 4;
                    // Padding spacers are new objects here, so they keep zero margins, unlike the
                    // tags and products.
                    if (rest > 0) {
                        SpacerStyle spacer = new SpacerStyle();
                        spacer.span = rest;
                        displayItems.add(spacer);
                    }
                    for (int j = 0; j < section.tags.size(); j++) {
                        TagStyle temp = section.tags.get(j);
                        // The flags cleared above are set again here, so only the tag at
                        // selectedTag ends up selected.
                        if (j == section.selectedTag) {
                            temp.selected = true;
                            if (temp.products != null) {
                                displayItems.addAll(temp.products);
                            }
                        } else {
                            temp.selected = false;
                        }
                    }
                } else {
                    // tags为nil，products不为空，直接展示products
                    if (section.products != null && section.products.size() > 0) {
                        displayItems.addAll(section.products);
                    }
                }
            }
        }

        LayoutStyle spacer = new SpacerStyle();
        spacer.span = 4;
        // Same 10dp as the closing spacer built in buildDisplayList.
        spacer.top = CommonUtils.dpToPx(10f);
        displayItems.add(spacer);
        // The adapter reads displayItems directly, and the number of product rows after the tags
        // can change, so the whole list is refreshed.
        adapter.notifyDataSetChanged();
    }

    public static ArrayList<LayoutStyle> getDisplayItems() {
        return displayItems;
    }

    /**
     * Replaces rawItems on every call, while share, member and ad data are replaced only when
     * present in the response. getJSONObject throws JSONException when an items entry is not an
     * object. That ends the parse before buildDisplayList runs, so displayItems keeps the previous
     * result.
     */
    public static ArrayList<LayoutStyle> parseData(JSONObject data) throws JSONException {
        rawItems = new ArrayList<>();

        JSONObject share = data.optJSONObject("share");
        if (share != null) {
            shareInfo = new ShareInfo();
            shareInfo.title = share.optString("title");
            shareInfo.describe = share.optString("describe");
            shareInfo.image = share.optString("image");
            shareInfo.url = share.optString("url");
        }

        JSONObject memberJson = data.optJSONObject("member");
        if (memberJson != null) {
            memberInfo = new MemberInfo();
            memberInfo.title = memberJson.optString("title");
            memberInfo.url = memberJson.optString("url");
            memberInfo.isDisplay = memberJson.optString("is_display");
        }

        JSONObject ad = data.optJSONObject("ad_full_screen");
        if (ad != null) {
            adFullScreen = new Image();
            adFullScreen.id = ad.optString("id");
            adFullScreen.name = ad.optString("name");
            adFullScreen.image = ad.optString("image");
            adFullScreen.url = ad.optString("url");
            adFullScreen.is_click = ad.optString("is_click");
            adFullScreen.type = ad.optString("type");
        }

        JSONArray items = data.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                String style = obj.optString("style");
                // Top-level styles: reference_index_title becomes a section, reference_focus a
                // banner and index_navigation a navigation row; other styles are skipped.
                if (TextUtils.equals(style, "reference_index_title")) {
                    SectionStyle section = new SectionStyle();
                    section.parse(obj);

                    JSONArray subItems = obj.optJSONArray("items");
                    if (subItems != null && subItems.length() > 0) {
                        for (int j = 0; j < subItems.length(); j++) {
                            JSONObject subObj = subItems.getJSONObject(j);
                            String subStyle = subObj.optString("style");
                            // A section's children are either direct products or tags that carry
                            // their own products under items; children of any other style are
                            // dropped.
                            if (TextUtils.equals(subStyle, "reference_index_item")) {
                                ProductItem product = new ProductItem();
                                product.parse(subObj);
                                if (section.products == null) {
                                    section.products = new ArrayList<>();
                                }
                                section.products.add(product);
                            } else if (TextUtils.equals(subStyle, "reference_index_tag")) {
                                TagStyle tag = new TagStyle();
                                tag.parse(subObj);

                                // Lists are created only when needed, so tags and products stay
                                // null when a section has none; buildDisplayList relies on that to
                                // choose between the tag layout and the untagged layout.
                                if (section.tags == null) {
                                    section.tags = new ArrayList<>();
                                }
                                section.tags.add(tag);

                                JSONArray products = subObj.optJSONArray("items");
                                if (products != null && products.length() > 0) {
                                    if (tag.products == null) {
                                        tag.products = new ArrayList<>();
                                    }
                                    for (int k = 0; k < products.length(); k++) {
                                        JSONObject temp = products.getJSONObject(k);
                                        ProductItem product = new ProductItem();
                                        product.parse(temp);
                                        tag.products.add(product);
                                    }
                                }
                            }
                        }
                    }
                    rawItems.add(section);
                } else if (TextUtils.equals(style, "reference_focus")) {
                    FocusStyle focus = new FocusStyle();
                    focus.parse(obj);
                    rawItems.add(focus);
                } else if (TextUtils.equals(style, "index_navigation")) {
                    NavigationStyle nav = new NavigationStyle();
                    nav.parse(obj);
                    rawItems.add(nav);
                }
            }
        }

        buildDisplayList();
        return rawItems;
    }



    static public class ShareInfo {
        public String title;
        public String describe;
        public String image;
        public String url;
    }

    static public class MemberInfo {
        public String title;
        public String url;
        public String isDisplay;
    }

    /**
     * Base of every row model. span is how many of the four grid columns the row takes, and left,
     * right and top are pixel offsets the grid's item decoration applies.
     */
    static public class LayoutStyle extends BaseStyle {
        public int span;
        public int right;
        public int left;
        public int top;
    }

    /**
     * Full-width row with styleIndex TYPE_TITLE, bound by the adapter's NavHolder.
     */
    public static class NavigationStyle extends LayoutStyle {
        public ArrayList<Image> images = new ArrayList<>();

        public NavigationStyle() {
            styleIndex = PracticeHolders.TYPE_TITLE;
            span = 4;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            JSONArray items = data.optJSONArray("items");
            // A missing items array leaves images empty, and non-object entries are skipped.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject obj = items.optJSONObject(i);
                if (obj != null) {
                    Image img = new Image();
                    img.title = obj.optString("title");
                    img.image = obj.optString("image");
                    img.url = obj.optString("url");
                    images.add(img);
                }
            }
        }
    }

    /**
     * Full-width banner with styleIndex TYPE_TAG; the adapter starts and stops its autoplay as the
     * row attaches and detaches.
     */
    public static class FocusStyle extends LayoutStyle {
        public ArrayList<Image> images = new ArrayList<>();

        public FocusStyle() {
            styleIndex = PracticeHolders.TYPE_TAG;
            span = 4;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);

            JSONArray array = data.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Image img = new Image();
                    img.id = obj.optString("id");
                    img.name = obj.optString("name");
                    img.image = obj.optString("image");
                    img.url = obj.optString("url");
                    img.type = obj.optString("type");
                    images.add(img);
                }
            }
        }
    }

    /**
     * Filler row with styleIndex TYPE_NAV; its span is set by the code that creates it, either to
     * pad a tag row or to close the list.
     */
    static public class SpacerStyle extends LayoutStyle {

        public SpacerStyle() {
            styleIndex = PracticeHolders.TYPE_NAV;
        }
    }

    /**
     * Section header row, full width, with styleIndex TYPE_SPACER; tags and products are filled by
     * parseData, not by parse.
     */
    static public class SectionStyle extends LayoutStyle {
        public String moreText;
        public String moreUrl;
        public ArrayList<TagStyle> tags;
        /**
         * Index into tags of the tag whose products are listed; the first tag is selected to begin
         * with.
         */
        public int selectedTag = 0;
        public ArrayList<ProductItem> products;

        public SectionStyle() {
            styleIndex = PracticeHolders.TYPE_SPACER;
            span = 4;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            moreText = data.optString("more");
            moreUrl = data.optString("url");
        }
    }

    /**
     * One cell in a four-per-row tag strip; section is the back-reference selectTag uses to reach
     * the sibling tags.
     */
    static public class TagStyle extends LayoutStyle {
        public String id;
        public ArrayList<ProductItem> products;
        public SectionStyle section;
        public boolean selected;

        public TagStyle() {
            styleIndex = PracticeHolders.TYPE_BANNER;
            span = 1;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            id = data.optString("id");
        }
    }

    /**
     * Half-width product cell, two per row; taps on a product with an empty url do nothing in the
     * adapter.
     */
    static public class ProductItem extends LayoutStyle {
        public String id;
        public String url;
        public String icon;
        public String price;
        public String priceTag;

        public ProductItem() {
            styleIndex = PracticeHolders.TYPE_ITEM;
            span = 2;
        }

        @Override
        public void parse(JSONObject data) throws JSONException {
            super.parse(data);
            id = data.optString("id");
            url = data.optString("url");
            icon = data.optString("icon");
            price = data.optString("price");
            priceTag = data.optString("price_tag");
        }
    }

}
