/*
 * Declares the Dagger Android subcomponent and its builder through which ShareActivity receives
 * its injected fields.
 */
package com.priterix.share.di;

import com.priterix.share.ShareActivity;

import dagger.android.AndroidInjector;

/**
 * Injects one ShareActivity; DaggerAppComponent builds one per activity instance.
 */
public interface ShareActivitySubcomponent extends AndroidInjector<ShareActivity> {

  abstract class Builder extends AndroidInjector.Builder<ShareActivity> {
  }
}
