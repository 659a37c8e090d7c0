package com.elvezo.dailystyle.buyer.common.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations shared by the screens.
 */
public class AnimationHelper {

    /** a short pop (grow, then back) on a ticked view */
    public static void addAnimation(View view) {
        // Grows to 130% about the view's centre.
        ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        // One repeat in REVERSE plays it back: 150 ms up, 150 ms down, 300 ms in all.
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pop);
    }
}
