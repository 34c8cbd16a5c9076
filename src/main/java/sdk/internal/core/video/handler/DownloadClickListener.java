package sdk.internal.core.video.handler;

import android.app.Activity;
import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * A click on the ad: reported, then the app is opened or downloaded.
 */
public class DownloadClickListener implements View.OnClickListener {
    private final HRRewardVideoAdView adView;

    public DownloadClickListener(HRRewardVideoAdView adView, Activity activity) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.adEventListener.onAdClick();
        adView.downloadOrOpenApp();
    }
}
