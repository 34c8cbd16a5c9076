package video.fullscreen.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the back key, so the end card stays open.
 */
public class FullscreenKeyListener implements DialogInterface.OnKeyListener {
    public FullscreenKeyListener(FullscreenVideoDialog dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
