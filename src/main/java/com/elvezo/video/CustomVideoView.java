/*
 * A product-video view that lays a play button over a VideoView and sets the video source only on
 * the first click, so nothing loads until the user asks. Once the player is prepared, onPrepared
 * starts playback only if canPlay is still true, so a caller that clears canPlay while the video
 * prepares keeps it from starting. pause() and the end of the video both bring the button back.
 */
package com.elvezo.video;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.elvezo.dailystyle.buyer.R;

/**
 * A product video page: a play button over the video, which starts it; canPlay false keeps a
 * video that is still preparing from starting.
 */
public class CustomVideoView extends FrameLayout implements View.OnClickListener {

	public boolean canPlay = true;

	private final String mUrl;
	private final VideoView mVideoView;
	private final ImageView mPlayButton;
	private boolean mLoaded = false;

	public CustomVideoView(Context context, String url) {
		super(context);
		mUrl = url;
		mVideoView = new VideoView(context);
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mPlayButton = new ImageView(context);
		mPlayButton.setImageResource(R.drawable.ic_live_video_start);
		addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mPlayButton.setOnClickListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (canPlay) {
					mVideoView.start();
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayButton.setVisibility(VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A click always turns playback back on, undoing any canPlay false set from outside.
		canPlay = true;
		mPlayButton.setVisibility(GONE);
		// mLoaded keeps the URI from being set again on later clicks, which would make the player
		// open the video afresh; later clicks just resume it.
		if (!mLoaded) {
			mLoaded = true;
			mVideoView.setVideoURI(Uri.parse(mUrl));
		}
		mVideoView.start();
	}

	public boolean isPlay() {
		return mVideoView.isPlaying();
	}

	public void pause() {
		mVideoView.pause();
		mPlayButton.setVisibility(VISIBLE);
	}

	/** Public so the page's fragment can pass rotations on. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
