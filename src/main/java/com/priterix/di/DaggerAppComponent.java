/*
 * Builds the application's object graph from two inputs, an ApiModule and the application
 * instance, which are collected by Builder. initialize turns each ApiModule factory method into a
 * Provider wrapped in DoubleCheck, so each object is created on its first get() and then shared by
 * every activity. Four activity classes are mapped to per-activity subcomponent builders. The
 * DispatchingAndroidInjector built from that map is injected into the application. For an
 * activity, it finds the builder for the activity's class, and the subcomponent that builder makes
 * fills the activity's fields from the shared providers.
 */
package com.priterix.di;

import android.app.Activity;

import com.google.gson.Gson;
import com.priterix.NeuralEffectsApplication;
import com.priterix.NeuralEffectsApplication_MembersInjector;
import com.priterix.edit.EditActivity;
import com.priterix.edit.EditActivity_MembersInjector;
import com.priterix.edit.di.EditActivitySubcomponent;
import com.priterix.inapp.InAppActivity;
import com.priterix.inapp.InAppActivity_MembersInjector;
import com.priterix.inapp.PurchaseManager;
import com.priterix.inapp.di.InAppActivitySubcomponent;
import com.priterix.share.ShareActivity;
import com.priterix.share.ShareActivity_MembersInjector;
import com.priterix.share.di.ShareActivitySubcomponent;
import com.priterix.start.StartActivity;
import com.priterix.start.StartActivity_MembersInjector;
import com.priterix.start.di.StartActivitySubcomponent;
import com.priterix.styles.ApiService;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Maps each injectable activity class to a provider of its subcomponent builder. It has exactly
   * four entries. An activity class missing here cannot be injected through the dispatching
   * injector.
   */
  private Provider<Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>>
      activityBuilderMap;

  /**
   * Creates the dispatching injector from activityBuilderMap. applicationInjector passes it to the
   * application.
   */
  private Provider<DispatchingAndroidInjector<Activity>> activityInjectorFactory;

  private MembersInjector<NeuralEffectsApplication> applicationInjector;

  private Provider<NeuralEffectsApplication> applicationProvider;

  /**
   * A plain Factory, not DoubleCheck, so each get() returns a new builder and each activity
   * injection gets its own subcomponent.
   */
  private Provider<StartActivitySubcomponent.Builder> startBuilderProvider;

  /**
   * The same object as startBuilderProvider, retyped so it fits the map's value type. The edit,
   * share and in-app bridges follow the same pattern.
   */
  private Provider<AndroidInjector.Factory<? extends Activity>> startBuilderBridge;

  private Provider<EditActivitySubcomponent.Builder> editBuilderProvider;

  private Provider<AndroidInjector.Factory<? extends Activity>> editBuilderBridge;

  private Provider<ShareActivitySubcomponent.Builder> shareBuilderProvider;

  private Provider<AndroidInjector.Factory<? extends Activity>> shareBuilderBridge;

  private Provider<InAppActivitySubcomponent.Builder> inAppBuilderProvider;

  private Provider<AndroidInjector.Factory<? extends Activity>> inAppBuilderBridge;

  /**
   * This and the module-backed providers below are set in initialize. All four subcomponents read
   * them from this enclosing instance.
   */
  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<com.priterix.util.SessionFileManager> storageProvider;

  private Provider<ImageProcessor> imageProcessorProvider;

  private Provider<OkHttpClient> okHttpProvider;

  private Provider<Gson> gsonProvider;

  private Provider<ApiService> apiProvider;

  private Provider<com.priterix.util.FileCache> cacheProvider;

  private Provider<PurchaseManager> inAppManagerProvider;

  /**
   * builder has already passed the null checks in buildComponent. The assert fires only when
   * assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Both apiModule(...) and seedInstance(...) must be called before build(), otherwise build
   * throws IllegalStateException.
   */
  public static AppComponent.AppComponentBuilder builder() {
    return new Builder();
  }

  /**
   * Order matters. The four builder providers must exist before activityBuilderMap reads them, and
   * the map must exist before activityInjectorFactory. applicationProvider must be set before the
   * module factories that take it. imageLoaderProvider must come before imageProcessorProvider,
   * and okHttp and gson before api.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.startBuilderProvider =
        new dagger.internal.Factory<StartActivitySubcomponent.Builder>() {
          @Override
          public StartActivitySubcomponent.Builder get() {
            return new StartActivitySubcomponentBuilder();
          }
        };
    this.startBuilderBridge =
        (Provider) this.startBuilderProvider;
    this.editBuilderProvider =
        new dagger.internal.Factory<EditActivitySubcomponent.Builder>() {
          @Override
          public EditActivitySubcomponent.Builder get() {
            return new EditActivitySubcomponentBuilder();
          }
        };
    this.editBuilderBridge =
        (Provider) this.editBuilderProvider;
    this.shareBuilderProvider =
        new dagger.internal.Factory<ShareActivitySubcomponent.Builder>() {
          @Override
          public ShareActivitySubcomponent.Builder get() {
            return new ShareActivitySubcomponentBuilder();
          }
        };
    this.shareBuilderBridge =
        (Provider) this.shareBuilderProvider;
    this.inAppBuilderProvider =
        new dagger.internal.Factory<InAppActivitySubcomponent.Builder>() {
          @Override
          public InAppActivitySubcomponent.Builder get() {
            return new InAppActivitySubcomponentBuilder();
          }
        };
    this.inAppBuilderBridge =
        (Provider) this.inAppBuilderProvider;
    this.activityBuilderMap =
        MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(4)
            .put(StartActivity.class, this.startBuilderBridge)
            .put(EditActivity.class, this.editBuilderBridge)
            .put(ShareActivity.class, this.shareBuilderBridge)
            .put(InAppActivity.class, this.inAppBuilderBridge)
            .build();
    this.activityInjectorFactory =
        DispatchingAndroidInjector_Factory.create(this.activityBuilderMap);
    // Passes the factory, not an injector, so the dispatching injector is created when the
    // application's members are injected.
    this.applicationInjector = NeuralEffectsApplication_MembersInjector.create(activityInjectorFactory);
    // Wraps the seeded application. buildComponent has already rejected null.
    this.applicationProvider = InstanceFactory.create(builder.application);

    // DoubleCheck keeps the first get() result and guards it for concurrent callers, so one
    // ImageLoader is made and reused.
    this.imageLoaderProvider = DoubleCheck.provider(ProvideImageLoaderFactory.create(builder.appModule, applicationProvider));


    // The processor factory receives imageLoaderProvider, so the processor holds the same
    // ImageLoader as any other user of that provider.
    this.imageProcessorProvider = DoubleCheck.provider(ProvideImageProcessorFactory.create(builder.appModule, applicationProvider,
            imageLoaderProvider));

    this.storageProvider = DoubleCheck.provider(ProvideStorageFactory.create(builder.appModule, applicationProvider));

    this.okHttpProvider = DoubleCheck.provider(ProvideHttpClientFactory.create(builder.appModule));

    this.gsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(builder.appModule));

    // The first get() here also creates the shared OkHttpClient and Gson, and the ApiService is
    // built from those single instances.
    this.apiProvider = DoubleCheck.provider(ProvideApiFactory.create(builder.appModule, okHttpProvider, gsonProvider));

    // EditActivity and InAppActivity both read this provider and so get the same PurchaseManager.
    this.inAppManagerProvider = DoubleCheck.provider(ProvideInAppManagerFactory.create(builder.appModule, applicationProvider));

    this.cacheProvider = DoubleCheck.provider(ProvideCacheFactory.create(builder.appModule, applicationProvider));

  }

  /**
   * Fills the application's injected fields, including its dispatching injector. It must run
   * before any activity is injected through that injector.
   */
  @Override
  public void inject(NeuralEffectsApplication app) {
    applicationInjector.injectMembers(app);
  }

  /**
   * Both setters reject null at once via checkNotNull. buildComponent then reports a missing value
   * with IllegalStateException naming its class.
   */
  private static final class Builder extends AppComponent.AppComponentBuilder {
    private ApiModule appModule;

    private NeuralEffectsApplication application;

    /**
     * Returns the same component that buildComponent creates, after the same checks.
     */
    @Override
    public AndroidInjector<NeuralEffectsApplication> build() {
      return buildComponent();
    }

    @Override
    public AppComponent.AppComponentBuilder apiModule(ApiModule module) {
      return setAppModule(module);
    }

    public AppComponent buildComponent() {
      if (appModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }

      if (application == null) {
        throw new IllegalStateException(
            NeuralEffectsApplication.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public void seedInstance(NeuralEffectsApplication application) {
      this.application = Preconditions.checkNotNull(application);
    }

    public Builder setAppModule(ApiModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * An inner, non-static class so the subcomponent it builds can reach the parent's shared
   * providers. The seeded activity is kept only to check that seedInstance ran before build.
   */
  private final class StartActivitySubcomponentBuilder
      extends StartActivitySubcomponent.Builder {
    private StartActivity startActivity;

    @Override
    public AndroidInjector<StartActivity> build() {
      return buildSubcomponent();
    }

    public StartActivitySubcomponent buildSubcomponent() {
      if (startActivity == null) {
        throw new IllegalStateException(
            StartActivity.class.getCanonicalName() + " must be set");
      }
      // Each build creates a new subcomponent, but the objects it injects come from the parent's
      // DoubleCheck providers and are shared.
      return new StartActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(StartActivity seedInstance) {
      this.startActivity = Preconditions.checkNotNull(seedInstance);
    }
  }

  private final class StartActivitySubcomponentImpl
      implements StartActivitySubcomponent {
    private MembersInjector<StartActivity> startActivityMembersInjector;

    private StartActivitySubcomponentImpl(StartActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final StartActivitySubcomponentBuilder builder) {
      // StartActivity receives the shared image processor and session storage.
      this.startActivityMembersInjector =
          StartActivity_MembersInjector.create(
              imageProcessorProvider, storageProvider);
    }

    /**
     * Sets StartActivity's injected fields from the providers captured in initialize.
     */
    @Override
    public void inject(StartActivity activity) {
      startActivityMembersInjector.injectMembers(activity);
    }
  }
  /**
   * Follows the same rule as the start builder: a non-null activity must be seeded before build.
   */
  private final class EditActivitySubcomponentBuilder
          extends EditActivitySubcomponent.Builder {
    private EditActivity editActivity;

    @Override
    public AndroidInjector<EditActivity> build() {
      return buildSubcomponent();
    }

    public EditActivitySubcomponent buildSubcomponent() {
      if (editActivity == null) {
        throw new IllegalStateException(
                EditActivity.class.getCanonicalName() + " must be set");
      }
      return new EditActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EditActivity seedInstance) {
      this.editActivity = Preconditions.checkNotNull(seedInstance);
    }
  }

  private final class EditActivitySubcomponentImpl
          implements EditActivitySubcomponent {
    private MembersInjector<EditActivity> editActivityMembersInjector;

    private EditActivitySubcomponentImpl(EditActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final EditActivitySubcomponentBuilder builder) {
      // EditActivity is the only activity here that receives apiProvider. It also gets the
      // processor, storage and purchase manager.
      this.editActivityMembersInjector =
              EditActivity_MembersInjector.create(
                      imageProcessorProvider, apiProvider, storageProvider, inAppManagerProvider);
    }

    @Override
    public void inject(EditActivity activity) {
      editActivityMembersInjector.injectMembers(activity);
    }
  }

  private final class ShareActivitySubcomponentBuilder
          extends ShareActivitySubcomponent.Builder {
    private ShareActivity shareActivity;

    @Override
    public AndroidInjector<ShareActivity> build() {
      return buildSubcomponent();
    }

    public ShareActivitySubcomponent buildSubcomponent() {
      if (shareActivity == null) {
        throw new IllegalStateException(
                ShareActivity.class.getCanonicalName() + " must be set");
      }
      return new ShareActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ShareActivity seedInstance) {
      this.shareActivity = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Same shape as the other subcomponents. It only differs in the providers passed to its members
   * injector.
   */
  private final class ShareActivitySubcomponentImpl
          implements ShareActivitySubcomponent {
    private MembersInjector<ShareActivity> shareActivityMembersInjector;

    private ShareActivitySubcomponentImpl(ShareActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ShareActivitySubcomponentBuilder builder) {
      // ShareActivity is the only activity wired to cacheProvider.
      this.shareActivityMembersInjector =
              ShareActivity_MembersInjector.create(
                      imageProcessorProvider, cacheProvider, storageProvider);
    }

    @Override
    public void inject(ShareActivity activity) {
      shareActivityMembersInjector.injectMembers(activity);
    }
  }


  private final class InAppActivitySubcomponentBuilder
          extends InAppActivitySubcomponent.Builder {
    private InAppActivity inAppActivity;

    @Override
    public AndroidInjector<InAppActivity> build() {
      return buildSubcomponent();
    }

    public InAppActivitySubcomponent buildSubcomponent() {
      if (inAppActivity == null) {
        throw new IllegalStateException(
                InAppActivity.class.getCanonicalName() + " must be set");
      }
      return new InAppActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(InAppActivity seedInstance) {
      this.inAppActivity = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Built by InAppActivitySubcomponentBuilder after a non-null InAppActivity has been seeded.
   */
  private final class InAppActivitySubcomponentImpl
          implements InAppActivitySubcomponent {
    private MembersInjector<InAppActivity> inAppActivityMembersInjector;

    private InAppActivitySubcomponentImpl(InAppActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final InAppActivitySubcomponentBuilder builder) {
      // InAppActivity receives only the purchase manager.
      this.inAppActivityMembersInjector =
              InAppActivity_MembersInjector.create(inAppManagerProvider
                      );
    }

    @Override
    public void inject(InAppActivity activity) {
      inAppActivityMembersInjector.injectMembers(activity);
    }
  }



}
