package sdk.internal.core.video.handler;

import android.app.Activity;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * A click on the icon does what a click on the download button does.
 */
public class IconClickListener extends DownloadClickListener {
    public IconClickListener(HRRewardVideoAdView adView, Activity activity) {
        super(adView, activity);
    }
}
