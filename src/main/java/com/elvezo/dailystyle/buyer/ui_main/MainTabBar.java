/*
 * Draws the bottom navigation bar: four radio buttons inflated from a layout, plus a cart-count
 * badge. Taps go through onClick. For a logged-out user, the cart and mine buttons open the login
 * screen instead. Otherwise onClick finds the button's position in the tab group and calls
 * setChecked, which unchecks every button, checks the chosen one, logs an analytics event and
 * passes the index to the TabBar base through onClickIndex. A button may sit directly in the group
 * or one level down inside a wrapper, and every lookup handles both cases.
 */
package com.elvezo.dailystyle.buyer.ui_main;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.model.DynamicMenuItem;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.base.TabBar;
import com.umeng.analytics.MobclickAgent;

public class MainTabBar extends TabBar implements View.OnClickListener {


    private ViewGroup group;
    private RadioButton _markRadioButton;
    private RadioButton _classRadioButton;
    private RadioButton _cartRadioButton;
    private RadioButton _mineRadioButton;
    private StateListDrawable topImage;
    private DynamicMenuItem dynamicItem;
    private TextView _badgeTextView;


    /**
     * Counts above 99 show as "99+", and zero or negative counts hide the badge. The add-to-cart
     * animation plays only when the count differs from the text shown before. For example, posting
     * 3 twice animates only the first time.
     */
    public void setBadge(int count) {
        if (count > 0) {

            String oldText = _badgeTextView.getText().toString();

            _badgeTextView.setVisibility(View.VISIBLE);
            String text = count > 99 ? "99+":String.valueOf(count);
            _badgeTextView.setText(text);
            if(!(""+count).equals(oldText)) {
                _badgeTextView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.goods_add2cart));

            }
        } else {
            _badgeTextView.setVisibility(View.GONE);
        }
    }

    public MainTabBar(Context context) {
        super(context);
    }

    @Override
    protected void initWithContext(Context context) {
        // With attachToRoot set to true, the layout's views go under this bar, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this, true);
        group = (ViewGroup) this.findViewById(R.id.tab_group);

        _markRadioButton = (RadioButton) findViewById(R.id.radio_market);     // 首页
        _classRadioButton = (RadioButton) findViewById(R.id.radio_class);     // 分类
        _cartRadioButton = (RadioButton) findViewById(R.id.radio_car);         // 购物车
        _mineRadioButton = (RadioButton) findViewById(R.id.radio_mine);

        _markRadioButton.setOnClickListener(this);      // 首页
        _classRadioButton.setOnClickListener(this);      // 分类
        _cartRadioButton.setOnClickListener(this);            // 购物车
        _mineRadioButton.setOnClickListener(this);  // 我的

        _badgeTextView = (TextView) findViewById(R.id.badge);

        // Starts on tab 0. This also logs a click event and calls onClickIndex(0).
        setChecked(0);
    }

    /**
     * The index is a child position in the group. A child that is not a RadioButton is treated as
     * a wrapper, and its first child is the button. For example, index 2 with a container at
     * position 2 checks that container's first child.
     */
    public void setChecked(int index) {
        clearCheck();
        int position = index;
        RadioButton button;
        if(!(group.getChildAt(position) instanceof RadioButton)){
            button = (RadioButton) ((ViewGroup)group.getChildAt(position)).getChildAt(0);
        }else{
            button = (RadioButton) group.getChildAt(position);
        }
        button.setChecked(true);
        // Logs an event on every selection, including the initial setChecked(0) and calls made
        // from MainActivity.
        MobclickAgent.onEvent(AppContext.getInstance(),
                "Event_Click", "点击" + button.getText() + "导航");
        onClickIndex(position);
    }

    /**
     * Applies the same wrapper rule as setChecked, so wrapped buttons are unchecked too.
     */
    public void clearCheck() {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button;
            if(!(group.getChildAt(i) instanceof RadioButton)){
                button = (RadioButton) ((ViewGroup)group.getChildAt(i)).getChildAt(0);
            }else{
                button = (RadioButton) group.getChildAt(i);
            }
            button.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // For a logged-out user, the cart and mine buttons undo the tap's check and open the login
        // screen instead of switching tabs.
        if (v == _cartRadioButton && !AppContext.getInstance().isLogin()) {
            _cartRadioButton.setChecked(false);
            LoginActivity.startActivity(this.getContext());
        } else if (v == _mineRadioButton && !AppContext.getInstance().isLogin()) {
            _mineRadioButton.setChecked(false);
            LoginActivity.startActivity(this.getContext());
        }else {
            RadioButton btn = (RadioButton) v;
            int index=group.indexOfChild(v);
            // the button may be wrapped in a container inside the group
            if(index==-1)
                index = group.indexOfChild((View) v.getParent());
            setChecked(index);
            String tagName = btn.getText()+"";
            // Sent after setChecked, with the button's label as tagName in a hand-built string.
            new PostStatictics("底部导航栏","点击","{tagName:\""+tagName+"\"}").send();

        }
    }
    /**
     * Behaves as a tap on the home button, so it follows the same login, selection and statistics
     * path.
     */
    public void backHome(){
        onClick(_markRadioButton);
    }

}
