package sdk.internal.core.video.handler;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;
import com.brasaren.api.video.view.HRVideoAdView;

import sdk.internal.core.video.model.RewardAdInfo;

/**
 * Turns the player's states into ad events: the first start shows the ad; the end makes the ad
 * ready to close and shows the switch view.
 */
public class VideoPlayerListener {
    private final HRRewardVideoAdView adView;
    private final View switchView;

    public VideoPlayerListener(HRRewardVideoAdView adView, RewardAdInfo adInfo, View switchView) {
        this.adView = adView;
        this.switchView = switchView;
    }

    public void onPlayStateChanged(int oldState, int newState) {
        if (oldState == HRVideoAdView.STATE_PREPARING && newState == HRVideoAdView.STATE_PLAYING) {
            adView.adEventListener.onAdShow();
        } else if (newState == HRVideoAdView.STATE_COMPLETED) {
            HRRewardVideoAdView.setReady(adView, true);
            switchView.setVisibility(View.VISIBLE);
            adView.adEventListener.onVideoComplete();
        }
    }
}
