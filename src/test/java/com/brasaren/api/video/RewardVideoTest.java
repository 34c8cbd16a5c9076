/*
 * Drives the reward screen with a 3000 ms video through clock runs, clicks and window focus
 * changes, then checks what it shows and reports. Before each test the static event listener is
 * pointed at this test's events list, so the list holds only that test's events, in order.
 * Playback state is read from the shadow of the media player held inside the video view. That lets
 * the tests check volume and position without real audio.
 */
package com.brasaren.api.video;

import static com.brasaren.api.TestHost.runClock;
import static com.brasaren.api.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * A new list for each test, since JUnit creates a fresh instance for every test method.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Kept so tests can apply lifecycle steps, such as focus changes and destroy, to the same
     * activity.
     */
    ActivityController<HRRewardFullScreenActivity> controller;
    HRRewardFullScreenActivity activity;

    @Before
    public void listen() {
        HRRewardFullScreenActivity.eventListener = TestHost.events(events::add);
    }

    /**
     * Only the package name varies between calls. It decides whether the button offers to download
     * the game or to open it.
     */
    void start(String packageName) {
        controller = TestHost.startRewardScreen(3000, "path", "ad.mp4", "gameName", "Star", "introduction", "Fly far",
                "iconPath", TestHost.ICON, "packageName", packageName);
        activity = controller.get();
    }

    ShadowMediaPlayer player() {
        // Reaches the private field named "player" by reflection, so renaming that field breaks
        // every test that reads volume or position.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(activity.adView.videoView, "player"));
    }

    @Test
    public void showsTheGameAndSlidesTheBarIn() {
        // Started without any extras, the screen adds nothing to its ad root.
        HRRewardFullScreenActivity empty = Robolectric.buildActivity(HRRewardFullScreenActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) view(empty.getWindow().getDecorView(), "hradv_rewardvideo_rootAd")).getChildCount());

        start("com.example.absent");
        // On start the screen hides the navigation bar.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        View bar = view(activity.adView, "hrsdk_rewardvideo_bottom_layout");
        // The bottom bar starts invisible and is visible by 500 ms.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        runClock(500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Star", ((TextView) view(bar, "hrsdk_rewardvideo_bottom_gameName")).getText().toString());
        assertEquals("Fly far", ((TextView) view(bar, "hrsdk_rewardvideo_bottom_gameIntroduce")).getText().toString());
        assertNotNull(((ImageView) view(bar, "hrsdk_rewardvideo_bottom_icon")).getDrawable());
        assertEquals("立即下载", activity.adView.downloadButton.getText().toString());

        // This is a second start within the same test. With the package now installed, the button
        // switches to the open label.
        TestHost.installApp("com.example.game");
        start("com.example.game");
        assertEquals("打开试玩", activity.adView.downloadButton.getText().toString());
    }

    @Test
    public void reportsTheAdEventsAndOpensTheEndCardAtTheEnd() {
        start("com.example.absent");
        runClock(1500);
        // At 1500 ms into a 3000 ms video, the list holds the show event and two progress events,
        // with second values 0 and 1. After that one tick the countdown reads 3 - 1 = 2.
        assertEquals(List.of("show", "progress 3000 0", "progress 3000 1"), events);
        assertEquals("2", activity.adView.countdownView.getText().toString());
        // 1500 ms plus 2000 ms passes the 3000 ms end, so the last event is complete and the end
        // card is present.
        runClock(2000);
        assertEquals("complete", events.get(events.size() - 1));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("VideoDialogFragment"));
        // A full back press, down then up, must not finish the activity while the card is open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void soundSwitchTapAndFocusControlThePlayback() {
        start("com.example.absent");
        runClock(100);
        // The first click mutes, giving left volume 0 and the volume-off icon. The second click
        // restores volume 1 and the volume-up icon.
        activity.adView.soundSwitch.performClick();
        assertEquals(0f, player().getLeftVolume(), 0);
        assertEquals(drawable("hrsdk_fullscreen_video_volume_off"), shadowOf(activity.adView.soundSwitch.getDrawable()).getCreatedFromResId());
        activity.adView.soundSwitch.performClick();
        assertEquals(1f, player().getLeftVolume(), 0);
        assertEquals(drawable("hrsdk_fullscreen_video_volume_up"), shadowOf(activity.adView.soundSwitch.getDrawable()).getCreatedFromResId());

        // Tapping the ad view sets the user pause and stops playback, and a second tap resumes it.
        activity.adView.performClick();
        assertTrue(activity.adView.userPaused);
        assertFalse(activity.adView.videoView.isPlaying());
        activity.adView.performClick();
        assertTrue(activity.adView.videoView.isPlaying());

        // Losing window focus pauses playback, and regaining it resumes playback when the user has
        // not paused.
        controller.windowFocusChanged(false);
        assertFalse(activity.adView.videoView.isPlaying());
        controller.windowFocusChanged(true);
        assertTrue(activity.adView.videoView.isPlaying());
    }

    @Test
    public void theSwitchClosesOnlyAfterTheEnd() {
        start("com.example.absent");
        TextView switchView = view(activity.adView, "hrsdk_rewardvideo_switch");
        runClock(1000);
        // A click at 1000 ms, before the end, neither reports close nor finishes the activity.
        switchView.performClick();
        assertFalse(events.contains("close") || activity.isFinishing());
        // At 4000 ms the video has ended, so the switch is visible and a click reports close and
        // finishes the activity.
        runClock(3000);
        assertEquals(View.VISIBLE, switchView.getVisibility());
        switchView.performClick();
        assertEquals("close", events.get(events.size() - 1));
        assertTrue(activity.isFinishing());
        // Running the remaining lifecycle steps must leave nothing playing.
        controller.pause().stop().destroy();
        assertFalse(activity.adView.videoView.isPlaying());
    }

    @Test
    public void aUserPauseSurvivesAFocusChange() {
        start("com.example.absent");
        runClock(1000);
        activity.adView.performClick();
        // The raw position is saved so that the later equality proves playback did not advance
        // during the next 1000 ms, despite regaining focus.
        int position = player().getCurrentPositionRaw();
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        runClock(1000);
        assertFalse(activity.adView.videoView.isPlaying());
        assertEquals(position, player().getCurrentPositionRaw());
    }

    @Test
    public void theMuteStateIsAppliedAgainOnFocus() {
        start("com.example.absent");
        runClock(100);
        activity.adView.soundSwitch.performClick();
        controller.windowFocusChanged(false);
        // Unmutes the player directly while the window is unfocused. Regaining focus must reapply
        // the switch's muted state, bringing the volume back to 0.
        activity.adView.videoView.unmute();
        controller.windowFocusChanged(true);
        assertEquals(0f, player().getLeftVolume(), 0);
    }

    @Test
    public void anEndedVideoIsNotPlayedAgainNorItsCardOpenedTwice() {
        start("com.example.absent");
        // 4000 ms passes the end. The focus cycle and another 4000 ms must then neither restart
        // playback, nor repeat complete, nor add a second fragment.
        runClock(4000);
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        runClock(4000);
        assertFalse(activity.adView.videoView.isPlaying());
        assertEquals(1, events.stream().filter("complete"::equals).count());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    int drawable(String name) {
        // getIdentifier returns 0 for an unknown name, which would make the icon assertions
        // compare against 0.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }
}
