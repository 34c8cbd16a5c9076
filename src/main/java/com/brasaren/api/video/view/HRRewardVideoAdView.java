/*
 * Holds the state and child views of one rewarded video ad, and handles its install flow, pausing
 * and focus changes. The full-screen activity fills adInfo and the public view fields after
 * construction. downloadOrOpenApp either opens the installed app or downloads the APK into a cache
 * folder, checks its MD5 against adInfo.md5 and starts the install. Losing focus or being detached
 * pauses the player through pauseVideo. Regaining focus restarts it unless the user paused it, and
 * reapplies the mute state to both player and icon.
 */
package com.brasaren.api.video.view;

import sdk.internal.core.video.model.RewardAdInfo;
import sdk.internal.core.video.callback.RewardCloseListener;
import sdk.internal.core.util.resource.ResourceHelper;
import sdk.internal.core.stats.StatsReporter;
import sdk.internal.core.download.DownloadListener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HRRewardVideoAdView extends FrameLayout {

    public RewardAdInfo adInfo;

    public HRVideoAdView videoView;
    public ImageView soundSwitch;
    public TextView countdownView;

    public TextView downloadButton;

    public RewardCloseListener adEventListener;

    public boolean ready;
    /**
     * Both flags are read when focus returns: userPaused blocks the automatic restart, and muted
     * chooses mute or unmute and the matching icon.
     */
    public boolean userPaused = false;
    public boolean muted = false;

    public HRRewardVideoAdView(Context context) {
        super(context);
    }


    /**
     * Requires adInfo to be set, since it is dereferenced without a null check.
     */
    public void downloadOrOpenApp() {

        Context context = getContext();
        final String appPackage = adInfo.packageName;
        if (ApkUtil.checkAppInstalled(context, appPackage)) {

            ApkUtil.openApp(context, appPackage);
        } else {
            // Reports with type code 1 before the download starts; code 2 is sent after
            // installation is launched.
            StatsReporter.report(context, adInfo.productId, adInfo.advId, adInfo.planId, 1, adInfo.gameName);

            File cacheDir = FileUtil.getCacheDir(getContext(), "hrRewardVideo");
            // The APK is named after its expected MD5, so a repeat download for the same ad writes
            // to the same path.
            final File apkFile = new File(cacheDir, adInfo.md5 + ".apk");
            // Stops before any download when the name resolves outside the cache folder, for
            // example an md5 value holding ../ segments.
            if (!isInsideDir(cacheDir, apkFile)) {
                Log.i("HRRewardVideoAdView", "downloadOrOpenApp: invalid file name");
                return;
            }
            // Captured in a final local so the callback checks the file against the value held
            // when the request was made.
            final String expectedMd5 = adInfo.md5;
            OkhttpNetwork.DownloadFile(adInfo.url, apkFile, new DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    Log.i("HRRewardVideoAdView", "onProgress: " + progress);
                    // Only the progress report of 100 triggers verification and install; earlier
                    // values are only logged.
                    if (progress == 100) {
                        if (!matchesMd5(apkFile, expectedMd5)) {
                            Log.i("HRRewardVideoAdView", "download failed: md5 mismatch");
                            // A mismatched or unreadable file is deleted, and nothing is installed
                            // or reported.
                            apkFile.delete();
                            return;
                        }
                        Log.i("HRRewardVideoAdView", "download success: install");
                        // Installs through a FileProvider whose authority is this app's package
                        // name plus .hrFileProvider.
                        ApkUtil.installApk(getContext(), getContext().getPackageName() + ".hrFileProvider", apkFile);
                        StatsReporter.report(getContext(), adInfo.productId, adInfo.advId, adInfo.planId, 2, adInfo.gameName);
                    }

                }

                @Override
                public void onFailure(String error) {
                    // Failures are only logged; there is no retry and no stats report.
                    Log.i("HRRewardVideoAdView", "download failed: " + error);
                }
            });
        }
    }


    /**
     * Canonical paths resolve .. segments and symbolic links first. The separator is appended so a
     * sibling such as hrRewardVideoOld does not count as inside hrRewardVideo. Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the file through MD5 in 8192-byte chunks and compares the lowercase hex digest with
     * the expected value, ignoring case and surrounding spaces. A null expected value, a read
     * error or a missing algorithm gives false.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (expected == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns signed bytes into 0..255, so byte -1 becomes ff and byte
                // 10 becomes 0a, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }


    public void pauseVideo(){
        if (videoView != null) {
            // The listener is told the state is idle, as both old and new state, before the actual
            // pause, even when the player is not playing.
            if (videoView.videoEventListener != null) {
                videoView.videoEventListener.onPlayStateChanged(HRVideoAdView.STATE_IDLE, HRVideoAdView.STATE_IDLE);
            }

            if (videoView.isPlaying()) {
                videoView.pause();
            }

        }
    }

    /**
     * Each static setter writes its flag on the given view and returns the same value, so calls
     * can sit inside expressions.
     */
    public static boolean setReady(HRRewardVideoAdView view, boolean ready) {
        view.ready = ready;
        return ready;
    }

    public static boolean setUserPaused(HRRewardVideoAdView view, boolean userPaused) {
        view.userPaused = userPaused;
        return userPaused;
    }

    public static boolean setMuted(HRRewardVideoAdView view, boolean muted) {
        view.muted = muted;
        return muted;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching pauses playback the same way a focus loss does.
        pauseVideo();
    }
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (videoView != null) {
                // Playback restarts only if the user did not pause and the player is not already
                // playing.
                if (!userPaused && !videoView.isPlaying()) {
                    videoView.start();
                }

                // Mute state is reapplied on each focus gain so the player's audio and the icon
                // stay in step with the muted flag.
                if (muted) {
                    videoView.mute();
                    soundSwitch.setImageResource(ResourceHelper.getDrawableId(getContext(), "hrsdk_fullscreen_video_volume_off"));
                } else {
                    videoView.unmute();
                    soundSwitch.setImageResource(ResourceHelper.getDrawableId(getContext(), "hrsdk_fullscreen_video_volume_up"));
                }

            }
        } else {
            pauseVideo();
        }
    }

    public void setAdEventListener(RewardCloseListener listener) {
        adEventListener = listener;
    }
}
