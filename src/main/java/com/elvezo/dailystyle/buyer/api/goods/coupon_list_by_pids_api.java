/*
 * Fetches coupon activities for the given product ids with a GET to coupon/coupons/product/{pids}.
 * Each entry of the reply's result array becomes a CouponItem marked type true. The items
 * accumulate in couponItems, which starts empty.
 */
package com.elvezo.dailystyle.buyer.api.goods;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.CouponItem;
import com.elvezo.foundation.util.JSONUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class coupon_list_by_pids_api extends BaseRestApi {
    /**
     * Parsing appends rather than replaces, so parsing twice on the same object duplicates the
     * items.
     */
    public ArrayList<CouponItem> couponItems = new ArrayList<>();

    public coupon_list_by_pids_api(String pids) {
        super(UrlHelper.getRestApiUrl("coupon/coupons/product/" + pids + "?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
        JSONArray results = JSONUtils.getJSONArray(jsonObject, "result", null);
        for (int index = 0; index < results.length(); index++) {
            JSONObject itemJson = results.getJSONObject(index);
            CouponItem item = new CouponItem();
            item.activity_name = itemJson.getString("activity_name");
            // activity_id is read as a number and turned into a string, so 42 becomes "42" before
            // the activity URL is built from it.
            item.activity_id = itemJson.getInt("activity_id")+"";
            item.activity_url = UrlHelper.invaite_coupon_html(item.activity_id);
            // display is compared with 1 as a whole value, unlike the bit flags read for full-cut
            // items: 1 shows the title, while any other value, 3 included, hides it.
            int displayFlag = itemJson.getInt("display");
            item.showTitle = (displayFlag == 1);
            // true marks coupon items; full-cut items are built with false.
            item.type = true;
            couponItems.add(item);
        }
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }
}
