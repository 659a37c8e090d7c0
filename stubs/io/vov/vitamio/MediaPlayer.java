// Stand-in for the Vitamio SDK's player (io.vov.vitamio.MediaPlayer): a plain player that plays
// nothing; widget.VideoView drives it and reports prepared, buffering and errors to the listeners
// the app sets.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public MediaPlayer(Context context) {
    }

    public void setPlaybackSpeed(float speed) {
        // nothing plays, so there is no speed to change
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
