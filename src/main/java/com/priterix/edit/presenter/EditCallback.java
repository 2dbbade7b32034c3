/*
 * EditView extends this, so the edit screen itself receives the call.
 */
package com.priterix.edit.presenter;

/**
 * Told when the input image has been shown.
 */
public interface EditCallback {

    void onImageDisplayed();
}
