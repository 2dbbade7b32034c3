/*
 * Connects ShareActivity's layout to the activity: each of the five buttons is looked up, cast and
 * stored in its field, and given a debounced click listener that calls the matching handler, while
 * the image view is only stored. The clicked views are also kept here so unbind can detach their
 * listeners. The constructor binds everything at once; unbind clears the activity's fields and the
 * listeners and can run only once.
 */
package com.priterix.share;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priterix.photoglitch.R;

public class ShareActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private ShareActivity target;

  /**
   * Kept only so unbind can remove the listener, since the activity's own field is cleared first.
   */
  private View saveButtonView;
  private View shareButtonView;
  private View facebookButtonView;
  private View instagramButtonView;
  private View whatsappButtonView;

  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks the id, and castView fails
    // if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSave'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops taps that arrive before the previous click has been handled,
    // so a quick double tap runs onSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'onShare'");
    target.shareButton = Utils.castView(view, R.id.share_button, "field 'shareButton'", Button.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_button, "field 'facebookButton' and method 'onShareToFacebook'");
    target.facebookButton = Utils.castView(view, R.id.facebook_button, "field 'facebookButton'", Button.class);
    facebookButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareToFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram_button, "field 'instagramButton' and method 'onShareToInstagram'");
    target.instagramButton = Utils.castView(view, R.id.instagram_button, "field 'instagramButton'", Button.class);
    instagramButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareToInstagram();
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_button, "field 'whatsappButton' and method 'onShareToWhatsapp'");
    target.whatsappButton = Utils.castView(view, R.id.whatsapp_button, "field 'whatsappButton'", Button.class);
    whatsappButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareToWhatsapp();
      }
    });
    // No click handler is bound to the image, so no view reference is kept for it.
    target.savedImageView = Utils.findRequiredViewAsType(source, R.id.saved_image, "field 'savedImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Read into a local because the field is nulled before the activity's fields are cleared.
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveButton = null;
    target.shareButton = null;
    target.facebookButton = null;
    target.instagramButton = null;
    target.whatsappButton = null;
    target.savedImageView = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    facebookButtonView.setOnClickListener(null);
    facebookButtonView = null;
    instagramButtonView.setOnClickListener(null);
    instagramButtonView = null;
    whatsappButtonView.setOnClickListener(null);
    whatsappButtonView = null;
  }
}
