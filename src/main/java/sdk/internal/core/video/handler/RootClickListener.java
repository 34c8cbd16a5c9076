package sdk.internal.core.video.handler;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * A tap on the video pauses it, the next tap resumes it.
 */
public class RootClickListener implements View.OnClickListener {
    private final HRRewardVideoAdView adView;

    public RootClickListener(HRRewardVideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if (HRRewardVideoAdView.setUserPaused(adView, !adView.userPaused)) {
            adView.videoView.pause();
        } else {
            adView.videoView.start();
        }
    }
}
