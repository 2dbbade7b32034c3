/*
 * Dagger factory for the image loader. Each get() passes the application from its provider to
 * ApiModule.createImageLoader. ProvideImageProcessorFactory takes this type through its
 * loaderProvider.
 */
package com.priterix.di;

import com.priterix.NeuralEffectsApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls ApiModule.createImageLoader. Only the DoubleCheck wrapper in DaggerAppComponent makes the
 * result a single shared instance.
 */
public final class ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final ApiModule module;

  private final Provider<NeuralEffectsApplication> applicationProvider;

  public ProvideImageLoaderFactory(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider) {
    // These checks run only when assertions are enabled. A null provider otherwise fails at get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ImageLoader get() {
    // A null from createImageLoader throws NullPointerException here instead of reaching the image
    // processor.
    return Preconditions.checkNotNull(
        module.createImageLoader(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider) {
    return new ProvideImageLoaderFactory(module, applicationProvider);
  }
}
