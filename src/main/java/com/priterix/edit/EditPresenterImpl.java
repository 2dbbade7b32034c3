/*
 * Presenter for the edit screen. attach shows the input image and asks the view to load effects,
 * and loadStyles fills the style list on a background task. Picking a style sends the input
 * through StyleManager with this presenter as its ProcessCallback; the callbacks show progress and
 * keep the result file and its style id. Saving composes that kept result, alpha and an optional
 * watermark on a background task and opens the share screen with the output. Callbacks from
 * background work check for an attached view first.
 */
package com.priterix.edit;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.priterix.adapters.StyleItem;
import com.priterix.di.ImageProcessor;
import com.priterix.edit.callbacks.EditActions;
import com.priterix.edit.callbacks.ProcessCallback;
import com.priterix.edit.presenter.EditPresenter;
import com.priterix.edit.view.EditView;
import com.priterix.inapp.PurchaseManager;
import com.priterix.styles.Style;
import com.priterix.styles.StyleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the styles, applies the chosen one to the input image, keeps the shown result and its
 * intensity, and composes the final image for sharing. Callbacks that arrive after detach are
 * dropped.
 */
public class EditPresenterImpl implements EditPresenter, EditActions, ProcessCallback {

    private final File inputImage;
    private final StyleManager styleManager;
    private final ImageProcessor imageProcessor;
    private final PurchaseManager purchaseManager;
    private EditView view;

    /**
     * Effect intensity. It starts at 1 (full) and is the value composeEffect receives when saving.
     */
    private float alpha = 1;
    /**
     * Result of the last successful style run. It is null until the first onResult, and
     * onSaveRequested refuses to save while it is null.
     */
    private File resultFile;
    /**
     * Style id that belongs to resultFile. It is -1 until the first result arrives.
     */
    private int resultStyleId = -1;
    /**
     * Id of the most recently requested style. It is copied to resultStyleId only when a result
     * arrives, so an error leaves the shown style unchanged.
     */
    private int pendingStyleId = -1;
    /**
     * Makes the intensity control appear only on the first result; later results just update its
     * value.
     */
    private boolean intensityShown;

    EditPresenterImpl(File inputImage, StyleManager styleManager, ImageProcessor imageProcessor,
            PurchaseManager purchaseManager) {
        this.inputImage = inputImage;
        this.styleManager = styleManager;
        this.imageProcessor = imageProcessor;
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void attach(EditView view) {
        this.view = view;
        view.showResizedImage(inputImage, false);
        view.loadEffects();
    }

    @Override
    public void detach() {
        // The background tasks still run to completion; only their view updates are skipped.
        view = null;
    }

    @Override
    public void loadStyles() {
        // Each call creates a new task because an AsyncTask instance can be executed only once.
        new LoadStylesTask().execute();
    }

    @Override
    public void onImageDisplayed() {
        if (view == null) return;
        // Premium users get no watermark. Others get showWatermark(true) once an effect result
        // exists, and showWatermark(false) before that.
        if (purchaseManager.isPremium()) {
            view.hideWatermark();
        } else {
            view.showWatermark(resultFile != null);
        }
    }

    @Override
    public void setIntensity(float alpha) {
        // The value is stored even while detached, so the next result or save uses it.
        this.alpha = alpha;
        if (view != null) view.setIntensity(alpha);
    }

    @Override
    public void onSaveRequested() {
        // Before any onResult, resultFile is null, so the view shows an error and nothing is
        // composed.
        if (resultFile == null) {
            view.showNoEffectError();
            return;
        }
        // The watermark bitmap is read from the view on the main thread before the task starts.
        // Premium users pass null instead.
        Bitmap watermark = purchaseManager.isPremium() ? null : view.getWatermarkBitmap();
        // The output goes next to the input file, named share_ plus the current time in
        // milliseconds, so each save normally gets its own file.
        File out = new File(inputImage.getParentFile(), "share_" + System.currentTimeMillis() + ".jpg");
        // The result, its style id and alpha are passed as values, so changes made while composing
        // do not affect this save.
        new ComposeTask(resultFile, resultStyleId, alpha, watermark, out).execute();
    }

    @Override
    public void showFinalResult() {
        // This takes the same path as a save request.
        onSaveRequested();
    }

    @Override
    public void onCloseRequested() {
        view.goBack();
    }

    @Override
    public void onPurchaseStateChanged() {
        // Fetches the styles again so their locked flags are read afresh.
        loadStyles();
    }

    @Override
    public void updateInAppState() {
        // Re-reads ownership from the store and removes the watermark if the user is now premium.
        // This path never shows a watermark again.
        purchaseManager.updatePurchases();
        if (purchaseManager.isPremium() && view != null) view.hideWatermark();
    }

    @Override
    public void refreshLockedFilters() {
        view.notifyEffectsChanged();
    }

    @Override
    public void onResume() {
        view.hideEffectList();
    }

    @Override
    public void onPause() {
        view.showEffectList();
    }

    @Override
    public void onStyleSelected(StyleItem style) {
        // Recorded before processing starts so that onResult can tag the file with this id.
        pendingStyleId = style.getId();
        // The StyleItem's id is looked up again in StyleManager, and this presenter receives the
        // progress and result callbacks.
        styleManager.applyStyle(inputImage, styleManager.getStyle(style.getId()), this);
    }

    /**
     * The purchase screen sells one premium unlock, so the id is the style shown now, or -1.
     */
    @Override
    public void onUnlockRequested() {
        view.openInAppPurchase(resultStyleId);
    }

    @Override
    public void onProcessingStarted() {
        // The progress display starts at 0 before any onProgress arrives.
        if (view != null) view.showProgress(0);
    }

    @Override
    public void onProgress(int progress) {
        if (view != null) view.showProgress(progress);
    }

    @Override
    public void onResult(File result) {
        // The result is kept even when detached, so a later save still has it.
        resultFile = result;
        resultStyleId = pendingStyleId;
        if (view == null) return;
        view.hideProgress();
        view.showEffectPreview(result);
        // The kept intensity is reapplied to each new preview.
        view.setIntensity(alpha);
        if (!intensityShown) {
            intensityShown = true;
            view.showIntensityView();
        }
    }

    @Override
    public void onError(int code) {
        // An error leaves resultFile and resultStyleId as they were.
        if (view == null) return;
        view.hideProgress();
        view.showErrorMessage();
    }

    /**
     * Fetches the list off the main thread and shows the available styles in the server's order.
     */
    private class LoadStylesTask extends AsyncTask<Void, Void, List<Style>> {

        @Override
        protected List<Style> doInBackground(Void... voids) {
            // Runs on a background thread. A null list is treated below as empty.
            return styleManager.getStyles();
        }

        @Override
        protected void onPostExecute(List<Style> styles) {
            if (view == null) return;
            List<StyleItem> items = new ArrayList<>();
            if (styles != null) {
                for (Style style : styles) {
                    // Unavailable styles are left out. Locked ones stay in, marked through the
                    // last StyleItem argument.
                    if (style.isAvailable()) {
                        items.add(new StyleItem(style.getId(), style.getThumbnailUrl(),
                                style.getName(), style.isLocked()));
                    }
                }
            }
            // Example: three styles that are all unavailable give an empty list and the no-styles
            // error.
            if (items.isEmpty()) {
                view.showNoStylesError();
            } else {
                // The presenter itself receives item taps through EditActions, and false is passed
                // for fullScreen.
                view.showEffects(items, EditPresenterImpl.this, false);
            }
        }
    }

    /**
     * Composes the effect over the input at the kept intensity, then opens the share screen with
     * the new file, or with null when composing failed.
     */
    private class ComposeTask extends AsyncTask<Void, Void, Boolean> {
        private final File effect;
        private final int styleId;
        private final float alpha;
        private final Bitmap watermark;
        private final File out;

        ComposeTask(File effect, int styleId, float alpha, Bitmap watermark, File out) {
            this.effect = effect;
            this.styleId = styleId;
            this.alpha = alpha;
            this.watermark = watermark;
            this.out = out;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs in the background. The Boolean decides whether the share screen gets the file.
            return imageProcessor.composeEffect(inputImage, effect, alpha, watermark, out);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // styleId comes from the value captured at save time, not the current resultStyleId.
            if (view != null) view.openShareScreen(ok ? out : null, styleId);
        }
    }
}
