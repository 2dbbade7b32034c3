/*
 * Does ButterKnife's binding work for StartActivity. The constructor finds each view by id under
 * source, casts it, stores it in the activity's field, and wires the four buttons to the matching
 * @OnClick methods. unbind() reverses all of this and may be called only once. The extra view
 * fields keep the four clickable views so their listeners can still be removed after the
 * activity's fields are cleared.
 */
package com.priterix.start;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.priterix.photoglitch.R;

public class StartActivity_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as already cleared.
   */
  private StartActivity target;

  private View viewButtonCamera;

  private View viewButtonImport;

  private View viewButtonCameraImage;

  private View viewButtonImportImage;

  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming this field and method when the layout lacks the
    // id, so a missing view shows up at bind time and not at first click.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_camera, "field 'buttonCamera' and method 'onButtonCameraClick'");
    target.buttonCamera = butterknife.internal.Utils.castView(view, R.id.button_camera, "field 'buttonCamera'", Button.class);
    viewButtonCamera = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its next
    // message, so a fast double tap calls the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonCameraClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_import, "field 'buttonImport' and method 'onButtonImportClick'");
    target.buttonImport = butterknife.internal.Utils.castView(view, R.id.button_import, "field 'buttonImport'", Button.class);
    viewButtonImport = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonImportClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_camera_image, "field 'buttonCameraImage' and method 'onButtonImageCameraClick'");
    target.buttonCameraImage = butterknife.internal.Utils.castView(view, R.id.button_camera_image, "field 'buttonCameraImage'", ImageView.class);
    viewButtonCameraImage = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonImageCameraClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_import_image, "field 'buttonImportImage' and method 'onButtonImageImportClick'");
    target.buttonImportImage = butterknife.internal.Utils.castView(view, R.id.button_import_image, "field 'buttonImportImage'", ImageView.class);
    viewButtonImportImage = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonImageImportClick();
      }
    });
    // iconImage has no click handler, so it is bound without keeping a separate view reference.
    target.iconImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon_image, "field 'iconImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonCamera = null;
    target.buttonImport = null;
    target.buttonCameraImage = null;
    target.buttonImportImage = null;
    target.iconImage = null;

    // Listeners are removed through the saved views because the target's fields were nulled just
    // above.
    viewButtonCamera.setOnClickListener(null);
    viewButtonCamera = null;
    viewButtonImport.setOnClickListener(null);
    viewButtonImport = null;
    viewButtonCameraImage.setOnClickListener(null);
    viewButtonCameraImage = null;
    viewButtonImportImage.setOnClickListener(null);
    viewButtonImportImage = null;
  }
}
