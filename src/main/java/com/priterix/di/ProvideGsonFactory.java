/*
 * Dagger factory that returns the Gson from ApiModule.provideGson and throws NullPointerException
 * if the module yields null.
 */
package com.priterix.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls ApiModule.provideGson. Only the DoubleCheck wrapper in DaggerAppComponent makes the
 * result a single shared instance.
 */
public final class ProvideGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ProvideGsonFactory(
      ApiModule module) {
    // This check runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // The factory takes no dependencies, so each call simply asks the module again.
    return Preconditions.checkNotNull(
        module.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(
      ApiModule module) {
    return new ProvideGsonFactory(module);
  }
}
