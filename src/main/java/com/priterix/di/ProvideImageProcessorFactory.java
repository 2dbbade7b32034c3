/*
 * Dagger factory for the image processor. It passes the application and an image loader to
 * ApiModule.createImageProcessor, fetching each from its provider on every get().
 */
package com.priterix.di;

import com.priterix.NeuralEffectsApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls ApiModule.createImageProcessor. Only the DoubleCheck wrapper in DaggerAppComponent makes the
 * result a single shared instance.
 */
public final class ProvideImageProcessorFactory implements Factory<ImageProcessor> {
  private final ApiModule module;

  private final Provider<NeuralEffectsApplication> applicationProvider;

  /**
   * Supplies the ImageLoader. Each get() below draws a loader from it, so whether loaders are
   * shared depends on how the component wraps this provider.
   */
  private final Provider<ImageLoader> loaderProvider;

  public ProvideImageProcessorFactory(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider,
      Provider<ImageLoader> loaderProvider) {
    // These checks run only when assertions are enabled. A null provider otherwise fails at get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert loaderProvider != null;
    this.loaderProvider = loaderProvider;
  }

  @Override
  public ImageProcessor get() {
    // A null processor from the module throws NullPointerException instead of reaching the
    // EditActivity or ShareActivity fields.
    return Preconditions.checkNotNull(
        module.createImageProcessor(applicationProvider.get(), loaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageProcessor> create(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider,
      Provider<ImageLoader> loaderProvider) {
    return new ProvideImageProcessorFactory(module, applicationProvider, loaderProvider);
  }
}
