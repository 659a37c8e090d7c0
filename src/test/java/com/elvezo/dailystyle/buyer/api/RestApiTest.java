package com.elvezo.dailystyle.buyer.api;

import static com.elvezo.dailystyle.buyer.Device.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.api.auth.LoginApi;
import com.elvezo.dailystyle.buyer.api.search.GetHotSearch;
import com.elvezo.dailystyle.buyer.api.sms.GetMsmApi;
import com.elvezo.dailystyle.buyer.api.users.GetCartCountApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.enums.RestApiCode;

import backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The REST path's faults against the stub backend: BaseRestApi's result codes, ApiHelper.callApi's
 * callback on the main thread and filterError's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    /**
     * The stub backend is started before its state is reset, so every test begins from the same
     * seeded data.
     */
    @Before
    public void server() {
        StubBackend.start();
        StubBackend.reset();
        // MainActivity makes the live socket on the main thread before any call can log out
        AppContext.getInstance().getSocketIo();
    }

    @After
    public void serverBackUp() {
        // errorsComeBackAsTheAppsMessages stops the stub backend, so it is started again here to
        // keep later tests from finding it down.
        StubBackend.start();
    }

    /** ApiHelper.callApi, waiting for its callback, which must come on the main thread. */
    static <T extends BaseRestApi> T callApi(T api) {
        // A one-slot array lets the lambda write to it. Null means no callback has come yet; true
        // or false records whether it ran on the main thread.
        final Boolean[] onMain = {null};
        ApiHelper.callApi(api, a -> onMain[0] = Looper.myLooper() == Looper.getMainLooper());
        // The call gets a 20-second limit, so a lost callback fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 20000;
        while (onMain[0] == null) {
            if (System.currentTimeMillis() > end) {
                fail("no callback");
            }
            // The main looper is drained so that callbacks posted to it run. The yield gives the
            // worker thread time to finish the request.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(onMain[0]);
        return api;
    }

    static String shown(BaseRestApi api) {
        // filterError returns false for a failed call. Its toast is posted, so the looper is idled
        // before the toast is read.
        assertFalse(ApiHelper.filterError(api));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void errorsComeBackAsTheAppsMessages() {
        LoginApi wrong = callApi(new LoginApi(USER, "000000"));
        assertEquals(RestApiCode.RestApi_Failed, ((BaseRestApi) wrong).code); // LoginApi.code is the SMS code
        assertEquals("验证码错误或已过期", shown(wrong));

        // signed in here, then again elsewhere: the token stored here is stale
        Device.login();
        // This asks for an SMS code, so that lastSmsCode has one for this user.
        callApi(new GetMsmApi(USER, ""));
        assertTrue(callApi(new LoginApi(USER, StubBackend.lastSmsCode(USER))).isSuccessed());
        GetCartCountApi stale = callApi(new GetCartCountApi());
        assertEquals(RestApiCode.RestApi_InvalidToken, stale.code);
        assertEquals("请重新登录", shown(stale));
        // An invalid token also logs the app out.
        assertFalse(AppContext.getInstance().isLogin());

        // With the backend stopped, the call fails with an exception rather than with a result
        // code.
        StubBackend.stop();
        GetHotSearch down = callApi(new GetHotSearch());
        assertNotNull(down.exception());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.api_error), shown(down));
    }
}
