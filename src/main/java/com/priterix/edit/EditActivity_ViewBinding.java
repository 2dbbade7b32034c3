/*
 * Connects the activity's annotated fields and click handlers to views in an inflated layout, and
 * undoes that in unbind. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the target. Four of the views also get debounced click listeners
 * that call the matching handler, and those four are kept here so unbind can remove their
 * listeners. unbind clears every bound field on the target and may run only once.
 */
package com.priterix.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priterix.photoglitch.R;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call sees null and throws.
   */
  private EditActivity target;

  /**
   * These view references are held only so unbind can remove the listener set on each clickable
   * view.
   */
  private View viewCloseButton;

  private View viewShareButton;

  private View viewPanelImage;

  private View viewWatermark;

  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method; it goes into the error raised when the id
    // is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onCloseEditView'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageView.class);
    viewCloseButton = view;
    // DebouncingOnClickListener ignores clicks that come right after one it has handled, until the
    // main thread re-enables it, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseEditView();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'onShareImage'");
    target.shareButton = Utils.castView(view, R.id.share_button, "field 'shareButton'", ImageView.class);
    viewShareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShareImage();
      }
    });
    // Views without handlers are looked up and cast in one step.
    target.effectList = Utils.findRequiredViewAsType(source, R.id.recycler_effect_list, "field 'effectList'", RecyclerView.class);
    target.intensitySeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar_intensity, "field 'intensitySeekbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.panel_image, "field 'effectImageView' and method 'onTouchEffectView'");
    target.effectImageView = Utils.castView(view, R.id.panel_image, "field 'effectImageView'", ImageView.class);
    viewPanelImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTouchEffectView();
      }
    });
    target.originalImageView = Utils.findRequiredViewAsType(source, R.id.original_image, "field 'originalImageView'", ImageView.class);
    target.blurImageBg = Utils.findRequiredViewAsType(source, R.id.blur_bg, "field 'blurImageBg'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.panel_progress, "field 'progressView'", ProgressBar.class);
    target.intensityView = Utils.findRequiredView(source, R.id.intensity_seekbar_layout, "field 'intensityView'");
    target.buttonsLayout = Utils.findRequiredView(source, R.id.buttons_layout, "field 'buttonsLayout'");
    view = Utils.findRequiredView(source, R.id.watermark_view, "field 'watermarkView' and method 'onTapWatermark'");
    target.watermarkView = Utils.castView(view, R.id.watermark_view, "field 'watermarkView'", ImageView.class);
    viewWatermark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTapWatermark();
      }
    });
    target.imagesFrame = Utils.findRequiredViewAsType(source, R.id.images_frame_layout, "field 'imagesFrame'", FrameLayout.class);
    target.filtersTitle = Utils.findRequiredViewAsType(source, R.id.filters_title, "field 'filtersTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    // Clearing target before the fields are nulled makes any later call hit the guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.shareButton = null;
    target.effectList = null;
    target.intensitySeekbar = null;
    target.effectImageView = null;
    target.originalImageView = null;
    target.blurImageBg = null;
    target.progressView = null;
    target.intensityView = null;
    target.buttonsLayout = null;
    target.watermarkView = null;
    target.imagesFrame = null;
    target.filtersTitle = null;

    // Removing the listeners drops their hold on the activity, which each captured to call its
    // handler.
    viewCloseButton.setOnClickListener(null);
    viewCloseButton = null;
    viewShareButton.setOnClickListener(null);
    viewShareButton = null;
    viewPanelImage.setOnClickListener(null);
    viewPanelImage = null;
    viewWatermark.setOnClickListener(null);
    viewWatermark = null;
  }
}
