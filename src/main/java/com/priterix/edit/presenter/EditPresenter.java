/*
 * Contract that EditPresenterImpl fulfils. Call attach before anything else and detach when the
 * view goes away, since most methods talk straight to the attached view.
 */
package com.priterix.edit.presenter;

import com.priterix.edit.view.EditView;

/**
 * The edit screen's decisions: styles, intensity, sharing and the purchase state.
 */
public interface EditPresenter {

    void attach(EditView view);

    void detach();

    void loadStyles();

    void onImageDisplayed();

    void setIntensity(float alpha);

    void onSaveRequested();

    void showFinalResult();

    void onCloseRequested();

    void onPurchaseStateChanged();

    void updateInAppState();

    void refreshLockedFilters();

    void onResume();

    void onPause();
}
