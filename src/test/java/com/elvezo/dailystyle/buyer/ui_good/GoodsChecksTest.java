package com.elvezo.dailystyle.buyer.ui_good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.SkuHelper;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.model.Sku;
import com.elvezo.dailystyle.buyer.model.SkuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** SkuHelper's rules and the add-to-cart sheet's checks. */
@RunWith(RobolectricTestRunner.class)
public class GoodsChecksTest {

    private static SkuItem item(String id, String color, String size, int number, float price) {
        SkuItem item = new SkuItem();
        item.sku_id = id;
        item.sku_value = new String[]{color, size};
        item.number = number;
        item.price = price;
        return item;
    }

    private static Product product() {
        Product product = new Product();
        product._id = "t1";
        product.title = "测试商品";
        product.sku = new Sku();
        product.sku.sku_name = new String[]{"颜色", "尺码"};
        product.sku.sku_items = new ArrayList<>(Arrays.asList(
                item("r-s", "红", "S", 5, 100), item("r-m", "红", "M", 0, 120), item("b-m", "蓝", "M", 3, 150)));
        return product;
    }

    @Test
    public void skuHelperRules() {
        Product product = product();
        SkuHelper sku = SkuHelper.getInstance();
        sku.prepareWithSku(product.sku);
        assertEquals("{颜色=[红, 蓝], 尺码=[S, M]}", SkuHelper.getValue(product.sku).toString());
        assertEquals(0, sku.getState("M", 1));
        sku.selectSku("红", 0);
        assertEquals(1, sku.getState("红", 0));
        assertEquals(2, sku.getState("M", 1)); // red M has no stock
        assertNull(sku.getSelectedSku());
        sku.selectSku("S", 1);
        assertEquals("r-s", sku.getSelectedSku().sku_id);
        sku.selectSku("红", 0); // choosing it again clears it
        assertNull(sku.getSelectedSku());
        assertEquals("100.00-150.00", sku.priceText(product));
        assertFalse(SkuHelper.stockEmpty(product));
        for (SkuItem i : product.sku.sku_items) {
            i.number = 0;
        }
        assertTrue(SkuHelper.stockEmpty(product));
    }

    @Test
    public void addNeedsSkuAndQuantityUnderStock() {
        Intent intent = new Intent().putExtra("data", product());
        AddToCartActivty sheet = Robolectric.buildActivity(AddToCartActivty.class, intent).setup().get();
        Button add = (Button) sheet.findViewById(R.id.add_to_cart);
        EditText num = (EditText) sheet.findViewById(R.id.txt_num);
        num.setText("2");
        idle();
        assertFalse("no SKU chosen", add.isEnabled());

        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.layout_spcification);
        clickTag(rows.getChildAt(0), "红");
        clickTag(rows.getChildAt(1), "S");
        assertEquals("当前库存5", ((TextView) sheet.findViewById(R.id.skuCountEditView)).getText().toString());
        num.setText("2");
        idle();
        assertTrue(add.isEnabled());
        num.setText("6");
        idle();
        assertFalse("over stock", add.isEnabled());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tag with this text in one attribute row. */
    static void clickTag(View row, String text) {
        ViewGroup flow = (ViewGroup) row.findViewById(R.id.flow_layout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            View tag = flow.getChildAt(i);
            TextView label = tag instanceof TextView ? (TextView) tag : (TextView) ((ViewGroup) tag).getChildAt(0);
            if (label.getText().toString().equals(text)) {
                tag.performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + text);
    }
}
