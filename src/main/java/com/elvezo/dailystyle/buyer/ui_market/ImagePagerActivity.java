/*
 * Full-screen viewer for a list of images passed in the intent. Each page builds an ImageView and
 * loads into it either a local file or the large remote image. A tap on any page closes the
 * screen, and a counter shows the current page as position/total. startActivity packs the list and
 * the starting index into the extras that onCreate reads.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.image.ImageResource;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.widget.HackyViewPager;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

/**
 * Full-screen image viewer: swipes through the given images from the given index; a tap closes it.
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_INDEX = "index";

    @InjectView(id = R.id.viewpager)
    private HackyViewPager mViewPager;
    @InjectView(id = R.id.txt_page_point)
    private TextView mTxtPagePoint;
    private ArrayList<ImageResource> images;

    public static void startActivity(Context context, ArrayList<ImageResource> images, int index) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_image_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        // With no list extra the pager is empty, rather than failing on size().
        if (images == null) {
            images = new ArrayList<>();
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is made for each page, and destroyItem removes it from the container
                // when the page leaves the pager's range.
                ImageView view = new ImageView(ImagePagerActivity.this);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageResource image = images.get(position);
                BitmapUtils.displayImage(image.isLocal() ? "file://" + image.getFilePath() : image.imageBigURL(), view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.setOnItemClickListener(new HackyViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                finish();
            }
        });
        mViewPager.addOnPageChangeListener(this);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // ViewPager clamps an out-of-range index to a valid page. It does not report a page that
        // is already current, such as index 0.
        mViewPager.setCurrentItem(index);
        // Called directly so the counter is right from the start, using the page actually shown:
        // index 2 of 5 images shows 3/5.
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so 1 is added.
        mTxtPagePoint.setText(String.format("%s/%s", position + 1, images.size()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
