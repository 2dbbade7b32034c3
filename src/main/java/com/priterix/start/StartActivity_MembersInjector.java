/*
 * Dagger member injector for StartActivity that holds one provider per injected field.
 * injectMembers asks each provider for a value and writes it straight into the activity, which
 * must happen before StartActivity.onCreate builds its presenter, since that constructor rejects
 * null modules.
 */
package com.priterix.start;

import com.priterix.di.ImageProcessor;
import com.priterix.util.SessionFileManager;

/**
 * Fills StartActivity's imageProcessor and imageStorage from the two providers.
 */
public final class StartActivity_MembersInjector implements dagger.MembersInjector<StartActivity> {
  private final javax.inject.Provider<ImageProcessor> imageProcessorProvider;

  private final javax.inject.Provider<SessionFileManager> imageStorageProvider;

  public StartActivity_MembersInjector(
      javax.inject.Provider<ImageProcessor> imageProcessorProvider,
      javax.inject.Provider<SessionFileManager> imageStorageProvider) {
    // These checks run only when assertions are enabled. Without them, a null provider fails
    // later, inside injectMembers().
    assert imageProcessorProvider != null;
    this.imageProcessorProvider = imageProcessorProvider;
    assert imageStorageProvider != null;
    this.imageStorageProvider = imageStorageProvider;
  }

  /**
   * Static factory taking the same two providers as the constructor.
   */
  public static dagger.MembersInjector<StartActivity> create(
      javax.inject.Provider<ImageProcessor> imageProcessorProvider,
      javax.inject.Provider<SessionFileManager> imageStorageProvider) {
    return new StartActivity_MembersInjector(imageProcessorProvider, imageStorageProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    // Fails fast on a null activity before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The target fields are protected and this class shares their package, so it can assign them
    // directly.
    instance.imageProcessor = imageProcessorProvider.get();
    instance.imageStorage = imageStorageProvider.get();
  }
}
