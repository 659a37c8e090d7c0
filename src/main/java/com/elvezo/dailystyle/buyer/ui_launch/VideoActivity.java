/*
 * Plays a launch animation, either a video or a GIF chosen by the intent's type extra, then moves
 * on to the guide or the main screen. The img extra is passed through AppContext.getMarkString to
 * get the video URI or the GIF file path, and a non-empty url extra makes taps open the main
 * screen and then a web view for that url. Media completion, the skip button and the skip image
 * without a url all make the same choice: the guide when the showGuide preference is set, else the
 * main screen, with the translate-alpha transition.
 */
package com.elvezo.dailystyle.buyer.ui_launch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VideoActivity extends Activity implements OnInfoListener,
		OnBufferingUpdateListener {
	public VideoView videoView;
	/**
	 * Defaults to VIDEO and is overwritten in onCreate from the type extra.
	 */
	public int type = VIDEO;
	public GifImageView mGifView;
	public Button mBtnSkip;
	public ImageView mIvSkip;

	public static final int VIDEO = 0;
	public static final int GIF = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_video);
		mBtnSkip = (Button) this.findViewById(R.id.btn_appstart_skip);
		// This button is shown only in GIF mode; video mode hides it and uses the skip image
		// instead.
		mBtnSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppContext.getInstance().appPref().showGuide()) {
					GuideActivity.startActivity(VideoActivity.this);
					VideoActivity.this.overridePendingTransition(
							R.anim.translate_alpha_in,
							R.anim.translate_alpha_out);
					VideoActivity.this.finish();
				} else {
					VideoActivity.this.finish();
					MainActivity.startActivity(VideoActivity.this, 0);
					VideoActivity.this.overridePendingTransition(
							R.anim.translate_alpha_in,
							R.anim.translate_alpha_out);
				}
			}
		});

		mIvSkip = (ImageView) this.findViewById(R.id.iv_welcome_skip);
		// Used in video mode; a non-empty url extra takes priority over the guide, opening main
		// and then the web view, otherwise it behaves like the skip button.
		mIvSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getIntent().getStringExtra("url") != null
						&& !getIntent().getStringExtra("url").equals("")) {
					VideoActivity.this.finish();
					MainActivity.startActivity(VideoActivity.this, 0);
					WebViewManager.getInstance().startWebView(
							VideoActivity.this,
							getIntent().getStringExtra("url"));
					VideoActivity.this.overridePendingTransition(
							R.anim.translate_alpha_in,
							R.anim.translate_alpha_out);

				} else {
					if (AppContext.getInstance().appPref().showGuide()) {
						GuideActivity.startActivity(VideoActivity.this);
						VideoActivity.this.overridePendingTransition(
								R.anim.translate_alpha_in,
								R.anim.translate_alpha_out);
						VideoActivity.this.finish();
					} else {
						VideoActivity.this.finish();
						MainActivity.startActivity(VideoActivity.this, 0);
						VideoActivity.this.overridePendingTransition(
								R.anim.translate_alpha_in,
								R.anim.translate_alpha_out);
					}
				}
			}
		});

		mGifView = (GifImageView) findViewById(R.id.gifview);
		videoView = (VideoView) this.findViewById(R.id.videoview);

		// A type other than VIDEO or GIF matches no case, so neither initVideo nor initGif runs
		// and nothing is played.
		type = getIntent().getIntExtra("type", VIDEO);
		switch (type) {
		case VIDEO:
			mBtnSkip.setVisibility(View.GONE);
			mIvSkip.setVisibility(View.VISIBLE);
			initVideo();
			break;
		case GIF:
			mBtnSkip.setVisibility(View.VISIBLE);
			// In GIF mode the loading area is the tap target for the url; without a url the tap
			// does nothing, and only the skip button or the end of the GIF moves on.
			this.findViewById(R.id.rlyt_lv_loading).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (getIntent().getStringExtra("url") != null
									&& !getIntent().getStringExtra("url")
											.equals("")) {
								VideoActivity.this.finish();
								MainActivity.startActivity(VideoActivity.this,
										0);
								WebViewManager.getInstance().startWebView(
										VideoActivity.this,
										getIntent().getStringExtra("url"));
							}

						}
					});
			mIvSkip.setVisibility(View.GONE);
			initGif();

			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops video playback whenever the screen leaves the foreground, including after the
		// finish calls in the navigation paths.
		videoView.stopPlayback();
	}

	public void initVideo() {
		mGifView.setVisibility(View.GONE);
		// getMarkString turns the img extra into the string parsed as the video URI; initGif uses
		// the same transform to get the GIF file path.
		videoView.setVideoURI(Uri.parse(AppContext.getInstance().getMarkString(
				getIntent().getStringExtra("img"))));
		videoView.requestFocus();
		videoView.start();
		videoView
				.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(android.media.MediaPlayer mp) {
						if (AppContext.getInstance().appPref().showGuide()) {
							// Waits 500 ms after the video ends before switching screens; finish
							// comes before startActivity here, which works because finish only
							// marks the activity as finishing.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {

									VideoActivity.this.finish();
									GuideActivity
											.startActivity(VideoActivity.this);
									VideoActivity.this.overridePendingTransition(
											R.anim.translate_alpha_in,
											R.anim.translate_alpha_out);

								}
							}, 500);

						} else {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									VideoActivity.this.finish();
									MainActivity.startActivity(
											VideoActivity.this, 0);
									VideoActivity.this.overridePendingTransition(
											R.anim.translate_alpha_in,
											R.anim.translate_alpha_out);

								}
							}, 500);

						}

					}
				});

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initGif() {
		mGifView.setVisibility(View.VISIBLE);
		File file = new File(AppContext.getInstance().getMarkString(
				getIntent().getStringExtra("img")));
		try {
			// GifDrawable reads the file directly; an IOException for a missing or bad file is
			// printed and leaves the screen waiting for a tap or the skip button.
			GifDrawable drawable = new GifDrawable(file);
			mGifView.setBackground(drawable);
			drawable.start();

			// On completion this makes the same guide-or-main choice as the video path, but
			// without the 500 ms delay.
			drawable.addAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationCompleted() {
					VideoActivity.this.finish();
					if (AppContext.getInstance().appPref().showGuide()) {
						GuideActivity.startActivity(VideoActivity.this);
					} else {
						MainActivity.startActivity(VideoActivity.this, 0);
					}
					VideoActivity.this.overridePendingTransition(
							R.anim.translate_alpha_in,
							R.anim.translate_alpha_out);

				}
			});

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Reports each Vitamio info event as handled without acting on it.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

}
