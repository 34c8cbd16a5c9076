/*
 * Holds the dialog to close and handles its key events.
 */
package dialog.moregames;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key dismisses the dialog.
 */
public class DismissKeyListener implements DialogInterface.OnKeyListener {
    private final Dialog dialog;

    public DismissKeyListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the back key is consumed, returning true after the dismiss; other keys return false
        // so the dialog handles them as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
