/*
 * A text span that applies a given Typeface object both when drawing and when measuring, so
 * measured widths match the drawn glyphs.
 */
package com.priterix.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
       private final Typeface typeface;

       public CustomTypefaceSpan(String family, Typeface type) {
           super(family);
           typeface = type;
       }

       @Override
       public void updateDrawState(TextPaint ds) {
           applyTypeface(ds, typeface);
       }

       @Override
       public void updateMeasureState(TextPaint paint) {
           applyTypeface(paint, typeface);
       }

       private static void applyTypeface(Paint paint, Typeface tf) {
           int oldStyle;

           Typeface old = paint.getTypeface();
           if (old == null) {
               oldStyle = 0;
           } else {
               oldStyle = old.getStyle();
           }

           // fake holds the styles the old paint asked for that the new face lacks. For an old
           // BOLD_ITALIC (3) and a NORMAL face (0), 3 & ~0 = 3, so bold is faked and the text is
           // skewed by -0.25. A null old typeface counts as style 0, so nothing is faked.
           int fake = oldStyle & ~tf.getStyle();
           if ((fake & Typeface.BOLD) != 0) {
               paint.setFakeBoldText(true);
           }

           if ((fake & Typeface.ITALIC) != 0) {
               paint.setTextSkewX(-0.25f);
           }

           paint.setTypeface(tf);
       }
}
