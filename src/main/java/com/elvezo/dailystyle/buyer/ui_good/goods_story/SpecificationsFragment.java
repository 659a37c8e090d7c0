/*
 * Lists a product's attributes as rows, each with a name and a value. newInstance puts the product
 * into the arguments and onCreate reads it back. onActivityCreated then binds the list to an
 * adapter over the product's attrs, after the injected ListView is available.
 */
package com.elvezo.dailystyle.buyer.ui_good.goods_story;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.model.ProductAttrs;
import com.elvezo.foundation.adapter.CommonAdapter;
import com.elvezo.foundation.adapter.ViewHolder;
import com.elvezo.foundation.base.fragment.BaseFragment;

import me.codeboy.android.aligntextview.AlignTextView;

import org.droidparts.annotation.inject.InjectView;

/**
 * 规格
 */
public class SpecificationsFragment extends BaseFragment {

    private static final String ARG_PRODUCT = "product";

    @InjectView(id = R.id.specifications_listview)
    private ListView mListView;
    private Product product;

    @Override
    public void onDestroy() {
        // Drops the list, the product and the base class's inflater before the base teardown.
        this.mListView=null;
        this.product=null;
        this._layoutInflater=null;
        super.onDestroy();
    }

    public static SpecificationsFragment newInstance(Product product) {
        SpecificationsFragment fragment = new SpecificationsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
        }
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_spectification);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires a product with an attrs list: if the arguments were missing, product is still
        // null when this line runs.
        mListView.setAdapter(new CommonAdapter<ProductAttrs>(getActivity(), R.layout.item_specifications,product.attrs) {

            @Override
            public void convert(ViewHolder holder, ProductAttrs attr, int pos) {
                AlignTextView textView =(AlignTextView) holder.findViewById(R.id.txt_sp_name);
                // Names are right-aligned so they line up against the value column.
                textView.setAlign(AlignTextView.Align.ALIGN_RIGHT);
                // The attribute title is wrapped in brackets, so a title of "Size" shows as
                // "[Size]".
                textView.setText( String.format("[%s]", attr.title));
                holder.setText(R.id.txt_sp_content,attr.value);
            }
        });

    }
}
