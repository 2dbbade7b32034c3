/*
 * Declares the Dagger Android subcomponent and its builder through which StartActivity receives
 * its injected fields.
 */
package com.priterix.start.di;

import com.priterix.start.StartActivity;

import dagger.android.AndroidInjector;

/**
 * Injects one StartActivity; DaggerAppComponent builds one per activity instance.
 */
public interface StartActivitySubcomponent extends AndroidInjector<StartActivity> {

  abstract class Builder extends AndroidInjector.Builder<StartActivity> {
  }
}
