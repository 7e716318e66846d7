/*
 * Builds 200 ms rotation animators for a view, both with an accelerating interpolator. One turns
 * the view from 0 to -90 degrees and the other turns it back from -90 to 0. Callers must start the
 * returned animators themselves.
 */
package com.ixvovan.ecartoon.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class AnimationUtil {

    public static ObjectAnimator generateRotation2Hide(View view) {
        ObjectAnimator animatorHide = ObjectAnimator.ofFloat(view, "rotation", 0f, -90f);
        animatorHide.setInterpolator(new AccelerateInterpolator());
        animatorHide.setDuration(200);
        return animatorHide;
    }

    public static ObjectAnimator generateRotation2Show(View view) {
        ObjectAnimator animatorHide = ObjectAnimator.ofFloat(view, "rotation", -90f, 0f);
        animatorHide.setInterpolator(new AccelerateInterpolator());
        animatorHide.setDuration(200);
        return animatorHide;
    }
}
