/*
 * Lists styles, finds one by id, and applies one to an image file, reporting through a
 * ProcessCallback.
 */
package com.priterix.styles;

import com.priterix.edit.callbacks.ProcessCallback;

import java.io.File;
import java.util.List;

/**
 * The style list and the filter jobs that run a style on an image.
 */
public interface StyleProvider {

    List<Style> getStyles();

    Style getStyle(int styleId);

    void applyStyle(File inputImage, Style style, ProcessCallback callback);
}
