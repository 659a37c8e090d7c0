/*
 * Signs in, fills the current, new and repeated password fields, submits and waits for the screen
 * to close. It then checks that a new token was stored, that the server accepts that token and
 * that the backend now holds the new password.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import static com.elvezo.dailystyle.buyer.Device.call;
import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.auth.AutoLoginApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.enums.RestApiCode;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change password, signed in; the new token and password are kept. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void changePassword() throws Exception {
        Device.login(); // seeded password 123456
        // The token is captured before the change so the one stored afterwards can be compared
        // with it.
        String oldToken = AppContext.getInstance().userPref().getUserInfo().tokencode;

        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.edt_password)).setText("123456");
        ((TextView) a.findViewById(R.id.edt_new_password)).setText("654321");
        ((TextView) a.findViewById(R.id.edt_input_again)).setText("654321");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        // the new token goes with later calls
        assertNotEquals(oldToken, AppContext.getInstance().userPref().getUserInfo().tokencode);
        // Any answer other than the invalid-token code shows the server accepts the token now
        // stored.
        assertNotEquals(RestApiCode.RestApi_InvalidToken, call(new AutoLoginApi()).code);
        // Reads the password straight from the stub backend for the seeded user.
        assertEquals("654321", StubBackend.password(Device.USER));
    }
}
