// Stand-in for the Vitamio SDK's video view (io.vov.vitamio.widget.VideoView): renders nothing.
// Given a URI it reports, on the main thread, prepared, then buffering start, progress to 100 and
// buffering end; an empty URI reports an error instead. start/pause only keep the playing
// state.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

/**
 * The completion listener is dropped, so completion is never reported, unlike Vitamio, which calls
 * it when playback ends; buffering also jumps straight to 100 in one update, where Vitamio reports
 * rising percentages while it reads the stream.
 */
public class VideoView extends SurfaceView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Uri uri;
    private boolean playing;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;
    private MediaPlayer.OnBufferingUpdateListener onBuffering;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        playing = false;
        player = new MediaPlayer(getContext());
        final MediaPlayer mp = player;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mp != player) {
                    return;
                }
                if (VideoView.this.uri == null || VideoView.this.uri.toString().length() == 0) {
                    if (onError != null) {
                        onError.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(mp);
                }
                if (onInfo != null) {
                    onInfo.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
                if (onBuffering != null) {
                    onBuffering.onBufferingUpdate(mp, 100);
                }
                if (onInfo != null) {
                    onInfo.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    public void setBufferSize(int size) {
        // nothing is buffered: the stand-in reads no stream
    }

    public void start() {
        playing = player != null;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBuffering = l;
    }
}
