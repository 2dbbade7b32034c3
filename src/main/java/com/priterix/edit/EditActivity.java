/*
 * Runs the photo editing screen as the view an EditPresenter drives. onCreate builds the presenter
 * from the "input_image" path. Clicks, seek bar moves and image-load events are passed on to the
 * presenter. The presenter's calls come back as shown images, the style list, progress, snackbars
 * and the watermark, or as the share and purchase screens. The presenter is attached in onCreate
 * and detached in onDestroy. The style list and intensity panel appear and disappear with short
 * alpha fades, and the effect preview's alpha follows the intensity seek bar on a 0 to 255 scale.
 */
package com.priterix.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priterix.BaseActivity;
import com.priterix.adapters.StyleAdapter;
import com.priterix.adapters.StyleItem;
import com.priterix.edit.presenter.EditCallback;
import com.priterix.edit.presenter.EditPresenter;
import com.priterix.edit.callbacks.EditActions;
import com.priterix.edit.view.EditView;
import com.priterix.di.ImageProcessor;
import com.priterix.inapp.InAppActivity;
import com.priterix.inapp.PurchaseManager;
import com.priterix.photoglitch.R;
import com.priterix.share.ShareActivity;
import com.priterix.styles.ApiService;
import com.priterix.styles.StyleManager;
import com.priterix.util.AppUtils;
import com.priterix.util.SessionFileManager;
import com.priterix.util.WatermarkAnimator;

import java.io.File;
import java.util.List;

/**
 * Serves both as the view the presenter drives and as the callback the image processor reports to
 * once the original image is displayed.
 */
public class EditActivity extends BaseActivity implements EditView, EditCallback {

    @BindView(R.id.watermark_view) ImageView watermarkView;
    @BindView(R.id.original_image) ImageView originalImageView;
    @BindView(R.id.blur_bg) ImageView blurImageBg;
    @BindView(R.id.share_button) ImageView shareButton;
    @BindView(R.id.close_button) ImageView closeButton;

    @BindView(R.id.recycler_effect_list) RecyclerView effectList;
    @BindView(R.id.panel_image) ImageView effectImageView;
    @BindView(R.id.panel_progress) ProgressBar progressView;
    @BindView(R.id.seekbar_intensity) SeekBar intensitySeekbar;

    @BindView(R.id.intensity_seekbar_layout) View intensityView;
    @BindView(R.id.buttons_layout) View buttonsLayout;
    @BindView(R.id.images_frame_layout) FrameLayout imagesFrame;
    @BindView(R.id.filters_title) TextView filtersTitle;
    /**
     * Created once by setupEffectList on the first showEffects call; notifyEffectsChanged
     * dereferences it, so effects must have been shown before that call.
     */
    private RecyclerView.Adapter effectAdapter;

    protected EditPresenter presenter;
    /**
     * styleRepository, fileManager, billingManager and imageProcessor are read in onCreate and
     * later methods with no null checks, so they must be assigned before onCreate builds the
     * presenter.
     */
    protected ApiService styleRepository;
    protected SessionFileManager fileManager;
    protected PurchaseManager billingManager;
    protected ImageProcessor imageProcessor;

    private int statusBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppUtils.isPhotoGlitchBuild()) {
            setupStatusBar();
        }

        setContentView(R.layout.activity_edit);
        // Binding must follow setContentView because it looks up each annotated view in the
        // inflated layout; every @BindView field stays null until this call.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The starting intent must carry the input image path under "input_image"; a missing path
        // stops the activity with an IllegalArgumentException.
        String filename = getIntent().getExtras().getString("input_image");
        if (filename == null) {
            throw new IllegalArgumentException("resized image is not valid");
        }
        final File inImg = new File(filename);
        // The style manager keeps its files in the session directory from fileManager; attach
        // below pairs with detach in onDestroy.
        presenter = new EditPresenterImpl(inImg,
                new StyleManager(styleRepository, fileManager.getSessionDir()),
                imageProcessor,
                billingManager);
        presenter.attach(this);

        // Stops any view animation still on the watermark before WatermarkAnimator starts its
        // repeating turn loop.
        watermarkView.clearAnimation();
        WatermarkAnimator.animateWatermark(watermarkView);

        // MULTIPLY tints the seek bar's progress drawable with the seekbarIntensity color.
        intensitySeekbar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.seekbarIntensity), PorterDuff.Mode.MULTIPLY);
        // Every progress change, whether from the user or from setIntensity, goes to
        // applyIntensity; touching the bar hides the style list for the drag, and releasing it
        // fades the list back in.
        intensitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!AppUtils.isPhotoGlitchBuild()) {
                    hideEffectList();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showEffectList();
            }
        });

        if (AppUtils.isPhotoGlitchBuild()) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.minecraft);
            filtersTitle.setTypeface(typeface);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openInAppPurchase uses, so only a successful result from the
        // purchase screen reloads the in-app state, refreshes locked filters and shows the
        // congrats snackbar.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            presenter.updateInAppState();
            presenter.refreshLockedFilters();
            showPurchaseCongrats();
        }
    }

    private void showPurchaseCongrats() {
        Snackbar.make(buttonsLayout, R.string.message_congrats_purchase, Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.close_button)
    protected void onCloseEditView() {
        presenter.onCloseRequested();
    }

    @OnClick(R.id.share_button)
    protected void onShareImage() {
        presenter.onSaveRequested();
    }

    public void applyIntensity(int value) {
        // Maps the 0 to 255 seek bar value onto a 0 to 1 float; for example, 128 becomes 128 / 255
        // ≈ 0.502.
        presenter.setIntensity(value / 255f);
    }

    @OnClick(R.id.watermark_view)
    protected void onTapWatermark() {
        presenter.showFinalResult();
    }

    @Override
    public void onImageDisplayed() {
        // Reached through the image processor once the original image is on screen (see
        // showResizedImage); the presenter decides what follows.
        presenter.onImageDisplayed();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void openShareScreen(File file, int styleId) {
        // A null file shows the short error snackbar instead of starting ShareActivity.
        if (file != null) {
            Intent shareIntent = new Intent(this, ShareActivity.class);
            shareIntent.putExtra("resized_image", file.getAbsolutePath());
            shareIntent.putExtra("selected_style", styleId);
            startActivity(shareIntent);
        } else {
            showErrorMessage();
        }
    }

    @Override
    public void openInAppPurchase(int styleId) {
        // Started for result with request code 1, which onActivityResult checks; the style id
        // travels as "purchase_type".
        Intent inappIntent = new Intent(this, InAppActivity.class);
        inappIntent.putExtra("purchase_type", styleId);
        startActivityForResult(inappIntent, 1);
    }

    @Override
    public void showWatermark(boolean effectOffset) {
        // Places the watermark at the lower right corner of the displayed image, or, in the second
        // non-PhotoGlitch case, at the image's left edge just above the intensity panel.
        // Translation is used, so the values are offsets from the watermark view's own layout
        // position.
        Point imPoint = getImageOffset();
        Log.d("EditActivity", "showWatermark: imageOffset " + imPoint);

        int offsetX, offsetY;
        if (AppUtils.isPhotoGlitchBuild()) {
            Point size = getImageSize();
            // Right and bottom image edges minus the watermark size; for example, an image offset
            // of 90 with width 900 and a watermark 120 wide gives 90 + 900 - 120 = 870.
            offsetX = imPoint.x + size.x - watermarkView.getWidth();
            offsetY = imPoint.y + size.y - watermarkView.getHeight();

            // + offset part
            final ViewGroup container = (ViewGroup) originalImageView.getParent();
            // Adds the top of the image view's parent, so the y offset also counts how far that
            // container sits down the screen.
            offsetY += container.getTop();

            Log.d("EditActivity", "showWatermark: im " + imPoint.x + "," + imPoint.y + " " + size.x + "x" + size.y);
            Log.d("EditActivity", "showWatermark: wm " + offsetX + "," + offsetY + " " + watermarkView.getWidth() + "x" + watermarkView.getHeight());
        } else {
            if (effectOffset) {
                Point size = getImageSize();
                offsetX = imPoint.x + size.x - watermarkView.getWidth();
                offsetY = imPoint.y + size.y - watermarkView.getHeight();

                Log.d("EditActivity", "showWatermark: im " + imPoint.x + "," + imPoint.y + " " + size.x + "x" + size.y);
                Log.d("EditActivity", "showWatermark: wm " + offsetX + "," + offsetY + " " + watermarkView.getWidth() + "x" + watermarkView.getHeight());
            } else {
                final Point intensityPoint = getIntensityOffset();
                Log.d("EditActivity", "showWatermark: intensityOffset " + intensityPoint);
                offsetX = imPoint.x;
                // Lines the watermark's bottom edge up with the intensity panel's top: a panel top
                // of 1500 and a watermark height of 120 give 1380.
                offsetY = intensityPoint.y - watermarkView.getHeight();
            }
        }

        watermarkView.setTranslationX(offsetX);
        watermarkView.setTranslationY(offsetY);
        Log.d("EditActivity", "showWatermark: " + offsetX + " " + offsetY +
                " calc " + originalImageView.getWidth() + " " + watermarkView.getWidth());
        watermarkView.setVisibility(View.VISIBLE);
    }

    @Override
    public Bitmap getWatermarkBitmap() {
        // Decodes a fresh Bitmap from the watermark drawable on every call.
        return BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
    }

    @Override
    public void notifyEffectsChanged() {
        effectAdapter.notifyDataSetChanged();
    }

    /**
     * Finds where the drawable's bounds sit when centred in the image view, using the bounds'
     * right and bottom as its size. A 1080 x 1920 view with bounds right 900 and bottom 1600 gives
     * (90, 160); integer division drops half pixels.
     */
    private Point getImageOffset() {
        final Point point;
        // if images were loaded
        if (originalImageView.getDrawable() != null) {
            final Rect bounds = originalImageView.getDrawable().getBounds();
            final int x = (originalImageView.getWidth() - bounds.right) / 2;
            final int y = (originalImageView.getHeight() - bounds.bottom) / 2;
            Log.d("EditActivity", "getImageBounds: x" + x + " y" + y + " bounds " + bounds + " " +
                    originalImageView.getWidth() + "x" + originalImageView.getHeight());

            point = new Point(x, y);
        } else {
            // default position is 0,0
            point = new Point(0, 0);
        }
        return point;
    }

    /**
     * Uses the same bounds as getImageOffset, so offset plus size gives the image's right and
     * bottom edges.
     */
    private Point getImageSize() {
        final Point point;
        // if images were loaded
        if (originalImageView.getDrawable() != null) {
            final Rect bounds = originalImageView.getDrawable().getBounds();

            Log.d("EditActivity", "getImageSize: x" + bounds.width() + " y" + bounds.height());

            point = new Point(bounds.width(), bounds.height());
        } else {
            // default size is 0x0
            point = new Point(0, 0);
        }
        return point;
    }

    private Point getIntensityOffset() {
        // Left and top of the intensity panel within its parent.
        return new Point(intensityView.getLeft(), intensityView.getTop());
    }

    @Override
    public void hideWatermark() {
        // INVISIBLE keeps the watermark's layout space, so the translation set by showWatermark
        // still applies when it is shown again.
        watermarkView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showResizedImage(File file, boolean adjustBottom) {
        // Padding is set before loading so the image is laid out in its final frame; this activity
        // receives onImageDisplayed when loading ends.
        setBottomPadding(adjustBottom);
        imageProcessor.displayWithCallback(file, originalImageView, this);
    }

    private void setBottomPadding(boolean adjustBottom) {
        // Bottom padding is applied only when asked for and outside the PhotoGlitch build;
        // otherwise it is reset to 0, so earlier padding never lingers.
        if (adjustBottom && !AppUtils.isPhotoGlitchBuild()) {
            int padding = (int) getResources().getDimension(R.dimen.bottom_padding);
            imagesFrame.setPadding(0, 0, 0, padding);
        } else {
            imagesFrame.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void hideEffectPreview() {
        // GONE, unlike the INVISIBLE used for the panels, removes the preview from layout.
        effectImageView.setVisibility(View.GONE);
    }

    @Override
    public void showEffectPreview(File file) {
        effectImageView.setVisibility(View.VISIBLE);
        imageProcessor.display(file, effectImageView);
    }

    @Override
    public void showEffects(List<StyleItem> styles, EditActions callback, boolean fullScreen) {
        // The adapter is built only on the first call; a later call leaves the list unchanged and
        // shows the short error snackbar.
        if (effectAdapter == null) {
            setupEffectList(styles, callback);
        } else {
            showErrorMessage();
        }
    }

    @Override
    public void showProgress(int value) {
        Log.d("EditActivity", "showProgress: " + value);
        progressView.setVisibility(View.VISIBLE);
        // Animates from the bar's current progress to the new value, so each call continues from
        // wherever the last animation left off.
        animateProgress(value);
    }

    private void animateProgress(int to) {
        final ProgressBarAnimation anim = new ProgressBarAnimation(progressView, progressView.getProgress(), to);
        anim.setDuration(400);
        progressView.startAnimation(anim);
    }

    @Override
    public void loadEffects() {
        // The reload is handed to the presenter's purchase state handler.
        presenter.onPurchaseStateChanged();
    }

    @Override
    public void hideProgress() {
        // Fades only a visible bar, so repeated calls do not restart a fade on one already hidden.
        if (progressView.getVisibility() == View.VISIBLE) {
            fadeOut(progressView);
        }
    }

    @Override
    public void showErrorMessage() {
        Snackbar.make(buttonsLayout, R.string.error_short, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showEffectList() {
        toggleEffectPanel(View.VISIBLE);
    }

    @Override
    public void hideEffectList() {
        toggleEffectPanel(View.INVISIBLE);
    }

    @Override
    public void setIntensity(float alpha) {
        // Sets the preview alpha directly, then moves the seek bar; 0.5 becomes (int) 127.5 = 127.
        // setProgress notifies the listener when the value changes, which sends 127 / 255 back
        // through applyIntensity.
        effectImageView.setAlpha(alpha);
        intensitySeekbar.setProgress((int) (255 * alpha));
    }

    /**
     * The style list's visibility stands for the panel state: showing acts only if the list is
     * INVISIBLE, hiding only if it is VISIBLE, so repeated calls do nothing and a GONE list
     * matches neither. In the PhotoGlitch build only the intensity panel fades, though the list's
     * visibility still decides.
     */
    private void toggleEffectPanel(int visibility) {
        if (visibility == View.VISIBLE && effectList.getVisibility() == View.INVISIBLE) {
            if (!AppUtils.isPhotoGlitchBuild()) {
                fadeIn(effectList);
            }
            fadeIn(intensityView);
        } else if (visibility == View.INVISIBLE && effectList.getVisibility() == View.VISIBLE) {
            if (!AppUtils.isPhotoGlitchBuild()) {
                fadeOut(effectList);
            }
            fadeOut(intensityView);
        }
    }

    private void fadeOut(final View view) {
        // AlphaAnimation changes only drawing, not visibility, so the end listener sets INVISIBLE
        // to keep the view hidden once the 300 ms fade ends.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    private void fadeIn(final View view) {
        // Visibility becomes VISIBLE only when the 500 ms fade ends; the decelerating curve makes
        // most of the change early.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeIn);
    }

    @Override
    public void showIntensityView() {
        // Fades in whatever the current state is, unlike toggleEffectPanel.
        fadeIn(intensityView);
    }

    @Override
    public void showNoStylesError() {
        // Indefinite, so it stays until it is dismissed or its refresh action asks the presenter
        // to load styles again.
        Snackbar.make(buttonsLayout, R.string.error_no_styles_available, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.refresh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadStyles();
                    }
                }).show();
    }

    @Override
    public void showNoEffectError() {
        Snackbar.make(buttonsLayout, R.string.error_no_effect_to_share, Snackbar.LENGTH_SHORT).show();
    }

    @OnClick(R.id.panel_image)
    public void onTouchEffectView() {
        if (!AppUtils.isPhotoGlitchBuild()) {
            if (effectList.getVisibility() == View.VISIBLE) {
                presenter.onResume();
            } else if (effectList.getVisibility() == View.INVISIBLE) {
                presenter.onPause();
            }
        }
    }

    private void setupEffectList(List<StyleItem> styles, EditActions interactionCallback) {
        effectAdapter = new StyleAdapter(this, styles, imageProcessor, interactionCallback, billingManager);
        // Horizontal and not reversed; setHasFixedSize lets RecyclerView skip re-measuring itself
        // when the items change.
        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        effectList.setHasFixedSize(true);
        effectList.setLayoutManager(horizontalLayoutManager);
        effectList.setAdapter(effectAdapter);
    }

    private void setupStatusBar() {
        // Translucent status needs API 19 (KITKAT); on lower versions the default status bar stays
        // and statusBarHeight remains 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = AppUtils.getStatusBarHeight(getResources(), getTheme());
            Log.d("EditActivity", "onCreate: status bar height " + statusBarHeight);
        }
    }

    /**
     * Animates a ProgressBar's progress value rather than transforming the view; the Animation
     * machinery supplies the interpolated time from 0 to 1.
     */
    public static class ProgressBarAnimation extends Animation {
        private ProgressBar progressBar;
        private int fromProgress;
        private int toProgress;

        ProgressBarAnimation(ProgressBar progressBar, int fromProgress, int toProgress) {
            Log.d("EditActivity", "ProgressBarAnimation: " + fromProgress + " to " + toProgress);
            this.progressBar = progressBar;
            this.fromProgress = fromProgress;
            this.toProgress = toProgress;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear blend, cut toward zero by the int cast: from 20 to 60, time 0.5 gives 40, and
            // time 0.33 gives 33.2, shown as 33.
            float progress = fromProgress + (toProgress - fromProgress) * interpolatedTime;
            progressBar.setProgress((int) progress);
        }
    }
}
