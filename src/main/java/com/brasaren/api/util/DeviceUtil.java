package com.brasaren.api.util;

import android.app.Activity;
import android.view.View;

public class DeviceUtil {
    /**
     * Hides the status and navigation bars; they come back for a while on a swipe.
     */
    public static void HideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
