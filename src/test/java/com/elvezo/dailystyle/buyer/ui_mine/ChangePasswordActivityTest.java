package com.elvezo.dailystyle.buyer.ui_mine;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.auth.AutoLoginApi;
import com.elvezo.dailystyle.buyer.api.auth.GetTokenApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.enums.RestApiCode;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change password, signed in by password; the new token and password are kept. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    static GetTokenApi passwordLogin(String mobile, String password) throws InterruptedException {
        GetTokenApi api = new GetTokenApi(mobile, password);
        Thread t = new Thread(() -> api.call(false));
        t.start();
        t.join();
        return api;
    }

    @Test
    public void changePassword() throws Exception {
        StubBackend.start();
        StubBackend.reset();
        GetTokenApi login = passwordLogin("13800000001", "123456");
        assertTrue(login.isSuccessed());
        String oldToken = login.user_info.tokencode;
        AppContext.getInstance().onLogin(login.user_info);

        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.edt_password)).setText("123456");
        ((TextView) a.findViewById(R.id.edt_new_password)).setText("654321");
        ((TextView) a.findViewById(R.id.edt_input_again)).setText("654321");
        a.findViewById(R.id.btn_submit).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!a.isFinishing()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the new token goes with later calls
        assertNotEquals(oldToken, AppContext.getInstance().userPref().getUserInfo().tokencode);
        AutoLoginApi auto = new AutoLoginApi();
        Thread t = new Thread(() -> auto.call(false));
        t.start();
        t.join();
        assertNotEquals(RestApiCode.RestApi_InvalidToken, auto.code);
        assertFalse(passwordLogin("13800000001", "123456").isSuccessed());
        assertTrue(passwordLogin("13800000001", "654321").isSuccessed());
    }
}
