// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose native decoder can't be had here:
// reads a GIF file's frames and delays, draws its first frame, and once started tells its
// AnimationListeners when one pass of the animation (the sum of the frame delays) is over.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap firstFrame;
    private final long duration;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();
    private boolean running;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            running = false;
            for (AnimationListener listener : new ArrayList<AnimationListener>(listeners)) {
                listener.onAnimationCompleted();
            }
        }
    };

    public GifDrawable(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF file: " + file);
        }
        int count = 0;
        long total = 0;
        int pos = 13 + colorTableSize(data[10]);
        try {
            while (pos < data.length && data[pos] != 0x3B) {
                if (data[pos] == 0x21) {            // extension
                    if ((data[pos + 1] & 0xff) == 0xF9) {
                        int delay = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8;
                        total += (delay < 2 ? 10 : delay) * 10L;
                    }
                    pos = skipSubBlocks(data, pos + 2);
                } else if (data[pos] == 0x2C) {     // image descriptor
                    count++;
                    pos += 10 + colorTableSize(data[pos + 9]);
                    pos = skipSubBlocks(data, pos + 1);
                } else {
                    throw new IOException("bad GIF block at " + pos);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("truncated GIF file: " + file);
        }
        if (count == 0) {
            throw new IOException("GIF file without frames: " + file);
        }
        duration = total > 0 ? total : 100L * count;
        firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static int colorTableSize(byte packed) {
        return (packed & 0x80) != 0 ? 3 * (1 << ((packed & 7) + 1)) : 0;
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while ((data[pos] & 0xff) != 0) {
            pos += (data[pos] & 0xff) + 1;
        }
        return pos + 1;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * The stub runs a single pass that ends after the summed frame delays, then stops; the
     * library's drawable loops as the file's loop count says and tells listeners at each loop's
     * end.
     */
    @Override
    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(loopEnd, duration);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Only the first frame is ever drawn here, unlike the library's GifDrawable, which draws each
     * frame in turn.
     */
    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame != null ? firstFrame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame != null ? firstFrame.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
