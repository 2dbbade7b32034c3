/*
 * Dagger members injector for the edit screen. The activity's subcomponent calls injectMembers
 * once per activity instance. Each provider's get() result is written straight into the matching
 * field of EditActivity, so the fields must stay visible to this class and keep these types. Which
 * instances are shared across activities is decided by the providers the component passes to
 * create, not here.
 */
package com.priterix.edit;

import com.priterix.di.ImageProcessor;
import com.priterix.inapp.PurchaseManager;
import com.priterix.styles.ApiService;
import com.priterix.util.SessionFileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills EditActivity's four injected fields, calling each provider's get() once per injection.
 */
public final class EditActivity_MembersInjector implements MembersInjector<EditActivity> {
  private final Provider<ImageProcessor> imageProcessorProvider;

  /**
   * Supplies the ApiService that is written to EditActivity's styleRepository field.
   */
  private final Provider<ApiService> styleRepositoryProvider;

  /**
   * Supplies the SessionFileManager that is written to the fileManager field.
   */
  private final Provider<SessionFileManager> fileManagerProvider;

  /**
   * Supplies the PurchaseManager that is written to the billingManager field.
   */
  private final Provider<PurchaseManager> billingManagerProvider;

  public EditActivity_MembersInjector(Provider<ImageProcessor> imageProcessorProvider,
      Provider<ApiService> styleRepositoryProvider,
      Provider<SessionFileManager> fileManagerProvider,
      Provider<PurchaseManager> billingManagerProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails at injection.
    assert imageProcessorProvider != null;
    this.imageProcessorProvider = imageProcessorProvider;
    assert styleRepositoryProvider != null;
    this.styleRepositoryProvider = styleRepositoryProvider;
    assert fileManagerProvider != null;
    this.fileManagerProvider = fileManagerProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<EditActivity> create(Provider<ImageProcessor> imageProcessorProvider,
      Provider<ApiService> styleRepositoryProvider,
      Provider<SessionFileManager> fileManagerProvider,
      Provider<PurchaseManager> billingManagerProvider) {
    // Static entry point that simply wraps the constructor. It performs the same assertion checks.
    return new EditActivity_MembersInjector(imageProcessorProvider, styleRepositoryProvider,
        fileManagerProvider, billingManagerProvider);
  }

  @Override
  public void injectMembers(EditActivity instance) {
    // The null check happens before any provider is called, so a null instance costs no object
    // creation.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in this order. If a later provider throws, the fields already written
    // stay set.
    instance.imageProcessor = imageProcessorProvider.get();
    instance.styleRepository = styleRepositoryProvider.get();
    instance.fileManager = fileManagerProvider.get();
    instance.billingManager = billingManagerProvider.get();
  }
}
