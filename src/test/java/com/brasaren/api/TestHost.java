package com.brasaren.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;


import com.brasaren.api.video.HRRewardFullScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import sdk.internal.core.util.resource.ResourceHelper;
import sdk.internal.core.video.callback.RewardCloseListener;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * What a host app and a device do for the SDK under Robolectric: the Intent with the ad's extras,
 * the video's length, installed apps, and the main thread's clock.
 */
public class TestHost {
    public static final String ICON = "src/test/resources/game_icon.png";

    /** Starts the reward screen with the extras given as key, value pairs, over a video of durationMs. */
    public static ActivityController<HRRewardFullScreenActivity> startRewardScreen(int durationMs, String... extras) {
        Intent intent = new Intent(context(), HRRewardFullScreenActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i].equals("productId")) {
                intent.putExtra(extras[i], Integer.parseInt(extras[i + 1]));
            } else {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("path")),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return Robolectric.buildActivity(HRRewardFullScreenActivity.class, intent).setup();
    }

    /** Tells each ad event to the sink as a word, with the progress in whole seconds played. */
    public static RewardCloseListener events(Consumer<String> sink) {
        return new RewardCloseListener() {
            @Override
            public void onProgress(int duration, int playTime) {
                sink.accept("progress " + duration + " " + playTime / 1000);
            }

            @Override
            public void onClose() {
                sink.accept("close");
            }

            @Override
            public void onVideoComplete() {
                sink.accept("complete");
            }

            @Override
            public void onAdShow() {
                sink.accept("show");
            }

            @Override
            public void onAdClick() {
                sink.accept("click");
            }
        };
    }

    /** Installs an app with a launcher activity. */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    public static void runClock(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds, for what other threads post to it. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * A local server on the stats URL's port: 404 for "/missing", else the given body. Also forgets
     * FileProvider's cached paths, which name the data dir of an earlier test.
     */
    public static MockWebServer startServer(byte[] body) throws IOException {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/missing")
                        ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        server.start(HttpUrl.get(context().getString(ResourceHelper.getResourceId(context(), "hrsdk_stats_url", "string"))).port());
        return server;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String idName) {
        return (T) root.findViewById(ResourceHelper.getIdentifier(context(), idName));
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
