/*
 * Click handler that dismisses the dialog it was given, for use on a close button.
 */
package dialog.moregames;

import android.app.Dialog;
import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public CloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
