package com.elvezo.dailystyle.buyer.common.helper;

import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.model.Sku;
import com.elvezo.dailystyle.buyer.model.SkuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * SKU choice of one product: the values of each attribute (sku_name), which value is chosen per
 * attribute, which SKU a full choice gives, and the price texts of a product.
 * A value is state 0 (choosable), 1 (chosen) or 2 (no SKU in stock has it together with the
 * values chosen on the other attributes).
 */
public class SkuHelper {

    /**
     * One shared choice: prepareWithSku must run for each product shown, or the previous product's
     * choice stays.
     */
    private static SkuHelper instance;

    private Sku sku;
    private String[] selected = new String[0];

    public static SkuHelper getInstance() {
        if (instance == null) {
            instance = new SkuHelper();
        }
        return instance;
    }

    /**
     * Starts a new choice on this SKU set; nothing is chosen.
     */
    public void prepareWithSku(Sku sku) {
        this.sku = sku;
        // A null SKU set or name list gives an empty choice, for which getSelectedSku always
        // returns null.
        int size = sku != null && sku.sku_name != null ? sku.sku_name.length : 0;
        selected = new String[size];
    }

    /**
     * Attribute name to its values, in the order the SKU items first name them.
     */
    public static LinkedHashMap<String, ArrayList<String>> getValue(Sku sku) {
        LinkedHashMap<String, ArrayList<String>> result = new LinkedHashMap<>();
        if (sku == null || sku.sku_name == null) {
            return result;
        }
        for (int i = 0; i < sku.sku_name.length; i++) {
            ArrayList<String> values = new ArrayList<>();
            for (SkuItem item : items(sku)) {
                // Items with too few values are skipped for that attribute; each value is kept
                // once. Example: names [color,size] and items [red,S],[red,M],[blue,S] give color
                // [red,blue], size [S,M].
                if (item.sku_value != null && i < item.sku_value.length && !values.contains(item.sku_value[i])) {
                    values.add(item.sku_value[i]);
                }
            }
            result.put(sku.sku_name[i], values);
        }
        return result;
    }

    public int getState(String value, int index) {
        // Chosen wins over stock: a chosen value reads 1 even when no item with it has stock left.
        if (index < selected.length && value.equals(selected[index])) {
            return 1;
        }
        for (SkuItem item : items(sku)) {
            // Choosable when some item in stock has this value and agrees with the other chosen
            // attributes; the choice at index itself is ignored, so the user can switch it.
            if (item.number > 0 && matches(item, value, index)) {
                return 0;
            }
        }
        return 2;
    }

    /**
     * Chooses the value for the attribute at index; choosing the chosen value again clears it.
     */
    public void selectSku(String value, int index) {
        // An index past the attributes is ignored.
        if (index >= selected.length) {
            return;
        }
        selected[index] = value.equals(selected[index]) ? null : value;
    }

    /**
     * The SKU item that the values chosen on every attribute give, or null.
     */
    public SkuItem getSelectedSku() {
        if (selected.length == 0) {
            return null;
        }
        for (String s : selected) {
            if (s == null) {
                return null;
            }
        }
        for (SkuItem item : items(sku)) {
            // Stock is not checked here: the first item with all chosen values is returned even
            // with number 0.
            if (matches(item, null, -1)) {
                return item;
            }
        }
        return null;
    }

    public String priceText(Product product) {
        // max starts at -1, so no items leave it negative and the product's own price is shown.
        // Example: prices 59 and 99 give "59.00-99.00".
        float min = Float.MAX_VALUE, max = -1;
        for (SkuItem item : items(product.sku)) {
            min = Math.min(min, item.price);
            max = Math.max(max, item.price);
        }
        return max < 0 ? String.format("%.02f", product.price) : rangeText(min, max);
    }

    public String marketPriceText(Product product) {
        float min = Float.MAX_VALUE, max = -1;
        for (SkuItem item : items(product.sku)) {
            min = Math.min(min, item.market_price);
            max = Math.max(max, item.market_price);
        }
        // Without items there is no market price text at all.
        return max < 0 ? "" : rangeText(min, max);
    }

    /**
     * True when no SKU of the product has any stock left.
     */
    public static boolean stockEmpty(Product product) {
        // Also true for a product with no SKU items.
        for (SkuItem item : items(product.sku)) {
            if (item.number > 0) {
                return false;
            }
        }
        return true;
    }

    private static String rangeText(float min, float max) {
        // Exact compare: items all priced 99 give "99.00" rather than "99.00-99.00".
        return min == max ? String.format("%.02f", min) : String.format("%.02f-%.02f", min, max);
    }

    /**
     * Whether the item has the chosen values on every attribute but index, and value at index
     * (index -1: the chosen values on all attributes).
     */
    private boolean matches(SkuItem item, String value, int index) {
        // An item with fewer values than there are attributes never matches.
        if (item.sku_value == null || item.sku_value.length < selected.length) {
            return false;
        }
        for (int i = 0; i < selected.length; i++) {
            String want = i == index ? value : selected[i];
            // An unchosen attribute (null) accepts any value.
            if (want != null && !want.equals(item.sku_value[i])) {
                return false;
            }
        }
        return true;
    }

    private static ArrayList<SkuItem> items(Sku sku) {
        // An empty list in place of null, so the loops need no check.
        return sku != null && sku.sku_items != null ? sku.sku_items : new ArrayList<SkuItem>();
    }
}
