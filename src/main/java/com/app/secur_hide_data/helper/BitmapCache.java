package com.app.secur_hide_data.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of contact photos, keyed by the contact's photo id and sized by the bitmaps' bytes
 * (an eighth of the heap).
 */
public class BitmapCache extends LruCache<String, Bitmap> {
    public static final BitmapCache DEFAULT = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));

    private BitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
