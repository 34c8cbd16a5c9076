/*
 * Builds the more-games dialog from games written into the ad manager's shared singleton and reads
 * its layout back as rows of names. The layout is read by position. rootLayout child 0 is the
 * header, with the close button first and then the title, and child 1 holds the rows. In each
 * cell, child 0 is the tap target and child 1 is the name. The tests check ordering by order
 * number, four games to a row, and whether a tap opens or downloads the game.
 */
package dialog.moregames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaren.api.TestHost;
import com.brasaren.api.bean.AdvInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adsdk.internal.core.manager.AdManager;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesDialogTest {
    /**
     * Built per test instance, so each test gets its own activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MoreGamesDialog dialog;

    /** Shows the games with these order numbers, named "game" + order; returns the names row by row. */
    List<String> show(String url, int... orders) {
        // Replaces the whole list, so games from an earlier show in the same test do not carry
        // over.
        AdManager.getInstance().advInfos = new ArrayList<>();
        for (int order : orders) {
            AdManager.getInstance().advInfos.add(new AdvInfo("game" + order, TestHost.ICON, "com.example.game" + order, url, order));
        }
        dialog = new MoreGamesDialog(activity);
        dialog.show();
        List<String> rows = new ArrayList<>();
        ViewGroup games = (ViewGroup) dialog.rootLayout.getChildAt(1);
        for (int i = 0; i < games.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int j = 0; j < ((ViewGroup) games.getChildAt(i)).getChildCount(); j++) {
                // Reads the name from cell child 1 and joins the names with spaces. Orders 6, 2,
                // 4, 1, 5, 3 therefore read back as "game1 game2 game3 game4" and "game5 game6".
                row.append(((TextView) game(i, j).getChildAt(1)).getText()).append(' ');
            }
            rows.add(row.toString().trim());
        }
        return rows;
    }

    ViewGroup game(int row, int column) {
        ViewGroup games = (ViewGroup) dialog.rootLayout.getChildAt(1);
        return (ViewGroup) ((ViewGroup) games.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void showsTheGamesInOrderAndOpensTheOneTapped() {
        TestHost.installApp("com.example.game6");
        assertEquals(List.of("game1 game2 game3 game4", "game5 game6"), show("http://127.0.0.1/game.apk", 6, 2, 4, 1, 5, 3));
        // Row 1, column 1 is game6, the installed one, so the tap launches it instead of
        // downloading.
        game(1, 1).getChildAt(0).performClick();
        assertEquals("com.example.game6.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fillsWholeRowsAndDownloadsTheGameTapped() throws Exception {
        MockWebServer server = TestHost.startServer("apk".getBytes());
        assertEquals(List.of("game1 game2 game3 game4", "game5 game6 game7 game8"),
                show(server.url("/game.apk").toString(), 8, 7, 6, 5, 4, 3, 2, 1));
        // With eight games, row 1 holds game5 to game8, so column 2 is game7. Unlike on the reward
        // screen, the cached file here is named after the package.
        game(1, 2).getChildAt(0).performClick();
        assertTrue(TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.brasaren.api.hrFileProvider/hrRewardVideo/com.example.game7.apk", installer.getData().toString());
        server.shutdown();
    }

    @Test
    public void showsNoRowWithoutGames() {
        // No games produce no rows, while the header still shows its title.
        assertEquals(List.of(), show("http://127.0.0.1/game.apk"));
        assertEquals("更多游戏", ((TextView) ((ViewGroup) dialog.rootLayout.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void closeAndBackDismiss() {
        // Header child 0 is the close button, which is clicked next.
        show("http://127.0.0.1/game.apk", 1);
        ((ViewGroup) dialog.rootLayout.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        // Shows a new dialog for the back-key check, since the first one was dismissed.
        show("http://127.0.0.1/game.apk", 1);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
