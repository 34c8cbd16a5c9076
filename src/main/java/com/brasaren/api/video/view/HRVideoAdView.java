/*
 * Plays one video URL with a MediaPlayer drawn on a child SurfaceView and keeps its own state:
 * idle, preparing, playing, paused, then completed or released. Each change is reported to the
 * listener as an old and new state. While playing, the view posts itself once a second to pass the
 * duration and position to the controller. Call setPlayerConfig, setUrl and setVideoController
 * before start, since start reads the config and URL and run reads the controller.
 */
package com.brasaren.api.video.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brasaren.api.video.base.HRVideoAdController;

import sdk.internal.core.video.handler.VideoPlayerListener;
import sdk.internal.core.video.player.PlayerConfig;

/**
 * Plays one video with MediaPlayer on a SurfaceView. A video that has ended, or a released
 * player, does not play again.
 */
public class HRVideoAdView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, Runnable {
    /**
     * The order matters: start rejects both COMPLETED and RELEASED with one comparison because
     * they are the two highest values.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_RELEASED = 5;

    public VideoPlayerListener videoEventListener;

    private final MediaPlayer player = new MediaPlayer();
    private PlayerConfig playerConfig;
    private HRVideoAdController controller;
    private String url;
    private int state = STATE_IDLE;

    public HRVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        // The surface arrives asynchronously; surfaceCreated attaches it to the player as its
        // display.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoListener(VideoPlayerListener listener) {
        videoEventListener = listener;
    }

    public void setVideoController(HRVideoAdController controller) {
        this.controller = controller;
        addView(controller);
    }

    /**
     * Prepares the video on the first call and plays it once prepared; resumes a paused one.
     */
    public void start() {
        // Ignored while preparing, since onPrepared starts playback, and after completion or
        // release.
        if (!playerConfig.enabled || state == STATE_PREPARING || state >= STATE_COMPLETED) {
            return;
        }
        if (state == STATE_PAUSED) {
            player.start();
            setState(STATE_PLAYING);
            return;
        }
        // From idle, the source is set and prepared off the main thread, and onPrepared then plays
        // it. On an exception the error is logged and the state stays idle.
        try {
            player.setDataSource(url);
            player.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            Log.e("HRVideoAdView", "start: " + e);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public void mute() {
        player.setVolume(0f, 0f);
    }

    public void unmute() {
        player.setVolume(1f, 1f);
    }

    public void release() {
        // Stops the progress ticks first, since run would otherwise query a released player.
        removeCallbacks(this);
        player.release();
        // Set directly rather than through setState, so the listener hears nothing.
        state = STATE_RELEASED;
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (videoEventListener != null) {
            videoEventListener.onPlayStateChanged(oldState, newState);
        }
        // Every change drops the pending tick, and only entering PLAYING schedules a new one, so
        // ticks run only while playing and never run twice at once.
        removeCallbacks(this);
        if (newState == STATE_PLAYING) {
            post(this);
        }
    }

    /**
     * Hands the progress to the controller about once a second while playing.
     */
    @Override
    public void run() {
        controller.setProgress(player.getDuration(), player.getCurrentPosition());
        // Reschedules itself until setState or release removes the callback.
        postDelayed(this, 1000);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
