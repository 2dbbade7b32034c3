/*
 * Dagger members injector for the share screen. The activity's subcomponent calls injectMembers,
 * which writes each provider's result into the matching ShareActivity field. Which instances are
 * shared depends on the providers passed to create.
 */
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
  private final Provider<ImageProcessor> imageProcessorProvider;

  /**
   * Supplies the FileCache that is written to the settings field.
   */
  private final Provider<FileCache> settingsProvider;

  /**
   * Supplies the SessionFileManager that is written to the appDirectories field.
   */
  private final Provider<SessionFileManager> appDirectoriesProvider;

  public ShareActivity_MembersInjector(Provider<ImageProcessor> imageProcessorProvider,
      Provider<FileCache> settingsProvider,
      Provider<SessionFileManager> appDirectoriesProvider) {
    // These null checks run only when assertions are enabled.
    assert imageProcessorProvider != null;
    this.imageProcessorProvider = imageProcessorProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert appDirectoriesProvider != null;
    this.appDirectoriesProvider = appDirectoriesProvider;
  }

  public static MembersInjector<ShareActivity> create(Provider<ImageProcessor> imageProcessorProvider,
      Provider<FileCache> settingsProvider,
      Provider<SessionFileManager> appDirectoriesProvider) {
    // Static entry point that simply wraps the constructor.
    return new ShareActivity_MembersInjector(imageProcessorProvider, settingsProvider, appDirectoriesProvider);
  }

  @Override
  public void injectMembers(ShareActivity instance) {
    // Fails fast rather than half-populating the fields.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in this order. If a later provider throws, the fields already written
    // stay set.
    instance.imageProcessor = imageProcessorProvider.get();
    instance.settings = settingsProvider.get();
    instance.appDirectories = appDirectoriesProvider.get();
  }
}
