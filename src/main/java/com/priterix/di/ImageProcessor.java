/*
 * Decodes, downscales, rotates, composes and saves bitmaps for the app's image files, and forwards
 * display requests to ImageLoader. resizeImage reads the image bounds and turns a target area into
 * a longer-side limit. decodeScaled then subsamples and scales to that limit and applies the EXIF
 * rotation, and the result is written as JPEG with its orientation tag reset. composeEffect draws
 * an effect layer over an input at a chosen opacity, adds an optional watermark and saves JPEG.
 * Most failures are logged and turned into null or false results rather than thrown.
 */
package com.priterix.di;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.media.ExifInterface;
import android.util.Log;
import android.widget.ImageView;

import com.priterix.edit.view.EditView;
import com.priterix.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageProcessor {

  protected Context context;
  protected ImageLoader loader;

  public ImageProcessor(Context c, ImageLoader loader) {
    this.context = c;
    this.loader = loader;
  }

  /**
   * resize_wxh is the side of a square whose area the output roughly matches, keeping the source
   * aspect ratio. Example: 1000 with a 4000x3000 photo gives wxh 1,000,000, prew =
   * sqrt(1,000,000*3000/4000) = 866 and preh = 1,000,000/866 = 1154. max_size is then 1154 and the
   * output is 1154x865.
   */
  public void resizeImage(File image, File out, int resize_wxh) {

    int wxh = resize_wxh * resize_wxh;

    Point pre = readImageSize(image);
    Log.d("IM", "resizeImage: "+wxh+" size " + pre.x+"x"+pre.y);

    // For a missing file readImageSize gives 0x0, so this is 0/0 = NaN and casts to 0. The decode
    // that follows then yields null and the method returns early.
    int prew = (int) Math.sqrt((float) wxh * pre.y / pre.x);
    int preh = (int)(((float)wxh)/ prew);

    int max_size = Math.max(prew,preh);


    Log.d("IM", "resizeImage: new size " + prew+"x"+preh+" area "+prew*preh);
    Bitmap bmp = decodeScaled(image, max_size);

    // cf is fixed to JPEG, so the orientation reset below runs after every save attempt, including
    // a failed one.
    CompressFormat cf = Bitmap.CompressFormat.JPEG;
    if (bmp == null)
    {
      Log.e("IM","Error decoding "+image);
      return;
    }

      if (!saveBitmap(bmp, out, cf)) {
        Log.e("IM", "error saving bitmap " + bmp + " to " + out.getAbsolutePath());
      }

      if (cf.equals(CompressFormat.JPEG)) {
        // decodeScaled has already rotated the pixels, so the tag is set to normal to stop viewers
        // from rotating the image a second time.
        setExifOrientation("" + android.media.ExifInterface.ORIENTATION_NORMAL, out.getAbsolutePath());
      }
    }

  private Point readImageSize(File image) {
    BitmapFactory.Options o = new BitmapFactory.Options();
    // Only the header is read, so no pixel memory is allocated. A file that cannot be opened gives
    // 0x0.
    o.inJustDecodeBounds = true;

    Point pre;

    try (InputStream in = new BufferedInputStream(new FileInputStream(image))) {
      BitmapFactory.decodeStream(in, null, o);
      pre = new Point(o.outWidth, o.outHeight);
    }
    catch (IOException e) {
      Log.e("IM","PreImage file not found "+ image);
      pre = new Point(0,0);
    }
    return pre;
  }

  /**
   * Writes at quality 100. Returns false for a null bitmap, an open or write failure, or an
   * IllegalStateException from compress. Otherwise it returns compress's own result.
   */
  private boolean saveBitmap(Bitmap bmp, File out, Bitmap.CompressFormat cf) {
    try {
      FileOutputStream fos = new FileOutputStream(out);
      if (bmp != null) {
        boolean compressed;
        try {
          compressed = bmp.compress(cf, 100, fos);
        } catch (IllegalStateException e) {
          Log.e("IM", "ERROR compress!! bmp " + bmp + " cf " + cf + " out " + out, e);
          return false;
        }
        Log.d("IM", "saved bitmap" + bmp + " to " + out.getAbsolutePath() + " format " + cf);
        fos.close();
        return compressed;
      }
    } catch (FileNotFoundException e) {
      Log.e("scaleImg", "File not found");
      return false;
    } catch (IOException e) {
      Log.e("scaleImg", "File IO exception");
      return false;
    }

    return false;
  }

  /**
   * Rewrites the orientation tag of the file at uri in place. A null orientation_str saves the
   * attributes unchanged, and IO failures are only logged.
   */
  private void setExifOrientation(String orientation_str, String uri)
  {
    try {
      ExifInterface exif = new ExifInterface(uri);
      if (orientation_str != null) {
        Log.d("IM","orientation "+orientation_str);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation_str);
      }
      exif.saveAttributes();
    } catch (IOException e) {
      Log.d("IM", "set EXIF orientation failed orient:" + orientation_str+" new:"+uri);

      Log.e("IM", "io exception " + orientation_str+" new:"+uri, e);
    }
  }


  public void	display(File src, ImageView tgt) {
    loader.load(src, tgt);
  }

  public void displayWithCallback(File src, ImageView tgt, EditView callback) {
    loader.loadWithCallback(src, tgt, callback);
  }

  public ImageLoader getLoader() { return loader; }


  /**
   * Has two decode paths. If the subsampled bitmap is still longer than max_size, it is scaled to
   * exactly max_size on its longer side and then EXIF-rotated. Otherwise it is dropped and
   * decodeFile decodes again with its own sample size. Example: 3000x2000 with max_size 1154 gives
   * sample 2, so 1500x1000, which is scaled to 1154x769.
   */
  private Bitmap decodeScaled(File src, int max_size) {

    int scale = calculateSampleSize(src, max_size);

    Bitmap bmp = decodeBitmap(src, scale);

    Bitmap result =null;

    int width = 0;
    int height = 0;

    if (bmp!=null)
    {
      height = bmp.getHeight();
      width = bmp.getWidth();
    }

    int bmpdim =  Math.max(height, width);

    if (bmpdim > max_size) {

      int w;
      int h;

      if (width >= height) {
        w = max_size;
        // Integer math scales the shorter side. A very thin image can round it to 0, which the
        // next check turns into a null result.
        h = height * max_size / width;
      } else {
        h = max_size;
        w = width * max_size / height;
      }

      if (w == 0 || h == 0)
        return null;

      result = scaleBitmap(bmp, w, h);

      // Recycling the source only when a distinct bitmap came back keeps the result usable.
      if (bmp != result) {
        bmp.recycle();
      }

    }
    else
      {
        // Reached both for a null decode and for a bitmap already within max_size.
        if (bmp != null) {
          bmp.recycle();
        }
      // decodeFile has already applied the orientation.
      return decodeFile(src, max_size);
    }


    // result is null if scaling failed. applyExifRotation then returns null and nothing further is
    // recycled.
    Bitmap rotated = applyExifRotation(result, src.getAbsolutePath());

      if (result != rotated) {
        result.recycle();
      }

    return rotated;
  }


  /**
   * Returns null instead of throwing when the bitmap has no config or scaling runs out of memory.
   * Filtering is on for smoother downscaling.
   */
  private Bitmap scaleBitmap(Bitmap src, int w, int h) {
    Bitmap bmp = null;

    if (src == null) {
      throw new IllegalStateException("Bitmap source cannot be null");
    }

    if (src.getConfig() == null) {
      Log.e("IM", "Config null, this is not a valid image");
    } else {
      try {
        bmp = Bitmap.createScaledBitmap(src, w, h, true);
      } catch (OutOfMemoryError e) {
        Log.e("IM", "OOM scaling bitmap", e);
      }
    }
    return bmp;
  }


  /**
   * scale becomes inSampleSize, so 2 halves each side. Returns null if the file cannot be opened
   * or decoded.
   */
  private Bitmap decodeBitmap(File image, int scale) {
    Bitmap bmp = null;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inSampleSize = scale;
    try (InputStream in = new BufferedInputStream(new FileInputStream(image))) {
      bmp = BitmapFactory.decodeStream(in, null, opts);
    } catch (IOException e) {
      Log.e("IM", "error getting bitmap " + image.getAbsolutePath() + " scale " + scale, e);
    }
    return bmp;
  }

  /**
   * Picks the largest power of two that still leaves the subsampled longer side above max_size, so
   * the exact scale afterwards only shrinks. Example: longer side 4000 and max_size 1154. 2000 is
   * still above 1154 but 1000 is not, so scale is 2.
   */
  public int calculateSampleSize(File f, int max_size)
  {
    Point pre = readImageSize(f);
    int wsrc = pre.x;
    int hsrc = pre.y;
    int maxsrc = Math.max(wsrc, hsrc);

    int scale = 1;

    if (maxsrc > max_size) {
      int maxorig = maxsrc;

      while (maxorig / 2 > max_size) {
        maxorig = maxorig / 2;
        scale *= 2;
      }
    }

    return scale;
  }


  /**
   * Returns the input unchanged for paths containing "mask" or normal orientation. For 90, 180 or
   * 270 it returns a rotated copy and recycles the input. It returns null if the EXIF data cannot
   * be read.
   */
  private Bitmap applyExifRotation(Bitmap bitmap, String uri) {
    if (bitmap == null) {
      return null;
    }

    try
    {
      //avoid EXIF if in Mask mode
      if (uri.contains("mask")) return bitmap;

      ExifInterface exif = new ExifInterface(uri);

      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

      Log.d("exif", "orientation " + orientation);

      Matrix matrix = new Matrix();

      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        matrix.setRotate(90);
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        matrix.setRotate(180);
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        matrix.setRotate(270);
      } else if (orientation == ExifInterface.ORIENTATION_NORMAL) {
        return bitmap;
      }

    Log.d("exifrot", "rotate bmp w " + bitmap.getWidth() + " h" + bitmap.getHeight() + " orient " + orientation);

      Bitmap rotated = null;

        // Other values, including a missing tag read as -1, go through rotateBitmap with an
        // identity matrix. Only ORIENTATION_UNDEFINED skips it.
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            try {
                rotated = rotateBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
            } catch (OutOfMemoryError e) {
                Log.e("IM", "Sorry, exif rotation caused OutOfMem, no rotation performed", e);
                // On OOM the unrotated bitmap is returned so the caller still gets an image.
                rotated = bitmap;
            }

        } else {
            rotated = bitmap;
      }

      return rotated;
    }

    catch (IOException e) {
      Log.e("exif", "Error in exif reader");
    }

    return null;
  }


  /**
   * w and h cover the whole source, so the full bitmap is transformed. For 90 and 270 the output
   * has width and height swapped.
   */
  private Bitmap rotateBitmap(Bitmap bmp, int w, int h, Matrix matrix) {

    if(bmp == null) {
      throw new IllegalStateException("Bitmap source cannot be null");
    }

    return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
  }

  /**
   * The result is already EXIF-rotated. A missing or undecodable file gives null.
   */
  private Bitmap decodeFile(File image, int max_size) {

    Log.d("IM","decodeFile: "+image + " size "+max_size);

    Bitmap bmp = null;
    BufferedInputStream bis;

    try {
      bis = new BufferedInputStream(new FileInputStream(image));
    } catch (FileNotFoundException e) {
      Log.e("IM","FileNotFound "+image.getAbsolutePath());
      return bmp;
    }

    BitmapFactory.Options opts = new BitmapFactory.Options();
    try {
      // computeInSampleSize returns 0 if the file cannot be opened, which BitmapFactory treats as
      // 1. It throws IllegalArgumentException for an undecodable header, caught below so bmp stays
      // null.
      opts.inSampleSize = computeInSampleSize(image, max_size);

      bmp = BitmapFactory.decodeStream(bis, null, opts);
    } catch (IllegalArgumentException e) {
      Log.e("IM", "Invalid image " + image.getAbsolutePath(), e);
    }
    try {
      // The stream is closed by hand because it was opened in a separate try that returns early.
      bis.close();
    } catch (IOException e) {
      Log.e("IM", "error closing " + image.getAbsolutePath(), e);
    }

    Log.d("IM","decoding file "+image+" max_size "+max_size+" bmp "+bmp);

    return applyExifRotation(bmp, image.getAbsolutePath());

  }

    /**
     * Unlike calculateSampleSize, this halves until the longer side is at or below max_size, so
     * the decode can come out smaller than max_size. Example: 4000 with max_size 1154 halves to
     * 2000 and then 1000, so inSampleSize is 4.
     */
    public int computeInSampleSize(File image, int max_size) {

        int inSampleSize = 1;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        try (InputStream in = new BufferedInputStream(new FileInputStream(image))) {
            BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            Log.e("IM", "PreImage file not found " + image);
            return 0;
        }

        int srcHeight = opts.outHeight;
        int srcWidth = opts.outWidth;


        Log.d("IM", "Bmp " + image.getAbsolutePath() + " raw height " + opts.outHeight + " width " + opts.outWidth);

        // BitmapFactory leaves these at -1 when the header could not be decoded.
        if (srcHeight == -1 || srcWidth == -1)
            throw new IllegalArgumentException("Invalid image size on valid image");

        int size = Math.max(srcHeight, srcWidth);


        if (size > max_size) {

            int originalSize = size;

            while (originalSize > max_size) {
                originalSize = originalSize / 2;
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

  /**
   * Both files are decoded at full size. The canvas takes the input's size and the effect is drawn
   * from the top-left at opacity alpha, so a larger effect is cropped and a smaller one covers
   * only part. Example: alpha 0.5 gives paint alpha 127.
   */
  public boolean composeEffect (File inputfile, File effectsfile, float alpha, Bitmap watermark, File outfile) {
    AppUtils.setVerbose(0 <= alpha && alpha <= 1);
    boolean result;

    Bitmap input = decodeBitmap(inputfile, 1);
    Bitmap effects = decodeBitmap(effectsfile, 1);

    if (input == null || effects == null) {
      Log.e("IM", "composeEffect: Error in image sizes: " + inputfile.getAbsolutePath() + ":" + describeSize(input) + " " + effectsfile.getAbsolutePath() + ":" + describeSize(effects));

      Log.e("IM", "composeEffect: Error obtaining bitmaps " + input + " " + effects);
      result = false;
    } else {



      Bitmap bmp_combined = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);

      Canvas comboImage = new Canvas(bmp_combined);

      Log.d("IM", "composeEffect: orig " + input.getWidth() + "x" + input.getHeight() + " effect " + effects.getWidth() + "x" + effects.getHeight());
      comboImage.drawBitmap(input, 0f, 0f, null);


      int alphaInt = (int) (255 * alpha);
      Log.d("IM", "composeEffect: alpha " + alphaInt);

      Paint paint = new Paint();
      paint.setAlpha(alphaInt);
      comboImage.drawBitmap(effects, 0f, 0f, paint);

      // The watermark is stretched into a fixed 320x42 rectangle ending at the bottom-right
      // corner, whatever its own size.
      if (watermark != null) {
        // Watermark goes into the bottom-right corner
        comboImage.drawBitmap(watermark, null, new Rect(input.getWidth() - 320, input.getHeight() - 42, input.getWidth(), input.getHeight()), null);
      }

      // JPEG has no alpha channel, so the saved file is fully opaque.
      result = saveBitmap(bmp_combined, outfile, CompressFormat.JPEG);
    }
    return result;
  }



  private String describeSize(Bitmap b)
  {
    return b == null ? "null" : b.getWidth()+"x"+b.getHeight();
  }


  /**
   * Square images and files that cannot be opened (0x0) give false.
   */
  public boolean isLandscape(File image)
  {
    Point size = readImageSize(image);
    return size.x > size.y;
  }

  public static String getFileProviderAuthority(String packageName) {
    return packageName+".fileprovider";
  }



}
