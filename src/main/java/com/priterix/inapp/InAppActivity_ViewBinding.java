/*
 * Butter Knife binding for the purchase screen. The constructor finds the required buy button,
 * stores it in the activity and routes its debounced clicks to onBuy. unbind clears the field and
 * the listener and may run only once.
 */
package com.priterix.inapp;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priterix.photoglitch.R;

public class InAppActivity_ViewBinding implements Unbinder {
  private InAppActivity target;

  private View viewBuyButton;

  public InAppActivity_ViewBinding(final InAppActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no buy_button. The message names the field and the method that need
    // it.
    view = Utils.findRequiredView(source, R.id.buy_button, "field 'buyButton' and method 'onBuy'");
    target.buyButton = Utils.castView(view, R.id.buy_button, "field 'buyButton'", Button.class);
    viewBuyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBuy();
      }
    });
  }

  @Override
  public void unbind() {
    InAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyButton = null;

    // The listener is removed so the view no longer holds the activity.
    viewBuyButton.setOnClickListener(null);
    viewBuyButton = null;
  }
}
