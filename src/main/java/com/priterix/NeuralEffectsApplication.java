/*
 * Application entry point. On start it builds the dependency graph around an ApiModule made from
 * the API base URL, lets the component fill activityInjector, and registers the default
 * notification channel. Activities later ask it for their injector.
 */
package com.priterix;

import android.app.Activity;
import android.app.Application;

import com.priterix.di.ApiModule;
import com.priterix.di.DaggerAppComponent;
import com.priterix.notifications.NEFirebaseMessagingService;
import com.priterix.styles.ApiService;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

/**
 * Builds the Dagger graph at start; activities are injected through activityInjector.
 */
public class NeuralEffectsApplication extends Application implements HasActivityInjector {

    /**
     * Written by inject(this) in onCreate, so activityInjector() returns null if it is called
     * before onCreate has run.
     */
    protected DispatchingAndroidInjector<Activity> activityInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAppComponent.builder()
                .apiModule(new ApiModule(ApiService.BASE_URL))
                .create(this)
                .inject(this);
        NEFirebaseMessagingService.createDefaultChannel(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }
}
