/*
 * Shows a grid of recommended products passed in as a serializable list, one cell per product with
 * image, title and price. Tapping a cell opens the detail screen for that product and sends a
 * statistics event that pairs the current product id with the tapped one. The grid and its click
 * handling are set up in onViewCreated, and only when the list arrived through the arguments.
 */
package com.elvezo.dailystyle.buyer.ui_good.goods_story;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.ui_good.GoodsDetailActivity;
import com.elvezo.foundation.adapter.CommonAdapter;
import com.elvezo.foundation.adapter.ViewHolder;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.widget.MyGridView;

import java.util.ArrayList;

/**
 * 猜你喜欢的Fragment
 */
public class GuessYouLikeFragment extends BaseFragment {

    private static final String ARG_PRODUCT = "product";
    private MyGridView mGuessListview;
    private ArrayList<Product> products;

    /**
     * Clears this fragment's list and grid as well as the base class's inflater, container and
     * content view before the base teardown runs.
     */
    @Override
    public void onDestroy() {

        this.products=null;
        this._layoutInflater=null;
        this.mGuessListview=null;
        this._containerLayout=null;
        this._contentView=null;

        super.onDestroy();
    }

    /**
     * 创建该Fragment对象
     */
    public static GuessYouLikeFragment newInstance(ArrayList<Product> products) {
        GuessYouLikeFragment fragment = new GuessYouLikeFragment();
        Bundle args = new Bundle();
        // The whole list is stored under the "product" key; onCreate reads it back with an
        // unchecked cast to ArrayList.
        args.putSerializable(ARG_PRODUCT, products);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_gues_you_like);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            products = (ArrayList<Product>) getArguments().getSerializable(ARG_PRODUCT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no list, the grid is never looked up, so neither the adapter nor the click listener
        // is attached.
        if (products != null) {
            mGuessListview = (MyGridView) view.findViewById(R.id.guess_listview);
            mGuessListview.setHaveScrollbar(false);
            mGuessListview.setAdapter(new CommonAdapter<Product>(getActivity(), R.layout.item_guess_goods_layout, products) {

                @Override
                public void convert(ViewHolder holder, Product item, int pos) {
                    // The image URL is derived from the product's img field through the big-image
                    // URL helper.
                    String url = UrlHelper.buildBigImageUrl(item.img);
                    holder.setImageUrl(R.id.iv_products_img, url);
                    //商品名称，为空时显示空串
                    holder.setText(R.id.product_name, !StringUtils.isEmpty(item.title) ? item.title : "");
                    //商品价格
                    holder.setText(R.id.product_price, String.format("￥%.02f", item.price));

                }
            });
            mGuessListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter returns the Product at that index in the list it was built from.
                    Product product = (Product) parent.getItemAtPosition(position);
                    UIHelper.startActivity(GuessYouLikeFragment.this.getActivity(), GoodsDetailActivity.class, product._id);
                    // Casting the host activity to GoodsDetailActivity to read its pid requires
                    // this fragment to be hosted by that activity. The payload takes the form
                    // {"productID":"<current pid>","rec_productID":"<tapped id>"}, and it is sent
                    // after the new activity has been started.
                    new PostStatictics("商品详情页", "点击推荐", "{\"productID\":\""+ ((GoodsDetailActivity)GuessYouLikeFragment.this.getActivity()).pid+"\",\"rec_productID\":\""+product._id+"\"}").send();
                }
            });
        }
    }


}
