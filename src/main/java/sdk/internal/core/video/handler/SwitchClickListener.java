package sdk.internal.core.video.handler;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * Closes the ad once the video has ended; before that a click does nothing.
 */
public class SwitchClickListener implements View.OnClickListener {
    private final HRRewardVideoAdView adView;

    public SwitchClickListener(HRRewardVideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if (adView.ready) {
            adView.adEventListener.onClose();
        }
    }
}
