/*
 * Parses a payment-page JSON string into a PayOrder. The items array is split by its style value
 * into line items, a single member entry and payment channels, and the coupons array becomes
 * PayCoupon entries. A coupon summary and a total are then derived from the first coupon. The
 * nested classes are plain holders, and parse leaves their UIView fields and every UISelect except
 * the first coupon's unset, for view code to fill.
 */
package com.meldano.app.bean;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayOrder {

    /**
     * Order amount as an integer; optInt gives 0 when the key is missing.
     */
    public int price;
    public String id;
    public String pay_finish_url;
    public String course_id;
    public PayMember payMember;
    public ArrayList<PayItem> payItems = new ArrayList<>();
    public ArrayList<PayCategory> payCategories = new ArrayList<>();
    public ArrayList<PayCoupon> payCoupons = new ArrayList<>();
    public PayItemCoupon payCoupon;
    public PayItemTotal payTotal;
    /**
     * Coupon currently chosen in the UI; parse points it at the first coupon, or leaves it null
     * when there are none.
     */
    public PayCoupon UICurrentSelect;

    public static class PayItem {
        public static final String STYLE = "pay_item";
        public String name;
        public String content;
        public View UIView;
    }

    public static class PayMember {
        public static final String STYLE = "pay_member";
        public String name;
        public String content;
        public String icon;
        public String url;
    }

    public static class PayItemCoupon {
        public String name;
        public int price;
        public View UIView;
    }

    public static class PayItemTotal {
        public String name;
        public int price;
        public View UIView;
    }

    public static class PayCategory {
        public static final String STYLE = "pay_type";
        public static final int CATEGORY_WXPAY = 1;
        public static final int CATEGORY_ALIPAY = 2;
        public int category;
        public String url;
        public View UIView;
        public boolean UISelect;
    }

    public static class PayCoupon {
        public String id;
        public String name;
        public int price;
        public String is_get;
        public String description;
        public String time;
        public String price_title;
        public boolean UISelect;
    }

    /**
     * All-or-nothing: any exception makes the method return null instead of a partial result.
     * Examples are text that is not a JSON object, or an items or coupons element that is not an
     * object, since getJSONObject throws.
     */
    public static PayOrder parse(String jstr) {
        PayOrder r = new PayOrder();
        try {
            JSONObject json = new JSONObject(jstr);
            r.id = json.optString("id");
            r.course_id = json.optString("course_id");
            r.price = json.optInt("price");
            r.pay_finish_url = json.optString("pay_finish_url");
            JSONArray items = json.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Elements whose style matches none of the three STYLE constants are skipped.
                    String style = item.optString("style");
                    if (TextUtils.equals(style, PayItem.STYLE)) {
                        PayItem payItem = new PayItem();
                        payItem.name = item.optString("name");
                        payItem.content = item.optString("content");
                        r.payItems.add(payItem);
                    } else if (TextUtils.equals(style, PayMember.STYLE)) {
                        PayMember payMember = new PayMember();
                        payMember.name = item.optString("name");
                        payMember.content = item.optString("content");
                        payMember.icon = item.optString("icon");
                        payMember.url = item.optString("url");
                        // Only one member is kept; a later pay_member entry replaces an earlier
                        // one.
                        r.payMember = payMember;
                    } else if (TextUtils.equals(style, PayCategory.STYLE)) {
                        PayCategory payCategory = new PayCategory();
                        String name = item.optString("name");
                        // The channel is chosen from substrings of the display name, and the
                        // CATEGORY_ALIPAY substring is checked before the CATEGORY_WXPAY one. A
                        // name containing both therefore becomes CATEGORY_ALIPAY, and a name
                        // containing neither is dropped without adding a category.
                        if (name.contains("支付宝")) {
                            payCategory.category = PayCategory.CATEGORY_ALIPAY;
                            payCategory.url = item.optString("url");
                            r.payCategories.add(payCategory);
                        } else if (name.contains("微信")) {
                            payCategory.category = PayCategory.CATEGORY_WXPAY;
                            payCategory.url = item.optString("url");
                            r.payCategories.add(payCategory);
                        }
                    }
                }
            }
            JSONArray coupons = json.optJSONArray("coupons");
            if (coupons != null) {
                for (int i = 0; i < coupons.length(); i++) {
                    JSONObject item = coupons.getJSONObject(i);
                    PayCoupon payCoupon = new PayCoupon();
                    payCoupon.id = item.optString("id");
                    payCoupon.price = item.optInt("price");
                    payCoupon.name = item.optString("name");
                    payCoupon.description = item.optString("description");
                    payCoupon.is_get = item.optString("is_get");
                    payCoupon.price_title = item.optString("price_title");
                    payCoupon.time = item.optString("time");
                    // The first coupon starts selected, matching UICurrentSelect below.
                    if (i == 0) {
                        payCoupon.UISelect = true;
                    }
                    r.payCoupons.add(payCoupon);
                }
            }
            // Example: price 100 with coupons priced 30 and 50 gives payCoupon.price 30,
            // UICurrentSelect set to the 30 coupon, and payTotal.price 70. With no coupons,
            // payCoupon stays null and the total equals price.
            if (r.payCoupons.size() > 0) {
                PayItemCoupon ipc = new PayItemCoupon();
                r.payCoupon = ipc;
                ipc.name = "课程优惠";
                ipc.price = r.payCoupons.get(0).price;
                r.UICurrentSelect = r.payCoupons.get(0);
            }
            // The total is always created, even when there are no items or coupons.
            PayItemTotal ipt = new PayItemTotal();
            r.payTotal = ipt;
            ipt.name = "合计";
            ipt.price = r.price;
            if (r.payCoupons.size() > 0) {
                r.payTotal.price = r.payTotal.price - r.payCoupons.get(0).price;
            }
        } catch (Exception e) {
            return null;
        }
        return r;
    }
}
