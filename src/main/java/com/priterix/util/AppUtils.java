/*
 * Static helpers shared across screens: the system status bar height, build checks that compare
 * string constants, and action bar title styling with the bundled minecraft font.
 */
package com.priterix.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.priterix.photoglitch.R;

public class AppUtils {

    /**
     * Reads the framework's status_bar_height dimension in pixels; the result is 0 below API 19 or
     * when the lookup finds no id.
     */
    public static int getStatusBarHeight(Resources resources, Resources.Theme theme) {
        int statusBarHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    public static void setVerbose(boolean verbose) {
    }

    public static boolean isCartoonBuild() {
        // Both build checks compare two constant strings, so each returns the same value on every
        // call: false here, true in isPhotoGlitchBuild.
        return "PhotoGlitch".equals("Cartoon");
    }

    public static boolean isPhotoGlitchBuild() {
        return "PhotoGlitch".equals("PhotoGlitch");
    }

    /**
     * The start screen shows the image-button pair in this build.
     */
    public static boolean showImageButtons() {
        return isPhotoGlitchBuild();
    }

    public static void setupActionBar(Context context, android.support.v7.app.ActionBar ab, String title) {
        // If loading the font or building the title throws, the exception is logged and the title
        // is left as it was; the close icon is still set below.
        try {
            Typeface tf = ResourcesCompat.getFont(context, R.font.minecraft);

            SpannableString text = new SpannableString(title);
            // Both spans cover the whole title, from 0 to its length.
            text.setSpan(new CustomTypefaceSpan("regular", tf), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ab.setTitle(text);
        } catch (Exception e) {
            Log.e("InApp", "Failed to obtain action bar title reference");
        }

        ab.setHomeAsUpIndicator(context.getResources().getDrawable(R.drawable.button_close));
    }

}
