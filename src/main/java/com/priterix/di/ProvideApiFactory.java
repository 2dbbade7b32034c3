/*
 * Dagger factory that builds the API service. It hands ApiModule.provideApi an HTTP client and a
 * Gson instance, each taken from its provider.
 */
package com.priterix.di;

import com.google.gson.Gson;
import com.priterix.styles.ApiService;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls ApiModule.provideApi. Only the DoubleCheck wrapper in DaggerAppComponent makes the
 * result a single shared instance.
 */
public final class ProvideApiFactory implements Factory<ApiService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ProvideApiFactory(
      ApiModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    // These checks run only when assertions are enabled. Otherwise a null argument surfaces later,
    // when get() calls it.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ApiService get() {
    // Both providers are asked on every call. A null result from the module then throws
    // NullPointerException with the message below instead of being returned.
    return Preconditions.checkNotNull(
        module.provideApi(clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(
      ApiModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new ProvideApiFactory(module, clientProvider, gsonProvider);
  }
}
