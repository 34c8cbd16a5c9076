package com.brasaren.api.video.base;

import android.content.Context;
import android.view.View;

import sdk.internal.core.video.handler.ControllerListener;

/**
 * The player's controller: it hands the progress it gets on to its listener, shown or not.
 */
public class HRVideoAdController extends View {
    private ControllerListener controllerListener;

    public HRVideoAdController(Context context) {
        super(context);
    }

    public void setControllerListener(ControllerListener listener) {
        controllerListener = listener;
    }

    public void setProgress(int duration, int playTime) {
        if (controllerListener != null) {
            controllerListener.onProgress(duration, playTime);
        }
    }
}
