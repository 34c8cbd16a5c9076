/*
 * Clicks the reward screen's download button with the ad's url pointing at a local MockWebServer
 * that serves the fake APK bytes. It then checks the outcome through the started intents, the
 * server's recorded requests, the log and the cache directory. A fresh server is started before
 * each test and shut down after it, so both the file fetch and the /stats reports land on that
 * server. The md5 extra names the cached file, and the expected content URI ends with that name.
 */
package com.brasaren.api.video.view;

import static com.brasaren.api.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brasaren.api.TestHost;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * These bytes only need to be served and checked against a digest; they are not a real
     * package.
     */
    static final byte[] APK = "not really an apk".getBytes();
    /**
     * The first test expects the installer to start with this digest, so it has to match the
     * digest of APK.
     */
    static final String APK_MD5 = "441f18c45d9c1af892034542fbadd0b7";
    MockWebServer server;
    HRRewardFullScreenActivity activity;
    File cacheDir;

    @Before
    public void startServer() throws Exception {
        server = TestHost.startServer(APK);
        // A subdirectory of the cache that also appears as a path segment of the expected content
        // URI.
        cacheDir = new File(TestHost.context().getCacheDir(), "hrRewardVideo");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    void clickDownload(String path, String md5, String packageName) {
        // A 30000 ms duration keeps the video from ending, and so from opening its end card, while
        // the download runs.
        activity = TestHost.startRewardScreen(30000, "path", "ad.mp4", "gameName", "Star", "iconPath", TestHost.ICON,
                "url", server.url(path).toString(), "md5", md5, "packageName", packageName, "advId", "a1", "planId", "p1", "productId", "7").get();
        activity.adView.downloadButton.performClick();
    }

    List<String> reports() throws InterruptedException {
        List<String> reports = new ArrayList<>();
        // Drains the recorded requests, waiting up to one second for each one, so it returns only
        // after a full second passes with none. The file fetch is dropped here but is still
        // counted by getRequestCount.
        for (RecordedRequest request; (request = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().startsWith("/stats")) {
                // Formats each report as "event path". For example, a request to
                // /stats?...&event=2&... becomes "2 /stats?...&event=2&...".
                reports.add(request.getRequestUrl().queryParameter("event") + " " + request.getPath());
            }
        }
        return reports;
    }

    @Test
    public void downloadsChecksInstallsAndReports() throws Exception {
        clickDownload("/game.apk", APK_MD5, "com.example.absent");
        // Waits for the installer, because the download completes some time after the click.
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.brasaren.api.hrFileProvider/hrRewardVideo/" + APK_MD5 + ".apk",
                installer.getData().toString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<String> reports = reports();
        // There are exactly two reports, event 1 and event 2, and both carry the product, ad, plan
        // and game name.
        assertEquals(2, reports.size());
        assertTrue(reports.contains("1 /stats?productId=7&advId=a1&planId=p1&event=1&gameName=Star"));
        assertTrue(reports.contains("2 /stats?productId=7&advId=a1&planId=p1&event=2&gameName=Star"));
    }

    @Test
    public void opensAnInstalledAppInsteadOfDownloading() throws Exception {
        TestHost.installApp("com.example.game");
        clickDownload("/game.apk", APK_MD5, "com.example.game");
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.game.Main", launch.getComponent().getClassName());
        // Opening an installed game sends no request to the server, not even a report.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusesANameOutsideTheCacheDir() throws Exception {
        // A digest containing a parent-directory step is refused. The only request is the event 1
        // report, so the file is never fetched and nothing is written beside the cache directory.
        clickDownload("/game.apk", "../escape", "com.example.absent");
        assertEquals(List.of("1 /stats?productId=7&advId=a1&planId=p1&event=1&gameName=Star"), reports());
        assertEquals(1, server.getRequestCount());
        assertFalse(new File(TestHost.context().getCacheDir(), "escape.apk").exists());
    }

    @Test
    public void deletesAFileWhoseDigestDiffers() throws Exception {
        clickDownload("/game.apk", "00000000000000000000000000000000", "com.example.absent");
        // Waits until the view logs a digest mismatch under its tag. By then the file named after
        // the digest must be gone and no installer started.
        assertTrue(await(() -> ShadowLog.getLogsForTag("HRRewardVideoAdView").stream().anyMatch(l -> l.msg.contains("md5 mismatch"))));
        assertFalse(new File(cacheDir, "00000000000000000000000000000000.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsLoggedAndLeavesNoFile() throws Exception {
        clickDownload("/missing.apk", APK_MD5, "com.example.absent");
        // The test expects this missing path to produce an HTTP 404 log line, with no file left
        // under the digest's name.
        assertTrue(await(() -> ShadowLog.getLogsForTag("HRRewardVideoAdView").stream().anyMatch(l -> l.msg.contains("HTTP 404"))));
        assertFalse(new File(cacheDir, APK_MD5 + ".apk").exists());
    }
}
