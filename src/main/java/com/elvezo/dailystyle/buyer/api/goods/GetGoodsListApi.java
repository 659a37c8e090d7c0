/*
 * Requests several products at once with a POST to products/products/list. The ids are sent as one
 * comma-joined string, and the reply's data array is kept raw in array. This URL carries no
 * timestamp query.
 */
package com.elvezo.dailystyle.buyer.api.goods;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsListApi extends BaseRestApi {

    public JSONArray array;
    public List<String> ids;

    public GetGoodsListApi(List<String> ids) {
        super(UrlHelper.getRestApiUrl("products/products/list"), RestApi.HttpMethod.POST);
        this.ids = ids;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
        // Throws ClassCastException if data is not an array; otherwise always reports success.
        array = (JSONArray) jsonObject.get("data");
        return true;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject json = new JSONObject();

        // For ids [a, b, c] the loop builds "a,b,c", because a comma follows every element except
        // the last. An empty list gives "", and a null list throws NullPointerException.
        String pids = "";
        for(int i = 0 ; i < ids.size(); ++i){
            pids += ids.get(i);
            if(i != ids.size() -1){
                pids += ",";
            }
        }
        json.put("pids", pids);
        return json;
    }

    @Override
    protected boolean isMock() {
        return false;
    }
}
