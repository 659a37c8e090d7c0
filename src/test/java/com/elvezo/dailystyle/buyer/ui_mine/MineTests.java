package com.elvezo.dailystyle.buyer.ui_mine;

import static com.elvezo.dailystyle.buyer.Device.call;
import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertTrue;

import com.elvezo.dailystyle.buyer.api.auth.GetTokenApi;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;

import backend.StubBackend;

import org.robolectric.Robolectric;

/** Steps the mine tests share: a signed-in user, the mine tab. */
class MineTests {

    /** Signs the seeded user 13800000001 in with the app's own login call, on fresh store data. */
    static void login() throws InterruptedException {
        StubBackend.start();
        StubBackend.reset();
        GetTokenApi api = call(new GetTokenApi("13800000001", "123456"));
        assertTrue(api.isSuccessed());
        AppContext.getInstance().onLogin(api.user_info);
    }

    /** The main screen, switched to the mine tab by a tap on it. */
    static MainActivity mineTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickIndex(3);
        waitFor(() -> main.findViewById(R.id.tv_username) != null);
        return main;
    }
}
