/*
 * Per-activity injector whose empty Builder inherits seedInstance and build from
 * AndroidInjector.Builder.
 */
package com.priterix.inapp.di;

import com.priterix.inapp.InAppActivity;

import dagger.android.AndroidInjector;

/**
 * Injects one InAppActivity; DaggerAppComponent builds one per activity instance.
 */
public interface InAppActivitySubcomponent extends AndroidInjector<InAppActivity> {

  abstract class Builder extends AndroidInjector.Builder<InAppActivity> {
  }
}
