/*
 * Adapts ApiModule.createStorage to Dagger's Factory interface. Each get() reads the application
 * from its provider and asks the module for a new SessionFileManager, rejecting a null result.
 * DaggerAppComponent wraps this factory in DoubleCheck, so the app shares one instance.
 */
package com.priterix.di;

import com.priterix.NeuralEffectsApplication;

import com.priterix.util.SessionFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideStorageFactory implements Factory<SessionFileManager> {
  private final ApiModule module;

  private final Provider<NeuralEffectsApplication> applicationProvider;

  public ProvideStorageFactory(
      ApiModule module, Provider<NeuralEffectsApplication> applicationProvider) {
    // These asserts run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SessionFileManager get() {
    return provideStorage();
  }

  public SessionFileManager provideStorage() {
    // A null from createStorage becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createStorage(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionFileManager> create(
      ApiModule module, Provider<NeuralEffectsApplication> applicationProvider) {
    return new ProvideStorageFactory(module, applicationProvider);
  }
}
