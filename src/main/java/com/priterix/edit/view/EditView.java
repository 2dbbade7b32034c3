/*
 * The edit screen's display operations, which the presenter calls to show the image, the style
 * list, progress, the watermark and the intensity control, and to navigate.
 */
package com.priterix.edit.view;

import android.graphics.Bitmap;

import com.priterix.adapters.StyleItem;
import com.priterix.edit.callbacks.EditActions;
import com.priterix.edit.presenter.EditCallback;

import java.io.File;
import java.util.List;

/**
 * The edit screen as the presenter drives it.
 */
public interface EditView extends EditCallback {

    void goBack();

    /**
     * file is null when composing failed. styleId is the style of the result that was composed.
     */
    void openShareScreen(File file, int styleId);

    /**
     * styleId is -1 while no result has been shown yet.
     */
    void openInAppPurchase(int styleId);

    /**
     * The presenter passes true once an effect result exists.
     */
    void showWatermark(boolean effectOffset);

    Bitmap getWatermarkBitmap();

    void notifyEffectsChanged();

    void hideWatermark();

    void showResizedImage(File file, boolean adjustBottom);

    void hideEffectPreview();

    void showEffectPreview(File file);

    void showEffects(List<StyleItem> styles, EditActions callback, boolean fullScreen);

    void showProgress(int value);

    void loadEffects();

    void hideProgress();

    void showErrorMessage();

    void showEffectList();

    void hideEffectList();

    void setIntensity(float alpha);

    void showIntensityView();

    void showNoStylesError();

    void showNoEffectError();
}
