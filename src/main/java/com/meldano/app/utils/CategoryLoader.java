/*
 * Builds Category lists from the app-init configuration JSON that DatabaseManager stores under
 * key_app_init. Each public loader starts a new thread, reads that JSON, takes the array under
 * configKey and hands it to one of two parsers, which append Category objects to the caller's
 * list. All work and every callback run on that background thread, so callers touching views must
 * post back to the main thread. The list is appended to without being cleared, so repeated loads
 * add duplicates.
 */
package com.meldano.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meldano.app.bean.Category;
import com.meldano.app.bean.User;
import com.meldano.app.im.DatabaseManager;
import com.evvelio.alibx.Logger2;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一加载分类数据的工具类
 */
public class CategoryLoader {

    /**
     * 加载分类数据
     * @param context 上下文
     * @param categories 分类列表
     * @param configKey 配置key
     */
    public static void loadCategories(Context context, List<Category> categories, String configKey) {
        // Fire-and-forget form: there is no callback and no name list, so a missing config or an
        // empty array fails silently.
        loadCategoriesWithNames(context, categories, configKey, null);
    }

    /**
     * 加载分类数据（支持分类名称列表）
     * @param context 上下文
     * @param categories 分类列表
     * @param configKey 配置key
     * @param names 分类名称列表（可选）
     */
    public static void loadCategoriesWithNames(Context context, List<Category> categories, String configKey, List<String> names) {
        new Thread(() -> {
            String config = DatabaseManager.getInstance(context).queryConfigStatus("key_app_init");
            // No callback exists here, so a missing config just ends the thread.
            if (TextUtils.isEmpty(config)) return;
            
            try {
                JSONObject json = new JSONObject(config);
                JSONArray array = json.optJSONArray(configKey);
                parseCategories(context, array, categories, names, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 加载分类数据（支持回调）
     * @param context 上下文
     * @param categories 分类列表
     * @param configKey 配置key
     * @param callback 回调
     */
    public static void loadCategoriesWithCallback(Context context, List<Category> categories, String configKey, CategoryCallback callback) {
        new Thread(() -> {
            String config = DatabaseManager.getInstance(context).queryConfigStatus("key_app_init");
            // This early return skips the callback entirely, unlike an empty array, which reaches
            // onFailure in parseCategories.
            if (TextUtils.isEmpty(config)) return;
            
            try {
                JSONObject json = new JSONObject(config);
                JSONArray array = json.optJSONArray(configKey);
                parseCategories(context, array, categories, null, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 加载分类数据（支持flag参数）
     * @param context 上下文
     * @param categories 分类列表
     * @param configKey 配置key
     * @param flag 标识
     * @param callback 回调
     */
    public static void loadCategoriesWithFlag(final Context context, final List<Category> categories, final String configKey, final boolean flag, final CategoryCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String config = DatabaseManager.getInstance(context).queryConfigStatus("key_app_init");
                if (TextUtils.isEmpty(config)) {
                    // callback is dereferenced without a null check when the config is missing or
                    // malformed, so this loader needs a non-null callback.
                    callback.onFailure();
                    return;
                }
                
                try {
                    JSONObject json = new JSONObject(config);
                    JSONArray array = json.optJSONArray(configKey);
                    parseCategoriesWithFlag(array, categories, flag, callback);
                } catch (JSONException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 解析分类数据
     */
    private static void parseCategories(Context context, JSONArray array, List<Category> categories, List<String> names, CategoryCallback callback) {
        // A missing key (optJSONArray returns null) and an empty array both end here, and
        // onFailure is reported only when a callback was given.
        if (array == null || array.length() <= 0) {
            if (callback != null) callback.onFailure();
            return;
        }
        
        JSONObject object;
        Category category;
        for (int i = 0; i < array.length(); i++) {
            category = new Category();
            object = array.optJSONObject(i);
            
            category.id = object.optString("id");
            category.name = object.optString("name");
            category.recommend = object.optString("recommend");
            category.order_id = object.optString("order_id");
            category.logo = object.optString("url");
            
            // 解析子分类
            JSONArray childArray = object.optJSONArray("child");
            // Children get only id and name, and they are stored in the parent's mCitys.
            if (EmptyUtils.isNotEmpty(childArray)) {
                for (int j = 0; j < childArray.length(); j++) {
                    JSONObject childObject = childArray.optJSONObject(j);
                    Category child = new Category();
                    child.id = childObject.optString("id");
                    child.name = childObject.optString("name");
                    category.mCitys.add(child);
                }
            }
            
            // 根据用户方向设置选中状态
            if (!TextUtils.isEmpty(User.getInstance(context).direction) && 
                User.getInstance(context).direction.equals(category.name)) {
                // Reached only when the user's direction string equals this category's name
                // exactly, so only categories with that same name are preselected by it.
                Logger2.log(User.getInstance(context).direction, category.name);
                category.isSelected = true;
            }
            
            // 设置禁用状态
            if ("头条".equals(category.name) || "校考".equals(category.name) || "统考".equals(category.name)) {
                // These three fixed names are marked disabled but, unlike in
                // parseCategoriesWithFlag, are not selected.
                category.isDisable = true;
            }
            
            // 如果有回调，设置为选中状态
            if (callback != null) {
                // Any non-null callback selects every category, overriding the direction-based
                // choice above.
                category.isSelected = true;
            }
            
            // 添加到名称列表
            if (names != null) {
                // names receives each raw name in the same order as categories, one entry per
                // element.
                names.add(object.optString("name"));
            }
            
            categories.add(category);
        }
        
        // onSuccess fires only after every element has been appended.
        if (callback != null) callback.onSuccess();
    }

    /**
     * 解析分类数据（支持flag参数）
     */
    private static void parseCategoriesWithFlag(JSONArray array, List<Category> categories, boolean flag, CategoryCallback callback) {
        if (array == null || array.length() <= 0) {
            if (callback != null) callback.onFailure();
            return;
        }
        
        JSONObject object;
        Category category;
        for (int i = 0; i < array.length(); i++) {
            category = new Category();
            object = array.optJSONObject(i);
            
            // Only id and name are read here; recommend, order_id, url and children are left
            // unset.
            category.id = object.optString("id");
            category.name = object.optString("name");
            
            // 设置固定的禁用分类
            List<String> disableCategories = Arrays.asList("头条", "校考", "统考", "机构招生", "院校招生");
            // Example: with flag false, elements named 头条 and 院校招生 come out disabled and selected,
            // while any other name stays enabled and unselected.
            if (disableCategories.contains(category.name)) {
                category.isDisable = true;
                category.isSelected = true;
            }
            
            // 如果flag为true，全部选中
            if (flag) {
                // flag true selects every category, disabled or not; nothing here ever clears a
                // selection.
                category.isSelected = true;
            }
            
            categories.add(category);
        }
        
        if (callback != null) callback.onSuccess();
    }

    /**
     * 分类加载回调接口
     */
    public interface CategoryCallback {
        void onSuccess();
        void onFailure();
    }
}
