/*
 * Per-activity injector whose empty Builder inherits seedInstance and build from
 * AndroidInjector.Builder.
 */
package com.priterix.edit.di;

import com.priterix.edit.EditActivity;

import dagger.android.AndroidInjector;

/**
 * Injects one EditActivity; DaggerAppComponent builds one per activity instance.
 */
public interface EditActivitySubcomponent extends AndroidInjector<EditActivity> {

  abstract class Builder extends AndroidInjector.Builder<EditActivity> {
  }
}
