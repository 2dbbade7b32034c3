package com.priterix.share;

import com.priterix.di.ImageProcessor;
import com.priterix.util.FileCache;
import com.priterix.util.SessionFileManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills ShareActivity's three injected fields, calling each provider's get() once per injection.
 */
public final class ShareActivity_MembersInjector implements MembersInjector<ShareActivity> {
  private final Provider<ImageProcessor> imageLoaderProvider;

  private final Provider<FileCache> settingsProvider;

  private final Provider<SessionFileManager> appDirectoriesProvider;

  public ShareActivity_MembersInjector(Provider<ImageProcessor> imageLoaderProvider,
      Provider<FileCache> settingsProvider,
      Provider<SessionFileManager> appDirectoriesProvider) {
    // These null checks run only when assertions are enabled.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert appDirectoriesProvider != null;
    this.appDirectoriesProvider = appDirectoriesProvider;
  }

  public static MembersInjector<ShareActivity> create(Provider<ImageProcessor> imageLoaderProvider,
      Provider<FileCache> settingsProvider,
      Provider<SessionFileManager> appDirectoriesProvider) {
    return new ShareActivity_MembersInjector(imageLoaderProvider, settingsProvider, appDirectoriesProvider);
  }

  @Override
  public void injectMembers(ShareActivity instance) {
    // Fails fast rather than half-populating the fields.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
    instance.settings = settingsProvider.get();
    instance.appDirectories = appDirectoriesProvider.get();
  }
}
