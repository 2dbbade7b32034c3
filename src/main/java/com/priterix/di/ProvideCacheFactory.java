/*
 * Dagger factory for the file cache. Each get() passes the application from its provider to
 * ApiModule.createCache and refuses a null result.
 */
package com.priterix.di;

import com.priterix.NeuralEffectsApplication;
import com.priterix.util.FileCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls ApiModule.createCache. Only the DoubleCheck wrapper in DaggerAppComponent makes the
 * result a single shared instance.
 */
public final class ProvideCacheFactory implements Factory<FileCache> {
  private final ApiModule module;

  private final Provider<NeuralEffectsApplication> applicationProvider;

  public ProvideCacheFactory(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider) {
    // These checks run only when assertions are enabled. A null provider otherwise fails at get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FileCache get() {
    // A null from createCache throws NullPointerException here, so no null cache is ever injected
    // into ShareActivity's settings field.
    return Preconditions.checkNotNull(
        module.createCache(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileCache> create(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider) {
    return new ProvideCacheFactory(module, applicationProvider);
  }
}
