/*
 * Checks the end card that the reward screen opens when its video ends: its texts, its width, the
 * blur laid over the screen, and what its buttons and image do. Each test runs a 2000 ms video
 * past its end and takes the card by its fragment tag. It then swaps the card's reward callback
 * for one that records call names, so the assertions see exactly which callbacks a tap produced.
 * Downloads go to a MockWebServer, and the md5 extra "star" names the cached file.
 */
package video.fullscreen.dialog;

import static com.brasaren.api.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.TestHost;
import com.brasaren.api.video.HRRewardFullScreenActivity;
import com.brasaren.api.video.blurdialog.HRVideoAdBlurView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import sdk.internal.core.video.callback.RewardCallback;

@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoDialogTest {
    /**
     * Names of the calls made on the replacement callback, in order.
     */
    final List<String> calls = new ArrayList<>();
    HRRewardFullScreenActivity activity;
    FullscreenVideoDialog card;
    View cardView;

    void runToTheCard(String packageName, String url) {
        activity = TestHost.startRewardScreen(2000, "path", "ad.mp4", "gameName", "Star", "introduction", "Fly far",
                "iconPath", TestHost.ICON, "packageName", packageName, "url", url, "md5", "star").get();
        // 3000 ms passes the 2000 ms end, so the card is already showing when it is looked up.
        TestHost.runClock(3000);
        card = (FullscreenVideoDialog) activity.getSupportFragmentManager().findFragmentByTag("VideoDialogFragment");
        // The callback is replaced only after the card has opened, so calls made before this point
        // are not recorded.
        card.rewardCallback = new RewardCallback() {
            @Override
            public void close() {
                calls.add("close");
            }

            @Override
            public void clickDownload() {
                calls.add("clickDownload");
            }
        };
        cardView = card.getView();
    }

    /** The blur views in the activity's window. */
    int blurViews(View view) {
        // Counts this view and, recursively, every descendant that is a blur view. For a view that
        // is not a group, the loop ends at once.
        int found = view instanceof HRVideoAdBlurView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += blurViews(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void opensAfterTheVideoOverABlurredScreen() {
        runToTheCard("com.example.absent", "http://127.0.0.1/game.apk");
        assertTrue(card.getDialog().isShowing());
        assertEquals("Star", ((TextView) view(cardView, "hrsdk_fullscreen_video_dialogFragment_gameName")).getText().toString());
        assertEquals("Fly far", ((TextView) view(cardView, "hrsdk_fullscreen_video_dialogFragment_gameIntroduce")).getText().toString());
        assertTrue(((ImageView) view(cardView, "hrsdk_fullscreen_video_dialogFragment_img")).getDrawable() != null);
        assertEquals("立即下载", ((TextView) view(cardView, "hrsdk_fullscreen_video_dialogFragment_downloadBtn")).getText().toString());
        // The dialog window takes 80% of the screen width, truncated to an int, so a 1080-pixel
        // screen gives 864.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                card.getDialog().getWindow().getAttributes().width);
        // Exactly one blur view sits in the activity's window while the card is open.
        assertEquals(1, blurViews(activity.getWindow().getDecorView()));
    }

    @Test
    public void closeDismissesRemovesTheBlurAndTellsTheCallback() {
        runToTheCard("com.example.absent", "http://127.0.0.1/game.apk");
        view(cardView, "hrsdk_fullscreen_video_dialogFragment_switch").performClick();
        // Gives the dismissal time to finish before the blur views are counted.
        TestHost.runClock(100);
        // After dismissal getDialog may return null, so either null or a dialog that is not
        // showing passes.
        assertFalse(card.getDialog() != null && card.getDialog().isShowing());
        assertEquals(0, blurViews(activity.getWindow().getDecorView()));
        assertEquals(List.of("close"), calls);
    }

    @Test
    public void anInstalledGameIsOpened() {
        TestHost.installApp("com.example.game");
        runToTheCard("com.example.game", "http://127.0.0.1/game.apk");
        TextView button = view(cardView, "hrsdk_fullscreen_video_dialogFragment_downloadBtn");
        // For an installed game the button shows the open label, and a tap launches the game's
        // Main activity.
        assertEquals("点开试玩", button.getText().toString());
        button.performClick();
        assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("clickDownload"), calls);
    }

    @Test
    public void anAbsentGameIsDownloadedReportedAndInstalled() throws Exception {
        MockWebServer server = TestHost.startServer("apk".getBytes());
        runToTheCard("com.example.absent", server.url("/game.apk").toString());
        // Tapping the image of an absent game starts a download: first a toast, then the installer
        // for star.apk.
        view(cardView, "hrsdk_fullscreen_video_dialogFragment_img").performClick();
        assertEquals("正在后台下载", ShadowToast.getTextOfLatestToast());
        assertTrue(TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.brasaren.api.hrFileProvider/hrRewardVideo/star.apk", installer.getData().toString());
        // Waits until the server has received three requests in all.
        assertTrue(TestHost.await(() -> server.getRequestCount() == 3));
        assertEquals(List.of("clickDownload"), calls);
        server.shutdown();
    }

    @Test
    public void aDownloadThatEndsAfterTheCardClosedIsStillReported() throws Exception {
        MockWebServer server = TestHost.startServer("apk".getBytes());
        runToTheCard("com.example.absent", server.url("/game.apk").toString());
        view(cardView, "hrsdk_fullscreen_video_dialogFragment_img").performClick();
        // Closing the card right after the tap must not stop the download or its reports; the same
        // three requests still arrive.
        view(cardView, "hrsdk_fullscreen_video_dialogFragment_switch").performClick();
        TestHost.runClock(100);
        assertTrue(TestHost.await(() -> server.getRequestCount() == 3));
        server.shutdown();
    }

    @Test
    public void anAdWithoutADownloadAddressOnlyTellsTheCallback() {
        // With no url, a tap shows no toast, since the latest toast text stays null, and only the
        // callback is told.
        runToTheCard("com.example.absent", null);
        view(cardView, "hrsdk_fullscreen_video_dialogFragment_downloadBtn").performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("clickDownload"), calls);
    }

    @Test
    public void aCardWithoutAdInfoStillOpens() {
        // A 60000 ms video keeps the screen from opening its own card. A card built with no ad
        // data still shows the download label.
        activity = TestHost.startRewardScreen(60000, "path", "ad.mp4", "iconPath", TestHost.ICON).get();
        card = new FullscreenVideoDialog();
        card.show(activity.getSupportFragmentManager(), "VideoDialogFragment");
        TestHost.runClock(100);
        assertEquals("立即下载", ((TextView) view(card.getView(), "hrsdk_fullscreen_video_dialogFragment_downloadBtn")).getText().toString());
    }

    @Test
    public void theBackKeyLeavesTheCardOpen() {
        runToTheCard("com.example.absent", "http://127.0.0.1/game.apk");
        // A full back press, down then up, leaves the card showing.
        card.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        card.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.runClock(100);
        assertTrue(card.getDialog().isShowing());
    }
}
