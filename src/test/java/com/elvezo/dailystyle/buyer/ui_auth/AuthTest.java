/*
 * Runs the sign-in flows through their screens and ApiHelper against a stub backend that @Before
 * starts and resets for each test. The flows are SMS login through Device.login, registration on
 * SubmitAuthInfoActivity, a QZone sign-in that leads to BindPhoneActivity, and a code login
 * through wxlogin, plus the toasts for bad input and server refusals. The helpers type into views
 * by id, read the latest toast after draining the main looper, and build the register screen with
 * its title extra. @After clears the QZone account a test set on ShareSDK.
 */
package com.elvezo.dailystyle.buyer.ui_auth;

import static com.elvezo.dailystyle.buyer.Device.USER;
import static com.elvezo.dailystyle.buyer.Device.smsCode;
import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_auth.register.SubmitAuthInfoActivity;
import com.elvezo.foundation.notification.NotificationCenter;

import backend.StubBackend;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Login, register and binding screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Before
    public void server() {
        StubBackend.start();
        StubBackend.reset();
    }

    @After
    public void signOut() {
        // Null arguments remove the account that bindPhoneAfterThirdPartySignIn sets, so a test
        // expecting no signed-in third party does not find one left over.
        ShareSDK.setAccount(QZone.NAME, null, null, null);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing toast into the text "null", so the equals checks inside
        // the waitFor lambdas never fail on a null before a toast has been shown.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static SubmitAuthInfoActivity register() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SubmitAuthInfoActivity.class);
        return Robolectric.buildActivity(SubmitAuthInfoActivity.class, i.putExtra("title", "注册")).setup().get();
    }

    @Test
    public void smsQuickLogin() {
        Device.login();
        User user = AppContext.getInstance().userPref().getUserInfo();
        assertEquals("10001", user.aid);
        assertEquals(USER, AppContext.getInstance().appPref().userAccount());
        AppContext.getInstance().onLogout();
        assertFalse(AppContext.getInstance().isLogin());
    }

    @Test
    public void registerWithSmsCode() {
        SubmitAuthInfoActivity a = register();
        smsCode(a, "13900000005", R.id.edt_input_checkcode);
        type(a, R.id.edt_set_pwd, "abcdef");
        a.findViewById(R.id.txt_submit).performClick();
        // Submitting completes asynchronously, so the test waits for the screen to finish before
        // reading the stored user and the password the backend saved.
        waitFor(a::isFinishing);
        assertEquals("13900000005", AppContext.getInstance().userPref().getUserInfo().mobile);
        assertEquals("abcdef", StubBackend.password("13900000005"));
    }

    @Test
    public void bindPhoneAfterThirdPartySignIn() {
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("nickname", "QQ友");
        ShareSDK.setAccount(QZone.NAME, "qq-open-7", "qq-token", profile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_qq_login).performClick();
        // A one-slot array lets the lambda keep the started intent, since a lambda can only
        // capture effectively final locals; the poll ends at the first started activity.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(BindPhoneActivity.class.getName(), next[0].getComponent().getClassName());

        // The binding screen is built from the exact intent LoginActivity started, so any extras
        // the sign-in put there reach it; the openid asserted below is the one given to ShareSDK.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next[0]).setup().get();
        smsCode(bind, "13900000007", R.id.edt_code);
        bind.findViewById(R.id.btn_submit).performClick();
        waitFor(bind::isFinishing);
        User user = AppContext.getInstance().userPref().getUserInfo();
        assertEquals("13900000007", user.mobile);
        assertEquals("qq-open-7", user.qq_openid);
    }

    @Test
    public void weChatCodeSignsInItsBoundAccount() {
        User[] signedIn = new User[1];
        // The callback stores the user on success and an empty User on failure, so signedIn
        // becomes non-null either way and the wait ends; a failure then shows as an aid mismatch
        // rather than a timeout.
        ApiHelper.wxlogin(false, "wxcode-10002", (success, api) -> signedIn[0] = success ? api.getUser() : new User());
        waitFor(() -> signedIn[0] != null);
        assertEquals("10002", signedIn[0].aid);
    }

    @Test
    public void inputRulesAndServerErrors() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_account, "12345678901");
        type(login, R.id.edt_code, "1234");
        login.findViewById(R.id.btn_submit).performClick();
        // The toast is read without waiting on the backend, so this message must come from a check
        // made on the screen itself.
        assertEquals(login.getString(R.string.login_account_hint1), toast());
        // no third-party account signed in: the app's own message, no binding screen
        login.findViewById(R.id.btn_qq_login).performClick();
        assertEquals("授权出了一点问题,稍后再试", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppContext.getInstance().isLogin());

        SubmitAuthInfoActivity reg = register();
        // a code pushed in before any was asked for still fills the field
        NotificationCenter.defaultCenter.postNotification("messagecode", "246810");
        assertEquals("246810", ((TextView) reg.findViewById(R.id.edt_input_checkcode)).getText().toString());
        reg.findViewById(R.id.btn_get_checkcode).performClick();
        assertEquals("请输入您的手机号", toast());
        smsCode(reg, "13900000006", R.id.edt_input_checkcode);
        type(reg, R.id.edt_set_pwd, "123");
        reg.findViewById(R.id.txt_submit).performClick();
        // A three-character password is refused with the length message before the valid
        // six-character one is tried.
        assertEquals("密码长度最少6位!", toast());
        type(reg, R.id.edt_set_pwd, "abcdef");
        type(reg, R.id.edt_input_checkcode, "000000");
        reg.findViewById(R.id.txt_submit).performClick();
        // Server refusals arrive later, so these toasts are polled: first a wrong code, then USER,
        // a number the stub backend already has registered.
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        type(reg, R.id.edt_input_phone, USER);
        reg.findViewById(R.id.txt_submit).performClick();
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));
        assertFalse(reg.isFinishing());
    }
}
