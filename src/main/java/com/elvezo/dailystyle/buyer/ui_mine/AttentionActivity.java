/*
 * Shows a screen asking the user to pick a category to follow, built from attention_activity with
 * two clickable views. The canBack extra, set through startActivity, controls leaving the screen
 * by going back. When it is true, onCreate registers the back control. When it is false, onKeyDown
 * swallows the hardware back key.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

/**
 * 介绍: 关注女人还是男人
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.attention_m, click = true)
    private View attentionM;
    @InjectView(id = R.id.attention_w,click = true)
    private View attentionW;

    @InjectBundleExtra(key = "canBack")
    private Boolean canBack = true;

    /**
     * Passing a null canBack puts a null extra; the field then holds null and the checks below
     * would unbox it.
     */
    public static void startActivity(Context context, Boolean canBack) {
        Intent intent = new Intent(context, AttentionActivity.class);
        intent.putExtra("canBack", canBack);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("请选择关注的分类");
        // With canBack false no back control is registered, so together with onKeyDown the screen
        // offers no way back.
        if (canBack) {
            registerBack();
        }

    }

    @Override
    protected View onCreateContentView() {
        return getLayoutInflater().inflate(
                R.layout.attention_activity, null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_m:
                break;
            case R.id.attention_w:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key and the activity stays open; other keys, and back when
        // canBack is true, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
