/*
 * Stores the Context and the two int arguments given to its constructor, and nothing else.
 */
package com.priterix.util;

import android.content.Context;

/**
 * The thumbnail cache that ImageLoader creates; the app only constructs it.
 */
public class ThumbnailCache {

    private Context context;
    private int arg1;
    private int arg2;

    public ThumbnailCache(Context context, int arg1, int arg2) {
        this.context = context;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
