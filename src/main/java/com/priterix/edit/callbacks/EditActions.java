/*
 * Callbacks from the style list to the presenter; EditPresenterImpl implements them.
 */
package com.priterix.edit.callbacks;

import com.priterix.adapters.StyleItem;

/**
 * What the style list reports: a style chosen, or a locked style tapped.
 */
public interface EditActions {

    void onStyleSelected(StyleItem style);

    void onUnlockRequested();
}
