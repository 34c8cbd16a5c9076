package video.fullscreen.dialog;

import android.view.ViewTreeObserver;

/**
 * Adds the blur view once the activity's window is about to draw, then removes itself.
 */
public class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final BlurHelper blurHelper;

    public BlurPreDrawListener(BlurHelper blurHelper) {
        this.blurHelper = blurHelper;
    }

    @Override
    public boolean onPreDraw() {
        blurHelper.activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        blurHelper.prepareBlurView();
        blurHelper.activity.getWindow().addContentView(blurHelper.blurView, blurHelper.layoutParams);
        return true;
    }
}
