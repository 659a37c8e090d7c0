/*
 * Fetches full-cut promotion activities for the given product ids with a GET to
 * coupon/fullcut/product/{pids}, building a CouponItem marked type false from each result entry.
 * Unlike the coupon lookup, activity_id is read as a string and display is decoded as bit flags.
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

public class fullcut_list_by_pids_api extends BaseRestApi {
    /**
     * Parsing appends to this list, so a second parse on the same object repeats the items.
     */
    public ArrayList<CouponItem> couponItems = new ArrayList<>();

    public fullcut_list_by_pids_api(String pids) {
        super(UrlHelper.getRestApiUrl("coupon/fullcut/product/" + pids + "?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
        JSONArray results = JSONUtils.getJSONArray(jsonObject, "result", null);
        for (int index = 0; index < results.length(); index++) {
            JSONObject itemJson = results.getJSONObject(index);
            CouponItem item = new CouponItem();
            item.activity_name = itemJson.getString("activity_name");
            item.activity_id = itemJson.getString("activity_id");
            item.activity_url = UrlHelper.invaite_coupon_html(item.activity_id);
            // Example: display 3 sets both showTitle and showAdv, 2 sets only the title, 1 sets
            // only the advertisement, and 0 sets neither.
            int displayFlag = itemJson.getInt("display");
            // bit 2: show title, bit 1: show advertisement
            item.showTitle = ((displayFlag & 2) != 0);
            item.showAdv = ((displayFlag & 1) != 0);
            // false marks full-cut items, setting them apart from coupon items built with true.
            item.type = false;
            couponItems.add(item);
        }
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }
}
