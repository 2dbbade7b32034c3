/*
 * Dagger factory for PurchaseManager, the type that fills the purchase-manager fields of
 * EditActivity and InAppActivity. Each get() hands the application to ApiModule.createInAppManager
 * and refuses a null result.
 */
package com.priterix.di;

import com.priterix.NeuralEffectsApplication;
import com.priterix.inapp.PurchaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls ApiModule.createInAppManager. Only the DoubleCheck wrapper in DaggerAppComponent makes the
 * result a single shared instance.
 */
public final class ProvideInAppManagerFactory implements Factory<PurchaseManager> {
  private final ApiModule module;

  private final Provider<NeuralEffectsApplication> applicationProvider;

  public ProvideInAppManagerFactory(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider) {
    // These checks run only when assertions are enabled. A null provider otherwise fails at get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PurchaseManager get() {
    // A null from createInAppManager throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.createInAppManager(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseManager> create(
      ApiModule module,
      Provider<NeuralEffectsApplication> applicationProvider) {
    return new ProvideInAppManagerFactory(module, applicationProvider);
  }
}
