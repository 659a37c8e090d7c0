package com.elvezo.dailystyle.buyer.ui_mine;

import static com.elvezo.dailystyle.buyer.Device.waitFor;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;

import org.robolectric.Robolectric;

/** What the mine tests share: the mine tab. */
class MineTests {

    /** The main screen, switched to the mine tab by a tap on it. */
    static MainActivity mineTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the mine tab. Its views appear only after the fragment is attached, hence the
        // wait.
        main.onClickIndex(3);
        waitFor(() -> main.findViewById(R.id.tv_username) != null);
        return main;
    }
}
