/*
 * Dagger members injector for the purchase screen. The activity's subcomponent calls
 * injectMembers, which writes the provider's PurchaseManager into the activity.
 */
package com.priterix.inapp;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills InAppActivity's purchase manager from its provider.
 */
public final class InAppActivity_MembersInjector implements MembersInjector<InAppActivity> {
  private final Provider<PurchaseManager> purchaseManagerProvider;

  public InAppActivity_MembersInjector(Provider<PurchaseManager> purchaseManagerProvider) {
    // This check runs only when assertions are enabled. A null provider otherwise fails at
    // injection.
    assert purchaseManagerProvider != null;
    this.purchaseManagerProvider = purchaseManagerProvider;
  }

  public static MembersInjector<InAppActivity> create(
      Provider<PurchaseManager> purchaseManagerProvider) {
    return new InAppActivity_MembersInjector(purchaseManagerProvider);
  }

  @Override
  public void injectMembers(InAppActivity instance) {
    // The null check happens before the provider is asked, so nothing is created for a null
    // instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.purchaseManager = purchaseManagerProvider.get();
  }
}
