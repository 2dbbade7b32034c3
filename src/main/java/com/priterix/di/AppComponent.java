/*
 * Root graph interface: inject fills the application's fields, and the builder's create call
 * yields the component.
 */
package com.priterix.di;

import com.priterix.NeuralEffectsApplication;

import dagger.android.AndroidInjector;

/**
 * The application's component. DaggerAppComponent implements it; its builder takes the ApiModule
 * and is seeded with the application.
 */
public interface AppComponent extends AndroidInjector<NeuralEffectsApplication> {

  @Override
  void inject(NeuralEffectsApplication app);

  abstract class AppComponentBuilder extends AndroidInjector.Builder<NeuralEffectsApplication> {
    /**
     * NeuralEffectsApplication supplies this before create, passing an ApiModule built with the
     * API base URL.
     */
    public abstract AppComponentBuilder apiModule(ApiModule module);
  }
}
