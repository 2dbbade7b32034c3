/*
 * Wraps Glide to load image files and URLs into ImageViews. Every request from this loader
 * defaults to disk-caching the transformed resource. ImageProcessor reaches load and
 * loadWithCallback through its display methods. loadWithCallback also tells an EditView one second
 * after Glide has delivered the image.
 */
package com.priterix.di;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.priterix.edit.view.EditView;
import com.priterix.util.ThumbnailCache;

import java.io.File;

public class ImageLoader {

  private ThumbnailCache imageCache;

  ImageLoader(final Context context) {
    requestManager =  Glide.with(context);
    // DiskCacheStrategy.RESOURCE stores the decoded, transformed image on disk rather than the
    // original file data.
    requestManager.applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));

    imageCache = new ThumbnailCache(context, 3, 16);
  }

  protected RequestManager requestManager;

  protected void load(File f, ImageView iv) {
    loadWithCallback(f, iv, null);
  }

  /**
   * callback may be null. The image still loads with a cross-fade and nothing is notified.
   */
  protected void loadWithCallback(final File f, final ImageView view, final EditView callback) {

    Log.d("GlideHelperModule", "Glide load " + f +" into " +view);

    DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
    requestManager.load(f).transition(transitionOptions).listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(GlideException e, Object model,
                                     Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its normal failure handling. The callback is
        // not notified when loading fails.
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Notify the callback one second after the image is shown
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (callback != null) callback.onImageDisplayed();
          }
        },1000);
        // Returning false lets Glide set the drawable on the view itself, with the cross-fade
        // transition.
        return false;
      }
    }).into(view);
  }

  /**
   * Uses the loader's default options only, with no transition or listener.
   */
  public void loadThumbnail(String url, ImageView iv) {
    Log.d("GlideHelperModule", "Glide load thumb " + url + " into " + iv);
    requestManager.load(url).into(iv);
  }
}
