/*
 * Presents a swipeable set of full-screen introduction pages and hands off to the main screen when
 * the user drags past the last one. initListener builds the pages: remote guide images from
 * AppStart when every one is already in ImageLoader's disk cache and the stored counter is below
 * AppStart.version, otherwise four bundled drawables. It then reads ViewPager's private right-edge
 * effect by reflection, and onPageScrollStateChanged treats that effect running as the signal to
 * mark the guide shown and open the main screen. onDestroy clears the image memory cache.
 */
package com.elvezo.dailystyle.buyer.ui_launch;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.util.AppUtils;
import com.elvezo.logic.AppStart;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends Activity implements OnClickListener,
		OnPageChangeListener {
	private ViewPager mPager;
	private LinearLayout mPointPanel;
	private ArrayList<ImageView> mPointViews;
	private GuideAdapter adapter;
	/**
	 * Combined with the installed version name to form the preference key, so each app version
	 * reads its own counter, which defaults to 0.
	 */
	private static final String KEY_FIRST_LAUNCH = "first_launch_2.4.0";
	private ArrayList<View> list;

	/**
	 * Taken from ViewPager's private mRightEdge field; it stays null if the reflection fails, and
	 * then onPageScrollStateChanged never leaves this screen.
	 */
	private EdgeEffectCompat rightEdge;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception here is printed and swallowed so destruction continues.
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		// Order matters: initListener uses mPager, which findViewById assigns.
		findViewById();
		initListener();
	}

	public static void startActivity(Context ctx) {
		Intent intent = new Intent(ctx, GuideActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * A no-argument overload of Activity.findViewById; the calls inside pass an id and so resolve
	 * to the framework method.
	 */
	private void findViewById() {
		mPager = (ViewPager) this.findViewById(R.id.viewpager);
		mPointPanel = (LinearLayout) this.findViewById(R.id.guide_point_panel);
	}

	private void initListener() {
		list = new ArrayList<View>();

		AppStart appStart = AppStart.getAppSart();
		boolean hasImage = true;
		// An empty guide list counts as having no image, which forces the bundled pages.
		if (appStart.guides.size() == 0) {
			hasImage = false;
		} else {
			for (int i = 0; i < appStart.guides.size(); i++) {
				// Every guide URL must already be on disk; one missing file drops all remote
				// pages, so the user never sees a mix of remote and bundled pages.
				File file = ImageLoader.getInstance().getDiskCache()
						.get(appStart.guides.get(i));
				if (!file.exists()) {
					hasImage = false;
					break;
				}
			}
		}
		int version = AppContext.getInstance().appPref()
				.getInt(KEY_FIRST_LAUNCH + AppUtils.getVersionName(AppContext.getInstance()), 0);
		// Example: a stored 0 with AppStart.version 3 and all images cached shows the remote
		// pages; a stored 3, or any missing file, falls back to the bundled four.
		if (hasImage && version < appStart.version) {

			for (int i = 0; i < appStart.guides.size(); i++) {
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				final ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				// Each page view is added to the list at once with no image; the bitmap is filled
				// in asynchronously by the listener, so a failed load leaves that page blank.
				ImageLoader.getInstance().loadImage(appStart.guides.get(i),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								imageView.setImageBitmap(loadedImage);

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
				list.add(imageView);
			}

		} else {
			// Fallback path: four fixed drawables, each with its own MATCH_PARENT params and
			// CENTER_CROP scaling.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	 
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.ic_guide_01);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setLayoutParams(params);
			list.add(imageView);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.ic_guide_02);
			list.add(imageView);
			imageView = new ImageView(this);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.ic_guide_03);
			list.add(imageView);
			imageView = new ImageView(this);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.ic_guide_04);
			list.add(imageView);
		}

		adapter = new GuideAdapter(list);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		try {
			// getDeclaredField throws NoSuchFieldException rather than returning null, so a
			// missing field lands in the catch below and rightEdge stays null.
			Field fieldLeft = mPager.getClass().getDeclaredField("mLeftEdge");
			Field fieldRight = mPager.getClass().getDeclaredField("mRightEdge");
			if (fieldLeft != null && fieldRight != null) {
				fieldLeft.setAccessible(true);
				fieldRight.setAccessible(true);
				rightEdge = (EdgeEffectCompat) fieldRight.get(mPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Runs on every scroll state change; the right edge effect is unfinished while its
		// overscroll glow is active, which the pager drives when the user pulls past the last
		// page.
		if (rightEdge != null && !rightEdge.isFinished()) {
			// Records in preferences that the guide was completed before moving on to the main
			// screen.
			AppContext.getInstance().appPref().setShowed();
			MainActivity.startActivity(this, 0);
			this.finish();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Clears the whole fragment back stack whenever instance state is being saved.
			getFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
