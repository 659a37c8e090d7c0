/*
 * Caches decoded bitmaps in memory under string keys; null keys and bitmaps are ignored, and the
 * least recently used entries are dropped once the total size passes the limit.
 */
package com.elvezo.foundation.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A process-wide bitmap cache keyed by file path, holding up to an eighth of the heap.
 */
public class LruCacheUtils {

    /**
     * The limit is in bytes, an eighth of maxMemory capped to int range; a 256 MB heap allows 32
     * MB of bitmaps.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighs each entry by its pixel bytes, the same unit as the limit.
            return value.getByteCount();
        }
    };

    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public static Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public static void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
