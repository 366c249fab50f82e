/*
 * On click, stores the dialog's input text as the saved address and shows a confirmation toast.
 * The text is neither checked nor trimmed.
 */
package app.player.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.AppUtils;

import com.player.activity.PlayerActivity;

public class SaveDialogListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;
    public final EditText textInput;

    public SaveDialogListener(PlayerActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The which argument is not looked at, so any dialog button saves.
        this.activity.settings.saveAddress(this.textInput.getText().toString());
        AppUtils.instance.toast(decode(0, 11, -17950));
    }

    private static short[] encoded = {-18009,-17998,-18011,-9657,-5631,-4398,-4446,-2497,-7494,-9230,-5251};

    /**
     * Each stored short is XORed with key, and the cast keeps the low 16 bits. The result has end
     * minus index chars.
     */
    private static String decode(int index, int end, int key) {

        char[] decoded = new char[end - index];

        for (int i = 0; i < end - index; i++) {
            decoded[i] = (char) (encoded[index + i] ^ key);
        }

        return new String(decoded);
    }
}
