/*
 * Fragment that shows a product's service text, with the product passed in its arguments.
 */
package com.elvezo.dailystyle.buyer.ui_good.goods_story;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.foundation.base.fragment.BaseFragment;

import org.droidparts.annotation.inject.InjectView;

/**
 * 服务: the product's service terms.
 */
public class ServiceFragment extends BaseFragment {

    private static final String ARG_PRODUCT = "product";

    @InjectView(id = R.id.txt_service)
    private TextView mTxtService;
    private Product product;

    public static ServiceFragment newInstance(Product product) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, which the framework restores when it recreates the fragment, so
        // onCreate can read the product back then too.
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fragment was not made by newInstance, and product stays null.
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
        }
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_service);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The text is set here, once the content view exists. A missing product or service text
        // leaves the layout's own text.
        if (product != null && product.service != null) {
            mTxtService.setText(product.service);
        }
    }
}
