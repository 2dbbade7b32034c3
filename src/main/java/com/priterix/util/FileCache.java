/*
 * Holds only the Context passed to its constructor.
 */
package com.priterix.util;

import android.content.Context;

/**
 * The app-wide cache that ShareActivity receives; the app only constructs it and hands it on.
 */
public class FileCache {

    private Context context;

    public FileCache(Context context) {
        this.context = context;
    }
}
