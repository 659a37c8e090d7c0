/*
 * Shows a full-screen splash whose background image is fetched from the URL in the shared AppStart
 * record, then moves on to the guide or the main screen. onCreate wires two tap targets and posts
 * a two-second task, and whichever runs first decides the next screen. Tapping the background
 * opens the main screen followed by a web view for AppStart's url, while the skip button goes
 * straight to the main screen.
 */
package com.elvezo.dailystyle.buyer.ui_launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.logic.AppStart;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AppStartActivity extends Activity implements OnClickListener {

	public AppStart appStart;
	public ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_appstart);
		mImageView = (ImageView) findViewById(R.id.iv_appstart_bg);
		// The same record feeds both the background image loaded below and the url that onClick
		// checks before opening a web view.
		appStart = AppStart.getAppSart();
		isAutoInMain = true;
		findViewById(R.id.btn_appstart_skip).setOnClickListener(this);
		findViewById(R.id.iv_appstart_bg).setOnClickListener(this);

		ImageLoader.getInstance().loadImage(appStart.image,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Called only on success; on failure or cancellation the ImageView keeps
						// whatever the layout gave it.
						mImageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// The delayed task still fires after a tap or back has finished this activity, so every
		// tap path clears isAutoInMain and a finishing screen opens nothing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (isAutoInMain && !isFinishing()) {
					// The showGuide preference decides between the guide pager and the main screen
					// at tab index 0.
					if (AppContext.getInstance().appPref().showGuide()) {
						GuideActivity.startActivity(AppStartActivity.this);
					} else {
						MainActivity.startActivity(AppStartActivity.this, 0);
					}
                    // Applied right after starting the next screen, as overridePendingTransition
                    // requires, so the welcome animations replace the default transition.
                    overridePendingTransition(R.anim.welcome_push_in,R.anim.welcome_push_out);
					AppStartActivity.this.finish();

				}
			}
		}, 2000);

	}

	/**
	 * Read by the delayed task and cleared by each tap path in onClick; onCreate also sets it to
	 * true.
	 */
	boolean isAutoInMain = true;

	public static void startActivity(Context ctx) {
		Intent intent = new Intent(ctx, AppStartActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// A background tap does nothing unless url is non-null and non-empty; in that case main is
		// started before the web view, so the web page is launched last.
		case R.id.iv_appstart_bg:
			if (appStart != null && appStart.url != null
					&& !appStart.url.equals("")) {
				isAutoInMain = false;
				MainActivity.startActivity(AppStartActivity.this, 0);
				WebViewManager.getInstance().startWebView(AppStartActivity.this, appStart.url);
				AppStartActivity.this.finish();
			}
			break;
		case R.id.btn_appstart_skip:
			// finish only marks the activity as finishing, so the calls after it in this case
			// still run normally.
			this.finish();
			isAutoInMain = false;
			MainActivity.startActivity(AppStartActivity.this, 0);
			overridePendingTransition(R.anim.translate_alpha_in,
                    R.anim.translate_alpha_out);
			break;
		default:
			break;
		}
	}

}
