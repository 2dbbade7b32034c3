package com.priterix.start;

import com.priterix.di.ImageProcessor;
import com.priterix.util.SessionFileManager;

/**
 * Fills StartActivity's appModule and imageStorage from the two providers.
 */
public final class StartActivity_MembersInjector implements a.a_2<StartActivity> {
  private final javax.a.a_2<ImageProcessor> appModuleProvider;

  private final javax.a.a_2<SessionFileManager> imageStorageProvider;

  public StartActivity_MembersInjector(
      javax.a.a_2<ImageProcessor> appModuleProvider,
      javax.a.a_2<SessionFileManager> imageStorageProvider) {
    // These checks run only when assertions are enabled. Without them, a null provider fails
    // later, inside a().
    assert appModuleProvider != null;
    this.appModuleProvider = appModuleProvider;
    assert imageStorageProvider != null;
    this.imageStorageProvider = imageStorageProvider;
  }

  public static a.a_2<StartActivity> create(
      javax.a.a_2<ImageProcessor> appModuleProvider,
      javax.a.a_2<SessionFileManager> imageStorageProvider) {
    return new StartActivity_MembersInjector(appModuleProvider, imageStorageProvider);
  }

  @Override
  public void a(StartActivity instance) {
    // A null instance is rejected before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appModule = appModuleProvider.b();
    instance.imageStorage = imageStorageProvider.b();
  }
}
