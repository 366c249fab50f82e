package app.player.ui2;

import android.content.DialogInterface;

/** A dialog button that only closes the dialog. */
public class CancelListener implements DialogInterface.OnClickListener {
    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
