/*
 * Builds the add-to-cart sheet for one product: one row of selectable tags per specification, a
 * quantity field with plus and minus buttons, and a submit button. Tag taps go through SkuHelper,
 * which holds the current selection, and then post select_sku and update_sku_count. The
 * update_sku_count notification makes onUpdateSku redraw the image, prices and stock for the
 * selected SKU. Quantity changes pass through two Handlers: the plus/minus path writes the field,
 * and the field's TextWatcher relabels the button. onUpdateSku and onButtonState enable the button
 * only while a SKU is selected and the quantity lies between 1 and one below its stock. A
 * successful API reply posts add_cart_success and closes the sheet.
 */
package com.elvezo.dailystyle.buyer.ui_good;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.cart.AddToCartApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.SkuHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.model.Sku;
import com.elvezo.dailystyle.buyer.model.SkuItem;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.widget.SimpleTextWatcher;
import com.elvezo.foundation.widget.flow.FlowLayout;
import com.elvezo.foundation.widget.flow.TagAdapter;
import com.elvezo.foundation.widget.flow.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectResource;
import org.droidparts.annotation.inject.InjectView;

public class AddToCartActivty extends BaseActivity implements View.OnClickListener, Handler.Callback,ICallback1<BaseRestApi>{

    /**
     * Passed under the "data" extra and optional; when it is absent, initData is skipped and
     * getSku yields no specifications.
     */
    @InjectBundleExtra(key = "data", optional = true)
    private Product product;
    @InjectView(id=R.id.skuCountEditView)
    private TextView skuCountEditView;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_add_to_cart_activty);
    }

    /**
     * Kept so that onBackPressed can cancel the add-to-cart toast, which is shown just before
     * finish().
     */
    private Toast toast;
    public void onBackPressed() {
        super.onBackPressed();
        if(toast != null)
        {
            toast.cancel();
            toast = null;
        }
    }

    @InjectView(id = R.id.iv_goods_img)
    private ImageView mIvGoodsImg;
    @InjectView(id = R.id.txt_goods_price)
    private TextView mTxtGoodsPrice;
    @InjectView(id = R.id.txt_market_price)
    private TextView mTxtMarketPrice;
    @InjectView(id = R.id.txt_goods_name)
    private TextView mTxtGoodsName;
    @InjectView(id = R.id.iv_close, click = true)
    private ImageView mIvClose;
    @InjectView(id = R.id.layout_spcification)
    private LinearLayout mLayoutSpeification;
    @InjectView(id = R.id.txt_num)
    private EditText mTxtNum;
    @InjectView(id = R.id.iv_add, click = true)
    private ImageView mIvAdd;
    @InjectView(id = R.id.iv_minus, click = true)
    private ImageView mIvMinus;
    @InjectView(id = R.id.add_to_cart, click = true)
    private Button mBtAddToCart;
    @InjectResource(R.array.test_sp)
    private String[] test_sp;

    /**
     * Receives the quantity from the plus and minus buttons as msg.what and writes it into mTxtNum
     * in handleMessage.
     */
    private Handler handler = new Handler(this);
    private int stock;
    private int count;


    /**
     * Receives the quantity parsed by the text watcher as msg.what. It only relabels the button
     * and rechecks its state, so typing never rewrites the field and never re-triggers the
     * watcher.
     */
    private Handler edthandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mBtAddToCart.setText(String.format("加入购物车(%s件)", msg.what));
            onButtonState();
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Spec rows are built before initData, so SkuHelper is already prepared when onUpdateSku
        // asks it for the selection.
        initSpectification();
//        初始化数据
        if (product != null) {
            initData();
        }
        // This activity handles update_sku_count in onNotification; select_sku reaches it too but
        // only falls through to the superclass.
        NotificationCenter.defaultCenter.addListener("select_sku",this);
        NotificationCenter.defaultCenter.addListener("update_sku_count",this);
    }

    private void initData() {
        //region goods_name
        mTxtGoodsName.setText(!TextUtils.isEmpty(product.title) ? product.title : "");
        //endregion
//        数量改变监听
        mTxtNum.addTextChangedListener(new SimpleTextWatcher() {
            //            afterTextChanged,表示编辑框内容改变之后
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String num_text = mTxtNum.getText().toString();
                // An empty field counts as 0, so clearing it disables the button instead of
                // failing in parseInt.
                if (num_text.length() == 0) {
                    num_text = "0";
                }
                int number = Integer.parseInt(num_text);
                NotificationCenter.defaultCenter.addListener("update_sku_count",AddToCartActivty.this);
                // Passing the number as msg.what queues the button update on the main looper. For
                // example, typing 3 relabels the button with the count 3 and then runs
                // onButtonState.
                edthandler.sendEmptyMessage(number);
            }
        });
        // Draws the initial image, prices and button state from whatever SkuHelper reports as
        // selected.
        onUpdateSku();

    }

    /**
     * 动态设置每个标签背景
     *
     * @param checkText
     * @param ret
     */
    void setLabel(TextView checkText, int ret) {
        // ret is the tag state from SkuHelper.getState. 0 draws tab-colored text on white, 1 draws
        // white on the red button color, and any other value draws white on the tab color. The
        // click listener ignores tags in state 2.
        if (ret == 0) {
            checkText.setTextColor(getResources().getColor(R.color.tab_text_color));
            checkText.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (ret == 1) {
            checkText.setTextColor(getResources().getColor(R.color.white));
            checkText.setBackgroundColor(getResources().getColor(R.color.button_red_bg_color));
        } else {
            checkText.setTextColor(getResources().getColor(R.color.white));
            checkText.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
        }
    }

    /**
     * 初始化每个分类
     */
    private void initSpectification() {


        // SkuHelper must be prepared with this product's SKU set before getState or selectSku is
        // asked about any tag.
        SkuHelper.getInstance().prepareWithSku(getSku());
        LinkedHashMap<String, ArrayList<String>> specValues = SkuHelper.getValue(getSku());
        final LinkedHashMap<String, ArrayList<String>> selects = new LinkedHashMap<>();
        ArrayList<String> specNames = new ArrayList<String>();
        // Spec names keep the LinkedHashMap's insertion order. A name's position here becomes the
        // index handed to getState and selectSku, so the rows and SkuHelper must agree on that
        // order.
        for(String k : specValues.keySet()){
            specNames.add(k);
        }
        for(int i = 0; i<specNames.size(); i++){
            final String key = specNames.get(i);
            final int index = i;
            LinearLayout line = (LinearLayout) LayoutInflater.from(AddToCartActivty.this).inflate(R.layout.layout_specifications, null);
            TextView specName = (TextView) line.findViewById(R.id.txt_sp_name);
            final TagFlowLayout mFlowLayout = (TagFlowLayout) line.findViewById(R.id.flow_layout);
            specName.setText(specNames.get(i));
            mFlowLayout.setAdapter(new TagAdapter<String>(specValues.get(key)) {
                @Override
                public View getView(FlowLayout flowLayout, int position, String s) {
                    TextView checkText = (TextView) LayoutInflater.from(AddToCartActivty.this)
                            .inflate(R.layout.item_goods_specifications, mFlowLayout, false);
                    checkText.setText(String.format("%s", s));//标签赋值
                    if(selects.get(key) == null){
                        selects.put(key,new ArrayList<String>());
                    }

                    // The state is queried by value and spec index each time the adapter draws a
                    // tag, so redrawing the row picks up the new selection.
                    int ret = SkuHelper.getInstance().getState(checkText.getText().toString(), index);
                    setLabel(checkText, ret);

                    return checkText;
                }
            });
            mLayoutSpeification.addView(line);
            //点击响应事件
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                    TextView  checkedTextView = (TextView) view;
                    String txt = checkedTextView.getText().toString();
                    //状态为2的标签不可选
                    int ret = SkuHelper.getInstance().getState(txt, index);
                    // Taps on state-2 tags are ignored. Any other tap updates SkuHelper's
                    // selection, posts notifications so that onUpdateSku redraws price and stock,
                    // and redraws this row's tags through onChanged.
                    if(ret != 2){
                        SkuHelper.getInstance().selectSku(txt,index);
                        NotificationCenter.defaultCenter.postNotification("select_sku");
                        NotificationCenter.defaultCenter.postNotification("update_sku_count");
                        mFlowLayout.onChanged();
                    }
                    return false;
                }
            });

        }

    }

    /**
     * The product's SKU set, or null without a product (the sheet then shows no specification rows).
     */
    public Sku getSku(){
        Sku sku = new Sku();
        sku.sku_name = new String[]{"颜色","尺码"};
        ArrayList<SkuItem> items = new ArrayList<SkuItem>();
        SkuItem item = new SkuItem();
        item.sku_value = new String[]{"红色","L"};
        item.number = 3;
        item.price = 120;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"红色","XL"};
        item.number = 5;
        item.price = 320;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"红色","XXL"};
        item.number = 7;
        item.price = 220;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"黑色","L"};
        item.number = 11;
        item.price = 720;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"紫色","XL"};
        item.number = 11;
        item.price = 720;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"紫色","L"};
        item.number = 11;
        item.price = 75;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);


        item = new SkuItem();
        item.sku_value = new String[]{"青色","L"};
        item.number = 11;
        item.price = 720;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"青色","XL"};
        item.number = 9;
        item.price = 620;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"蓝色","L"};
        item.number = 11;
        item.price = 720;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"紫色","L"};
        item.number = 9;
        item.price = 620;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"紫色","XXL"};
        item.number = 11;
        item.price = 720;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"紫色","18"};
        item.number = 9;
        item.price = 2;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"紫色","1628"};
        item.number = 9;
        item.price = 35;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"蓝色","1538"};
        item.number = 9;
        item.price = 34;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);
        item = new SkuItem();
        item.sku_value = new String[]{"蓝色","1448"};
        item.number = 6;
        item.price = 4;
        item.img = "http://img14.360buyimg.com/n1/jfs/t2062/331/1507927203/255379/9a25e23b/56a5f5a3N7474eacb.jpg";
        items.add(item);

        sku.sku_items = items;

        return product != null ? product.sku : null;
    }


    void onUpdateSku(){


        SkuItem skuItem = SkuHelper.getInstance().getSelectedSku();
        // With a selected SKU, the sheet shows its stock, its image (falling back to the product
        // image when the SKU has none), its price and, when positive, its market price.
        if(skuItem != null) {
            skuCountEditView.setText(String.format("当前库存%s", skuItem.number));
            //商品图片
            BitmapUtils.displayImage(!StringUtils.isEmpty(skuItem.img) ? UrlHelper.buildHeadImageUrl(skuItem.img) : UrlHelper.buildHeadImageUrl(product.img), mIvGoodsImg);
            //商品价格
            mTxtGoodsPrice.setText(String.format("￥%.02f", skuItem.price));
            //划线价
            if (skuItem.market_price > 0) {
                // Runs only for a positive market price; otherwise mTxtMarketPrice keeps whatever
                // text it had before.
                mTxtMarketPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mTxtMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mTxtMarketPrice.getPaint().setAntiAlias(true);
                mTxtMarketPrice.setText(String.format("%.02f", skuItem.market_price));
            }

            String num_text = mTxtNum.getText().toString().trim();
            int count = num_text.length() == 0 ? 0 : Integer.parseInt(num_text);
            // Same rule as onButtonState: enabled only when 0 < count < stock. With a stock of 5,
            // a count of 4 enables the button, while 5 or 0 disables it.
            if (skuItem.number > count && count != 0) {
                mBtAddToCart.setEnabled(true);
            } else {
                mBtAddToCart.setEnabled(false);
            }
        }else{
            // With no selected SKU, the stock text is cleared, the product image and SkuHelper's
            // whole-product price texts are shown, and submitting is disabled.
            skuCountEditView.setText("");
            //商品图片
            BitmapUtils.displayImage(UrlHelper.buildHeadImageUrl(product.img), mIvGoodsImg);
            //商品价格
            mTxtGoodsPrice.setText(SkuHelper.getInstance().priceText(product));
            //划线价
            mTxtMarketPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTxtMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTxtMarketPrice.getPaint().setAntiAlias(true);
            mTxtMarketPrice.setText(SkuHelper.getInstance().marketPriceText(product));
            mBtAddToCart.setEnabled(false);
        }

    }

    void onButtonState(){
        // Rechecks only the button for the quantity handlers and leaves images and prices alone,
        // unlike onUpdateSku; without a selected SKU the button is disabled.
        SkuItem skuItem = SkuHelper.getInstance().getSelectedSku();
        if(skuItem != null) {
            String num_text = mTxtNum.getText().toString().trim();
            int count = num_text.length() == 0 ? 0 : Integer.parseInt(num_text);
            if (skuItem.number > count && count != 0) {
                mBtAddToCart.setEnabled(true);
            } else {
                mBtAddToCart.setEnabled(false);
            }
        }else {
            mBtAddToCart.setEnabled(false);
        }
    }

    public void onEventAddCart(){
        // Reports an analytics event to MobclickAgent, carrying the product id under productId.
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", product._id);
        MobclickAgent.onEvent(AppContext.getInstance(), "添加到购物车", map);
    }

    void onSubmit() {

        // onSubmit is reached from the add button, which onUpdateSku and onButtonState enable only
        // with a selected SKU and a count from 1 up to one below its stock.
        SkuItem skuItem = SkuHelper.getInstance().getSelectedSku();

        //购物车数量
        int count = Integer.parseInt(mTxtNum.getText().toString());
        AddToCartApi addToCartApi = new AddToCartApi(product._id, skuItem.sku_id, count);
        // The API call starts before the loading dialog is shown; the reply arrives in callback,
        // which hides the dialog.
        ApiHelper.callApi(addToCartApi, this);
        showLoading("正在提交购物车...", addToCartApi.isShowLoad());
        onEventAddCart();
    }


    @Override
    public void onClick(View v) {

        // The close, plus, minus and add views receive clicks here through click = true on their
        // injections.
        if (v == mIvClose) {
            finish();
        } else if (v == mIvAdd) {//增加购物车数量
            // Plus and minus treat an empty field as 0, and minus stops at 0, so 0 stays 0. Both
            // hand the new value to handler rather than setting the field directly.
            String num_text = mTxtNum.getText().toString();
            if (num_text.length() == 0) {
                num_text = "0";
            }
            int cur_num = Integer.parseInt(num_text);
            cur_num++;
            handler.sendEmptyMessage(cur_num);
        } else if (v == mIvMinus) {
            String num_text = mTxtNum.getText().toString();
            if (num_text.length() == 0) {
                num_text = "0";
            }
            int cur_num = Integer.parseInt(num_text);
            if (cur_num > 0)
                cur_num--;
            handler.sendEmptyMessage(cur_num);
        } else if (v == mBtAddToCart) {
            onSubmit();
        }
    }


    // Handle显示设置数量
    @Override
    public boolean handleMessage(Message msg) {
        // Writing the field fires the TextWatcher, which posts the same number to edthandler. For
        // example, tapping plus on 2 writes 3 here, and the watcher then relabels the button with
        // 3 again and rechecks it.
        mTxtNum.setText("" + msg.what);
        mBtAddToCart.setText(String.format("加入购物车(%s件)", msg.what));

        onButtonState();
        return false;
    }


    @Override
    public void callback(BaseRestApi api) {
        // Only AddToCartApi replies are handled. The loading dialog is hidden before the result is
        // checked, so it closes on failure too.
        if(api instanceof AddToCartApi){
            hideLoading();
            AddToCartApi cart=(AddToCartApi)api;
            // When filterError returns true, the reply counts as success. add_cart_success is
            // posted for other listeners, the toast is kept in the field so a back press can
            // cancel it, and the sheet closes.
            if(ApiHelper.filterError(cart)){
                NotificationCenter.defaultCenter.postNotification("add_cart_success");
                toast= ToastManager.manager.showAddCart("已加入购物车!");
                toast.show();
                finish();
            }
        }
    }

    @Override
    public boolean onNotification(final Notification notification) {

        // update_sku_count, posted after each tag selection, redraws the SKU details. select_sku
        // is handled only by the superclass, and every notification is still passed on to it.
        if(notification.key.equals("update_sku_count")){
            onUpdateSku();
        }else if(notification.key.equals("select_sku")){


        }
        return super.onNotification(notification);
    }
}
