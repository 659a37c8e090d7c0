/*
 * Stand-in for the Alibaba IM SDK's chat screen: shows whom the chat is with. No messages are
 * exchanged, as there is no IM server here.
 */
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChattingActivity extends Activity {
    public static final String EXTRA_CONTACT = "contact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("客服 " + getIntent().getStringExtra(EXTRA_CONTACT));
        setContentView(text);
    }
}
