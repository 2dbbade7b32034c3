/*
 * Dagger members injector for the application. The component calls injectMembers with the
 * application instance, and that call writes the dispatching activity injector into its field.
 */
package com.priterix;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the application's dispatching activity injector from its provider.
 */
public final class NeuralEffectsApplication_MembersInjector
    implements MembersInjector<NeuralEffectsApplication> {
  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

  public NeuralEffectsApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is kept
    // and fails only later, at get().
    assert activityInjectorProvider != null;
    this.activityInjectorProvider = activityInjectorProvider;
  }

  public static MembersInjector<NeuralEffectsApplication> create(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider) {
    return new NeuralEffectsApplication_MembersInjector(activityInjectorProvider);
  }

  @Override
  public void injectMembers(NeuralEffectsApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection. Whether every call returns the same injector depends on
    // the provider.
    instance.activityInjector = activityInjectorProvider.get();
  }
}
