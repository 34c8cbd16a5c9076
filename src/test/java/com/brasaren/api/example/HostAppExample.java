/*
 * Shows the reward screen and the more-games dialog from the host app's side, driving the clock
 * the way the screen's own tests do. rewardScreen builds the screen's extras and lets 2000 ms pass
 * before reading the texts. An optional click on the download button comes next, and then the
 * clock runs past the video's duration so the end card has opened. moreGames fills the ad
 * manager's shared game list before the dialog is built, because the dialog is given only the
 * activity.
 */
package com.brasaren.api.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brasaren.api.TestHost;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adsdk.internal.core.manager.AdManager;
import dialog.moregames.MoreGamesDialog;

/**
 * The host app's part, under Robolectric: starts the reward screen with the extras given as -D
 * properties, prints the ad's events and the texts on screen, and writes pictures under target/.
 * Not run by the plain test command: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostAppExample {
    @Test
    public void rewardScreen() throws Exception {
        // Each name is both the -D property that is read and the extra key it fills, so
        // defaults[i] has to stay aligned with names[i].
        String[] names = {"path", "gameName", "introduction", "iconPath", "url", "packageName", "productId", "md5", "planId", "advId"};
        String[] defaults = {"ad.mp4", "星际探险", "驾驶飞船穿越星海", TestHost.ICON, "http://127.0.0.1:8000/game.apk",
                "com.example.stargame", "7", "d41d8cd98f00b204e9800998ecf8427e", "plan-1", "adv-1"};
        // Extras go in as flat key/value pairs. For i = 5, extras[10] is "packageName" and
        // extras[11] is its value, which is why the install step reads index 11.
        String[] extras = new String[names.length * 2];
        for (int i = 0; i < names.length; i++) {
            extras[2 * i] = names[i];
            extras[2 * i + 1] = System.getProperty(names[i], defaults[i]);
        }
        // Boolean.getBoolean is true only when the property text is "true", ignoring case. Any
        // other value, or none, leaves the game not installed.
        if (Boolean.getBoolean("installed")) {
            TestHost.installApp(extras[11]);
        }
        // The listener is a static field, so it must be set before the screen starts, or the first
        // events go unprinted.
        HRRewardFullScreenActivity.eventListener = TestHost.events(System.out::println);
        // Falls back to 5000 when the property is missing or is not an integer. The same value
        // drives the later clock run, so the video reaches its end.
        int duration = Integer.getInteger("duration", 5000);
        Activity activity = TestHost.startRewardScreen(duration, extras).get();
        TestHost.runClock(2000);
        printTexts("reward screen:", activity.getWindow().getDecorView());
        writePicture(activity.getWindow().getDecorView(), "target/reward-screen.png");
        if (Boolean.getBoolean("click")) {
            ((HRRewardFullScreenActivity) activity).adView.downloadButton.performClick();
            // The click's outcome can arrive later, so this waits for a started activity. The
            // result of the wait is ignored, so the next line can still yield null, which is
            // printed as "nothing".
            TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            System.out.println("started: " + (started == null ? "nothing" : started.toUri(0)));
        }
        // Added to the earlier 2000 ms, this runs the clock past the whole duration, so the end
        // card fragment exists by now. Without it, the lookup below would throw.
        TestHost.runClock(duration);
        View card = ((DialogFragment) ((HRRewardFullScreenActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("VideoDialogFragment")).getDialog().getWindow().getDecorView();
        printTexts("end card:", card);
        // The card draws in its own dialog window, so the activity's decor view pictures the
        // screen behind it.
        writePicture(activity.getWindow().getDecorView(), "target/end-card-behind.png");
        writePicture(card, "target/end-card.png");
    }

    @Test
    public void moreGames() throws Exception {
        List<AdvInfo> games = new ArrayList<>();
        // Each entry is name:order. For example, "Moon:1" gives a game named Moon with package
        // com.example.game1 and order 1. An entry without a colon, or with an order that is not a
        // number, throws.
        for (String game : System.getProperty("games", "Star:3,Moon:1,Sun:2,Comet:5,Cloud:4").split(",")) {
            String[] nameAndOrder = game.split(":");
            int order = Integer.parseInt(nameAndOrder[1]);
            games.add(new AdvInfo(nameAndOrder[0], System.getProperty("iconPath", TestHost.ICON), "com.example.game" + order,
                    System.getProperty("url", "http://127.0.0.1:8000/game.apk"), order));
        }
        // The dialog reads its games from this shared singleton, so the list must be set before
        // the dialog is constructed.
        AdManager.getInstance().advInfos = games;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MoreGamesDialog(activity).show();
        TestHost.runClock(100);
        // Takes the most recently shown dialog, which is the one just opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        printTexts("more games:", dialog);
        writePicture(dialog, "target/more-games.png");
    }

    static void printTexts(String title, View view) {
        // isShown also requires every ancestor to be visible, so texts inside hidden layouts are
        // skipped. The walk is depth first and prints in child order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(title + " " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(title, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void writePicture(View view, String file) throws IOException {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws, and an existing file is
        // overwritten. PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }
}
