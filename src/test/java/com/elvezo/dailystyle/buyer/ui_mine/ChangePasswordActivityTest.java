package com.elvezo.dailystyle.buyer.ui_mine;

import static com.elvezo.dailystyle.buyer.Device.call;
import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void changePassword() throws Exception {
        StubBackend.start();
        StubBackend.reset();
        GetTokenApi login = call(new GetTokenApi("13800000001", "123456"));
        assertTrue(login.isSuccessed());
        String oldToken = login.user_info.tokencode;
        AppContext.getInstance().onLogin(login.user_info);

        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.edt_password)).setText("123456");
        ((TextView) a.findViewById(R.id.edt_new_password)).setText("654321");
        ((TextView) a.findViewById(R.id.edt_input_again)).setText("654321");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        // the new token goes with later calls
        assertNotEquals(oldToken, AppContext.getInstance().userPref().getUserInfo().tokencode);
        assertNotEquals(RestApiCode.RestApi_InvalidToken, call(new AutoLoginApi()).code);
        assertFalse(call(new GetTokenApi("13800000001", "123456")).isSuccessed());
        assertTrue(call(new GetTokenApi("13800000001", "654321")).isSuccessed());
    }
}
