/*
 * Checks AddToCartActivty's enabling rules with a product built in memory, so no backend is
 * involved. The add button must stay off until a value is picked in every attribute row and the
 * quantity is within the chosen SKU's stock. Two helpers are shared with GoodsDetailTest: idle
 * drains the main looper so posted UI updates land, and clickTag taps a tag by its label inside
 * one row's flow layout.
 */
package com.elvezo.dailystyle.buyer.ui_good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.model.Sku;
import com.elvezo.dailystyle.buyer.model.SkuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The add-to-cart sheet's checks. */
@RunWith(RobolectricTestRunner.class)
public class GoodsChecksTest {

    private static SkuItem item(String id, String color, String size, int number, float price) {
        SkuItem item = new SkuItem();
        item.sku_id = id;
        // sku_value holds one value per entry of product.sku.sku_name, in the same order.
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
    public void addNeedsSkuAndQuantityUnderStock() {
        Intent intent = new Intent().putExtra("data", product());
        AddToCartActivty sheet = Robolectric.buildActivity(AddToCartActivty.class, intent).setup().get();
        Button add = sheet.findViewById(R.id.add_to_cart);
        EditText num = sheet.findViewById(R.id.txt_num);
        num.setText("2");
        // The main looper is drained before each check so any update posted by the text change has
        // run.
        idle();
        assertFalse("no SKU chosen", add.isEnabled());

        ViewGroup rows = sheet.findViewById(R.id.layout_spcification);
        clickTag(rows.getChildAt(0), "红");
        clickTag(rows.getChildAt(1), "S");
        // With r-s chosen its stock of 5 is shown, so quantity 2 must enable the button and
        // quantity 6 must disable it.
        assertEquals("当前库存5", ((TextView) sheet.findViewById(R.id.skuCountEditView)).getText().toString());
        num.setText("2");
        idle();
        assertTrue(add.isEnabled());
        num.setText("6");
        idle();
        assertFalse("over stock", add.isEnabled());
    }

    @Test
    public void sheetOpensWithoutAProduct() {
        AddToCartActivty sheet = Robolectric.buildActivity(AddToCartActivty.class, new Intent()).setup().get();
        // With no data extra the sheet must still open, building no attribute rows.
        assertEquals(0, ((ViewGroup) sheet.findViewById(R.id.layout_spcification)).getChildCount());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tag with this text in one attribute row. */
    static void clickTag(View row, String text) {
        ViewGroup flow = row.findViewById(R.id.flow_layout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            View tag = flow.getChildAt(i);
            // A tag is either the TextView itself or a group whose first child is the label; any
            // other shape fails the cast.
            TextView label = tag instanceof TextView ? (TextView) tag : (TextView) ((ViewGroup) tag).getChildAt(0);
            if (label.getText().toString().equals(text)) {
                tag.performClick();
                return;
            }
        }
        // Reached only when no tag in the row carries the text, so a wrong label fails here
        // instead of silently tapping nothing.
        throw new AssertionError("no tag " + text);
    }
}
