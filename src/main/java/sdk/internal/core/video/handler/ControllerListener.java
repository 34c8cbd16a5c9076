package sdk.internal.core.video.handler;

import android.widget.TextView;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * Shows the seconds left, rounded up, in the countdown view and reports the progress.
 */
public class ControllerListener {
    private final HRRewardVideoAdView adView;

    public ControllerListener(HRRewardVideoAdView adView, TextView switchView) {
        this.adView = adView;
    }

    public void onProgress(int duration, int playTime) {
        adView.countdownView.setText(String.valueOf((duration - playTime + 999) / 1000));
        adView.adEventListener.onProgress(duration, playTime);
    }
}
