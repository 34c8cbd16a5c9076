/*
 * A Runnable that reveals the bottom view and plays the animation on it; post it to a view or
 * handler to choose when the reveal happens.
 */
package sdk.internal.core.video.handler;

import android.view.View;
import android.view.animation.Animation;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * Shows the bottom bar and starts its entrance animation.
 */
public class EntranceAnimationRunnable implements Runnable {
    private final View bottomLayout;
    private final Animation animation;

    public EntranceAnimationRunnable(HRRewardVideoAdView adView, View bottomLayout, Animation animation) {
        this.bottomLayout = bottomLayout;
        this.animation = animation;
    }

    @Override
    public void run() {
        // The view is made visible first, because an animation on a hidden view does not show.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.startAnimation(animation);
    }
}
