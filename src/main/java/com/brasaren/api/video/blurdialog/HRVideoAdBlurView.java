package com.brasaren.api.video.blurdialog;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a blurred picture stretched over the whole view. Its radius and down scale factor are
 * the ones its picture is made with.
 */
public class HRVideoAdBlurView extends ImageView {
    public float blurRadius = 2;
    public float downScaleFactor = 10.0f;

    public HRVideoAdBlurView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setDownScaleFactor(float downScaleFactor) {
        this.downScaleFactor = downScaleFactor;
    }
}
