/*
 * Dagger factory that returns ApiModule.provideHttpClient's client, throwing NullPointerException
 * if the module returns null.
 */
package com.priterix.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls ApiModule.provideHttpClient. Only the DoubleCheck wrapper in DaggerAppComponent makes the
 * result a single shared instance.
 */
public final class ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  public ProvideHttpClientFactory(
      ApiModule module) {
    // This check runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // The factory needs no other dependency, so each call asks the module anew. ProvideApiFactory
    // consumes this type through its client provider.
    return Preconditions.checkNotNull(
        module.provideHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      ApiModule module) {
    return new ProvideHttpClientFactory(module);
  }
}
