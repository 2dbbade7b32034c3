package com.priterix.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.priterix.photoglitch.R;

/**
 * Runs a watermark loop until the view leaves its window: wait 10 s, play anim for 750 ms, swap the
 * icon face, play anim2 for 250 ms, then start again. One round is 10000 + 750 + 250 = 11000 ms.
 */
public class WatermarkAnimator {
    public static void animateWatermark(final ImageView watermarkView) {
        final Drawable watermarkIcon = ContextCompat.getDrawable(watermarkView.getContext(), R.drawable.watermark);
        final Drawable watermarkIconBack = ContextCompat.getDrawable(watermarkView.getContext(), R.drawable.watermark_back);

        watermarkView.setImageDrawable(watermarkIcon);

        // Each animator is inflated fresh, so duration and delay set here override the values in
        // the resource.
        final ObjectAnimator turnAwayAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(watermarkView.getContext(), R.animator.anim);
        turnAwayAnimator.setTarget(watermarkView);
        turnAwayAnimator.setDuration(750);
        turnAwayAnimator.setStartDelay(10_000);

        // The listeners are attached in this same call, long before the 10 s start delay ends, so
        // the first end event is never missed.
        turnAwayAnimator.start();
        final ObjectAnimator turnInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(watermarkView.getContext(), R.animator.anim2);
        turnInAnimator.setTarget(watermarkView);
        turnInAnimator.setDuration(250);

        final ObjectAnimator alphaAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(watermarkView.getContext(), R.animator.anim3);
        alphaAnimator.setTarget(watermarkView);

        // The loop runs until the view leaves its window; each restart of turnAwayAnimator waits
        // the full 10 s start delay again.
        turnAwayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                turnInAnimator.start();
                Drawable shown = watermarkView.getDrawable();
                // Drawable does not override equals, so this is an identity check against the
                // front icon set above. Any other drawable put on the view falls to the else
                // branch and is replaced by the front icon.
                if (shown.equals(watermarkIcon)) {
                    watermarkView.setImageDrawable(watermarkIconBack);
                } else {
                    watermarkView.setImageDrawable(watermarkIcon);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        turnInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarting here, not in the first listener, keeps the swap animation and the
                // next delay from overlapping.
                turnAwayAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Leaving the screen detaches the view. Cancelling would end each animator and so restart
        // the other, so the listeners go first.
        watermarkView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                turnAwayAnimator.removeAllListeners();
                turnInAnimator.removeAllListeners();
                turnAwayAnimator.cancel();
                turnInAnimator.cancel();
            }
        });
    }
}
