/*
 * Opens GoodsDetailActivity through Device.launch, with a product id in the title extra, and
 * checks it against the stub backend's data, which @Before starts and resets for each test. One
 * test reads the coupon and activity texts, the title and the price range from the brief fragment,
 * and the recommended list. The other signs in and picks a SKU on the add-to-cart sheet the detail
 * opens. It then raises the quantity twice and waits for the cart badge to move from 1 to 3.
 */
package com.elvezo.dailystyle.buyer.ui_good;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;

import backend.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The goods detail screen and adding a chosen SKU to the cart, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Before
    public void server() {
        StubBackend.start();
        StubBackend.reset();
    }

    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        Device.collect(a.findViewById(id), out);
        return out;
    }

    static Activity open(Device device, String pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        return device.launch(intent.putExtra("title", pid));
    }

    @Test
    public void detailShowsTheProductWithItsCoupons() {
        Activity detail = open(new Device(), "p1001");
        // The activity row may be absent or hidden until the detail has loaded, so both the null
        // check and the visibility are polled.
        waitFor(() -> detail.findViewById(R.id.layout_activity) != null
                && detail.findViewById(R.id.layout_activity).getVisibility() == View.VISIBLE);
        List<String> activities = texts(detail, R.id.layout_activity);
        assertTrue(activities.toString(), activities.contains("新人券 满200减20"));
        assertTrue(activities.contains("夏装满399减40"));
        View brief = ((GoodsDetailActivity) detail).goodsBriefFragment.getView();
        assertEquals("真丝印花连衣裙", ((TextView) brief.findViewById(R.id.txt_title)).getText().toString());
        // The price is shown as a range, the lowest and highest SKU prices with two decimals each.
        assertEquals("399.00-429.00", ((TextView) brief.findViewById(R.id.txt_price)).getText().toString());
        // guess you like: the best sellers in stock, a row of three
        waitFor(() -> texts(detail, R.id.guess_listview).contains("￥259.00"));
    }

    @Test
    public void chosenSkuAddedRaisesTheCartCount() {
        Device.login(); // seeded, one item in the cart

        Device device = new Device();
        Activity detail = open(device, "p1001");
        TextView badge = detail.findViewById(R.id.badge);
        // Waits for the seeded single item on the badge and for the add button to be enabled with
        // its normal label, so the click below acts on loaded data.
        waitFor(() -> "1".equals(badge.getText().toString()) && detail.findViewById(R.id.txt_add_car).isEnabled()
                && "加入购物车".equals(((TextView) detail.findViewById(R.id.txt_add_car)).getText().toString()));

        detail.findViewById(R.id.txt_add_car).performClick();
        Activity sheet = device.next(5000);
        assertTrue(sheet instanceof AddToCartActivty);
        ViewGroup rows = sheet.findViewById(R.id.layout_spcification);
        GoodsChecksTest.clickTag(rows.getChildAt(0), "青花");
        GoodsChecksTest.clickTag(rows.getChildAt(1), "S");
        // Each tap is followed by an idle so the quantity update lands; the badge is expected to
        // go from 1 to 3, so the quantity added must be 2.
        for (int i = 0; i < 2; i++) {
            sheet.findViewById(R.id.iv_add).performClick();
            GoodsChecksTest.idle();
        }
        sheet.findViewById(R.id.add_to_cart).performClick();
        waitFor(() -> "3".equals(badge.getText().toString()));
        // Checked after the badge changes, so the add request has completed when the sheet is
        // expected to be finishing.
        assertTrue(sheet.isFinishing());
    }
}
