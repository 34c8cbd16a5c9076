/*
 * Click handler that toggles the reward ad's sound. It passes the negated muted flag to
 * HRRewardVideoAdView.setMuted, then, depending on its result, mutes or unmutes the player and
 * swaps the switch icon.
 */
package sdk.internal.core.video.handler;

import android.app.Activity;
import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

import sdk.internal.core.util.resource.ResourceHelper;

/**
 * Mutes or unmutes the player, and the icon follows.
 */
public class SoundSwitchClickListener implements View.OnClickListener {
    private final HRRewardVideoAdView adView;
    private final Activity activity;

    public SoundSwitchClickListener(HRRewardVideoAdView adView, Activity activity) {
        this.adView = adView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (HRRewardVideoAdView.setMuted(adView, !adView.muted)) {
            adView.videoView.mute();
            // Both icons are looked up by drawable name in the activity's package, so the host
            // must include them.
            adView.soundSwitch.setImageResource(ResourceHelper.getDrawableId(activity, "hrsdk_fullscreen_video_volume_off"));
        } else {
            adView.videoView.unmute();
            adView.soundSwitch.setImageResource(ResourceHelper.getDrawableId(activity, "hrsdk_fullscreen_video_volume_up"));
        }
    }
}
