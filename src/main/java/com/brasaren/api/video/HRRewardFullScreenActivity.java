/*
 * Hosts a full-screen rewarded video ad built from intent extras. onCreate copies the extras into
 * a RewardAdInfo, places a HRRewardVideoAdView in the root frame, inflates the player layout into
 * it, wires the click, controller and player listeners, and starts playback. The view reports its
 * ad events through an anonymous RewardCloseListener, which passes each one on to the static
 * eventListener when it is set. Closing also finishes the activity, and completion opens a
 * FullscreenVideoDialog. The static eventListener must be assigned before launch; onDestroy clears
 * it and releases the player.
 */
package com.brasaren.api.video;

import video.fullscreen.dialog.FullscreenVideoDialog;
import sdk.internal.core.video.player.PlayerConfig;
import sdk.internal.core.video.model.RewardAdInfo;
import sdk.internal.core.video.model.VideoAdInfo;
import sdk.internal.core.video.callback.RewardCallback;
import sdk.internal.core.video.callback.RewardCloseListener;
import sdk.internal.core.video.handler.SwitchClickListener;
import sdk.internal.core.video.handler.RootClickListener;
import sdk.internal.core.video.handler.DownloadClickListener;
import sdk.internal.core.video.handler.IconClickListener;
import sdk.internal.core.video.handler.EntranceAnimationRunnable;
import sdk.internal.core.video.handler.ControllerListener;
import sdk.internal.core.video.handler.SoundSwitchClickListener;
import sdk.internal.core.video.handler.VideoPlayerListener;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.base.HRVideoAdController;
import com.brasaren.api.video.view.HRRewardVideoAdView;

import java.io.File;

public class HRRewardFullScreenActivity extends AppCompatActivity {
    /**
     * This field is static, so every instance shares it. Callers assign it before starting the
     * activity, each forward below checks it for null, and onDestroy clears it, so each new launch
     * needs it set again.
     */
    public static RewardCloseListener eventListener;

    /**
     * Created only when the intent carries extras; otherwise it stays null, and onDestroy allows
     * for that.
     */
    public HRRewardVideoAdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are looked up by name at runtime with getIdentifier, which returns 0
        // when a name is not found in the app package.
        setContentView(getResources().getIdentifier("hrsdk_rewardvideo_activity", "layout", getPackageName()));


        //隐藏状态栏
        DeviceUtil.HideSystemUi(this);

        FrameLayout rootView = findViewById( getResources().getIdentifier("hradv_rewardvideo_rootAd", "id", getPackageName()));

        Bundle bundle = getIntent().getExtras();
        // Without extras, nothing is added to the root frame and no player is created.
        if (bundle != null) {
            String introduction = bundle.getString("introduction");
            String gameName = bundle.getString("gameName");
            String iconPath = bundle.getString("iconPath");
            String url = bundle.getString("url");
            // getInt yields 0 when the productId extra is missing.
            int productId = bundle.getInt("productId");
            String md5 = bundle.getString("md5");
            String planId = bundle.getString("planId");
            String advId = bundle.getString("advId");
            // Declared final so the completion callback below can capture it along with the other
            // locals.
            final String appPackage = bundle.getString("packageName");

            RewardAdInfo adInfo=new RewardAdInfo();
            adInfo.path=  bundle.getString("path");

            adInfo.gameName=gameName;
            adInfo.url=url;
            adInfo.iconPath=iconPath;
            adInfo.introduction=introduction;
            adInfo.packageName=appPackage;

            adInfo.productId=productId;
            adInfo.md5=md5;
            adInfo.planId=planId;
            adInfo.advId=advId;

            adView = new HRRewardVideoAdView(this);
            // Clearing the root first leaves the ad view as its only child.
            rootView.removeAllViews();
            rootView.addView(adView);

            adView.setOnClickListener(new RootClickListener(adView));
            adView.adInfo = adInfo;

            final int viewId = getResources().getIdentifier("hrsdk_rewardvideo_layout", "layout", getPackageName());
            // attachToRoot is true, so the returned view is adView itself and the lookups below
            // search the freshly inflated children through it.
            View videoAdView = LayoutInflater.from(this).inflate(viewId, adView, true);
            adView.videoView = videoAdView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_player", "id", getPackageName()));
            adView.soundSwitch = videoAdView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_sound_switch", "id", getPackageName()));
            adView.countdownView = videoAdView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_countdown", "id", getPackageName()));
            TextView switchView = videoAdView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_switch", "id", getPackageName()));

            LinearLayout bottomLayout = videoAdView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_layout", "id", getPackageName()));
            ImageView bottomLayout_Icon = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_icon", "id", getPackageName()));
            TextView bottomLayout_Name = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_gameName", "id", getPackageName()));
            TextView bottomLayout_Introduce = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_gameIntroduce", "id", getPackageName()));
            adView.downloadButton = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_downloadBtn", "id", getPackageName()));

            // The icon is read from a local file path, so iconPath must name a file on the device;
            // a null path makes the File constructor throw.
            FileUtil.setImgByLocalFile(bottomLayout_Icon, new File(adInfo.iconPath));
            bottomLayout_Name.setText(adInfo.gameName);
            bottomLayout_Introduce.setText(adInfo.introduction);

            // The button label depends on whether the advertised package is already installed: the
            // open-to-try text when it is, the download-now text otherwise. downloadOrOpenApp
            // makes the same check when the button is clicked.
            if (ApkUtil.checkAppInstalled(this, adInfo.packageName)) {
                adView.downloadButton.setText("打开试玩");
            } else {
                adView.downloadButton.setText("立即下载");
            }

            switchView.setOnClickListener(new SwitchClickListener(adView));
            bottomLayout_Icon.setOnClickListener(new IconClickListener(adView, this));
            adView.downloadButton.setOnClickListener(new DownloadClickListener(adView, this));


            // Slides the bar up from one full own height below its place (y from 1f to 0f relative
            // to itself) to its layout position, with x unchanged.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            );
            translateAnimation.setDuration(1000);

            // Posted with a 500 ms delay on the bottom bar's queue, so the 1000 ms entrance starts
            // half a second after onCreate.
            bottomLayout.postDelayed(new EntranceAnimationRunnable(adView, bottomLayout, translateAnimation), 500);

            RelativeLayout relativePlayer = videoAdView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_relativePlayer", "id", getPackageName()));
            // Makes the player container fill its parent in both directions.
            LinearLayout.LayoutParams relativePlayerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativePlayer.setLayoutParams(relativePlayerParam);



            HRVideoAdController adController = new HRVideoAdController(this);
            // The controller is attached but hidden, so no playback controls show; it is still
            // used to deliver controller events to the listener set below.
            adController.setVisibility(View.GONE);
            PlayerConfig config=new PlayerConfig();
            config.enabled=true;
            // The config is applied before the URL is set and playback starts.
            adView.videoView.setPlayerConfig(config);
            adView.videoView.setUrl(adInfo.path);
            // adView was just created, so userPaused is still false here; the guard skips start
            // only when the player already reports playing.
            if (!adView.userPaused && !adView.videoView.isPlaying()) {
                adView.videoView.start();
            }

            adView.videoView.setVideoListener(new VideoPlayerListener(adView, adInfo, switchView));
            adView.videoView.setVideoController(adController);
            adController.setControllerListener(new ControllerListener(adView, switchView));

            adView.soundSwitch.setOnClickListener(new SoundSwitchClickListener(adView, this));

            // Each method forwards to the static eventListener when present, then does its own
            // step, if any.
            adView.setAdEventListener(new RewardCloseListener() {
                @Override
                public void onProgress(int duration, int playTime) {
                if(eventListener!=null){
                    eventListener.onProgress(duration,playTime);
                }
                }

                @Override
                public void onClose() {
                    if(eventListener!=null){
                        eventListener.onClose();
                    }
                    // Forwarding comes before finish, so the outside listener hears the close
                    // while the activity is still alive.
                    finish();

                }

                @Override
                public void onVideoComplete() {
                    if(eventListener!=null){
                        eventListener.onVideoComplete();
                    }
                    // Built from the onCreate locals captured by this anonymous class rather than
                    // from adInfo.
                    FullscreenVideoDialog fullscreenVideoDialog = new FullscreenVideoDialog();
                    fullscreenVideoDialog.adInfo = new VideoAdInfo(
                            gameName,
                            introduction,
                            iconPath,
                            url,
                            advId,
                            planId,
                            productId,
                            md5,
                            appPackage);
                    // The callback is an empty anonymous implementation.
                    fullscreenVideoDialog.rewardCallback = new RewardCallback() {
                    };
                    // Shown through the support fragment manager under the tag
                    // VideoDialogFragment, after the outside listener has been told the video
                    // completed.
                    fullscreenVideoDialog.show(getSupportFragmentManager(), "VideoDialogFragment");
                }

                @Override
                public void onAdShow() {
                    if(eventListener!=null){
                        eventListener.onAdShow();
                    }
                }

                @Override
                public void onAdClick() {
                    if(eventListener!=null){
                        eventListener.onAdClick();
                    }
                }

            });


        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep the caller's listener after this screen is
        // gone. adView is null when the intent had no extras, hence the check.
        eventListener=null;
        if (adView != null && adView.videoView != null) {
            adView.videoView.release();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handler is never called and every key is reported as unhandled, so the
        // Activity's default key handling, including back, does not run here.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system UI is hidden again on every resume because the hide done in onCreate covers
        // only the first display.
        DeviceUtil.HideSystemUi(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gain hides the bars once more, so they do not stay visible after a dialog or the
        // system shade takes focus.
        if (hasFocus) {
            DeviceUtil.HideSystemUi(this);
        }
    }


}
