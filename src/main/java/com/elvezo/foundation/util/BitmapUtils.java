package com.elvezo.foundation.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading, scaling, turning and saving bitmaps; showing images goes through Universal Image Loader.
 */
public class BitmapUtils {

    /** The longest side a picture gets when it is adjusted for upload or display. */
    private static final int MAX_SIDE = 1280;

    public static class ImageSize {
        public int width;
        public int height;
    }

    public static void displayImage(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(toUri(uri), view);
    }

    public static void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(toUri(uri), view, listener);
    }

    /** Shows defaultRes while loading and when the image cannot be had. */
    public static void displayImage(String uri, ImageView view, int defaultRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(toUri(uri), view, options);
    }

    /** A plain file path becomes a file:// address for the image loader. */
    private static String toUri(String uri) {
        if (uri != null && uri.startsWith("/")) {
            return "file://" + uri;
        }
        return uri;
    }

    /** Loads the image on this thread, past the memory and disk caches. */
    public static Bitmap loadImageSyncNoCache(String url) {
        // Neither cache is read or filled, so a file rewritten at the same path is read anew.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false).build();
        return ImageLoader.getInstance().loadImageSync(toUri(url), options);
    }

    public static Bitmap getThumbnail(ContentResolver resolver, long id, int kind, BitmapFactory.Options options) {
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, kind, options);
    }

    public static Bitmap getThumbnail(long id, Context context) {
        return getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /** The turn in degrees that the file's EXIF orientation asks for (0, 90, 180 or 270). */
    public static int getOrientation(String path) {
        try {
            // A file without the tag reads as normal, giving no turn.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also give 0; only rotation is handled.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0, so callers keep the picture as decoded.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Multiples of 360, negative ones included, return the same bitmap, not a copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return its source; otherwise the input is recycled and must not be used
        // by the caller.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Writes the bitmap as JPEG, or as PNG when the path ends with ".png". */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // A failed mkdirs shows up as the stream failing to open.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The extension test ignores case; PNG is lossless, so quality 90 matters only for
            // JPEG.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static int sampleSize(BitmapFactory.Options bounds, int reqWidth, int reqHeight) {
        int size = 1;
        // A zero or negative request decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return size;
        }
        // Halves while both sides stay at least the request: 4000x3000 for 1280x1280 gives 2
        // (2000x1500), as 4000/4 = 1000 is below 1280.
        while (bounds.outWidth / (size * 2) >= reqWidth && bounds.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture at most MAX_SIDE on its longer side, turned upright. */
    public static Bitmap getAdjustedBitmap(String path) {
        Bitmap bitmap = decode(path, MAX_SIDE, MAX_SIDE);
        // Rotation recycles the decoded bitmap when it makes a new one.
        return rotateBitmap(bitmap, getOrientation(path));
    }

    /** A small version of the picture for a list cell. */
    public static Bitmap sampleBitmap(String path) {
        // Sampled so both sides stay at least 200 where the picture allows.
        return decode(path, 200, 200);
    }

    /**
     * The picture scaled down towards reqWidth x reqHeight and, if its JPEG is bigger than
     * maxBytes, compressed until it fits (lowest quality 10).
     */
    public static Bitmap getScaledCompressBitmap(String path, int reqWidth, int reqHeight, int maxBytes) {
        Bitmap bitmap = decode(path, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // When the full-quality JPEG already fits, the decoded bitmap is returned as it is.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (out.size() <= maxBytes) {
            return bitmap;
        }
        // Quality goes 90, 80, down to 10 and stops there even if still too big, so the result may
        // exceed maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // Decoding the compressed bytes returns the picture as the JPEG holds it; if that fails
        // the uncompressed bitmap is kept and returned.
        Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (compressed == null) {
            return bitmap;
        }
        bitmap.recycle();
        return compressed;
    }

    /** Rewrites the picture at src as an upright JPEG of at most MAX_SIDE to dest (may be src). */
    public static boolean adjustBitmap(String src, String dest) {
        Bitmap bitmap = getAdjustedBitmap(src);
        if (bitmap == null) {
            return false;
        }
        // The bitmap is recycled whether or not saving worked; dest may equal src because src is
        // fully read before dest is opened.
        boolean saved = saveBitmap(bitmap, dest);
        bitmap.recycle();
        return saved;
    }

    /** The size to load for the view: its laid-out size, else its layout size, else the screen. */
    public static ImageSize getImageSize(ImageView imageView) {
        ImageSize size = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Width is 0 before layout; MATCH_PARENT and WRAP_CONTENT are negative, so they also count
        // as unknown.
        int width = imageView.getWidth();
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // Integer.MAX_VALUE means no maximum was set, so the screen width is used.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = metrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = metrics.heightPixels;
        }
        size.width = width;
        size.height = height;
        return size;
    }
}
