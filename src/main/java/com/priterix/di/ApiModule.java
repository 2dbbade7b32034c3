/*
 * Supplies the app-wide objects that DaggerAppComponent wires together: image loader and
 * processor, session storage, file cache, purchase manager and the Retrofit ApiService. Each
 * create method builds a fresh instance from the application. Single-instance sharing comes from
 * the DoubleCheck wrappers in the component, not from this class. provideApi combines the
 * OkHttpClient and Gson from the two provide methods with the base URL given to the constructor.
 */
package com.priterix.di;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterix.NeuralEffectsApplication;

import com.priterix.util.SessionFileManager;
import com.priterix.inapp.PurchaseManager;
import com.priterix.styles.ApiService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiModule {

  /**
   * Handed to Retrofit in provideApi. Retrofit rejects a null or unparseable URL when provideApi
   * runs, not when the constructor stores it.
   */
  private String baseUrl;

  public ApiModule(String url) {
    baseUrl = url;
  }

  protected ImageProcessor createImageProcessor(NeuralEffectsApplication application,
          ImageLoader loader) {
    return new ImageProcessor(application, loader);
  }

  protected SessionFileManager createStorage(NeuralEffectsApplication application) {
    return new SessionFileManager(application);
  }

  protected com.priterix.util.FileCache createCache(NeuralEffectsApplication application) {
    return new com.priterix.util.FileCache(application);
  }

  protected PurchaseManager createInAppManager(NeuralEffectsApplication application) {
    return new PurchaseManager(application);
  }

  protected ImageLoader createImageLoader(NeuralEffectsApplication application) {
    return new ImageLoader(application);
  }


  public Gson provideGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Gson reads or writes only fields marked with @Expose, so any unannotated field in a request
    // or response model is skipped.
    gsonBuilder.excludeFieldsWithoutExposeAnnotation();
    return gsonBuilder.create();
  }

  public OkHttpClient provideHttpClient() {
    return new OkHttpClient.Builder()
      .addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Request original = chain.request();
          // Every request is sent as JSON
          Request request = original.newBuilder().header("Content-Type", "application/json; charset=utf-8").build();
          return chain.proceed(request);
        }
      }).build();
  }


  public ApiService provideApi(OkHttpClient client, Gson gson) {
    return
      new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(client)
        .build()
        .create(ApiService.class);
  }


}
