package com.meldano.app.ui.reference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter Group Model
 * Contains name, selection state, and array of filter item data
 */
public class FilterGroup {

    public String name;               // Group name
    public boolean selected;          // Selection state
    public ArrayList<FilterItem> items; // Array of filter item data

    /**
     * Filter Item Data Model
     */
    public static class FilterItem {
        public String id;
        public String name;
        public boolean selected;     // Selection state
    }

    /**
     * Parse JSONObject into FilterGroup
     */
    public static FilterGroup parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        FilterGroup group = new FilterGroup();
        group.name = data.optString("name");
        group.selected = data.optInt("is_select", 0) != 0;

        JSONArray itemsArray = data.optJSONArray("items");
        if (itemsArray != null && itemsArray.length() > 0) {
            group.items = new ArrayList<>();
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemData = itemsArray.optJSONObject(i);
                if (itemData != null) {
                    FilterItem item = new FilterItem();
                    item.id = itemData.optString("id");
                    item.name = itemData.optString("name");
                    item.selected = itemData.optInt("is_select", 0) != 0;
                    group.items.add(item);
                }
            }
        }

        return group;
    }
}
