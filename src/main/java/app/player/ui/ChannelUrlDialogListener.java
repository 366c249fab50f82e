/*
 * Saves the dialog's text as the channel URL when a dialog button is clicked, then posts message
 * 1003 to the activity's handler and shows a toast whose text is built by decode.
 */
package app.player.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.AppUtils;

import com.player.activity.PlayerActivity;

public class ChannelUrlDialogListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;
    public final EditText textInput;

    public ChannelUrlDialogListener(PlayerActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The text is read when the click happens, not when the listener is built. The which
        // argument is ignored, so every button saves.
        this.activity.settings.saveChannelUrl(this.textInput.getText().toString());
        this.activity.handler.sendEmptyMessage(1003);
        AppUtils.instance.toast(decode(0, 13, -27033));
    }

    private static short[] encoded ={5349,-8055,-16041,-16089,7641,-5879,-2953,-15112,26987,1962,-15800,-7304,-3281};

    /**
     * Builds end minus index chars by XORing each stored short from index onward with key and
     * keeping the low 16 bits. An end past the array length throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int index, int end, int key) {

        char[] decoded = new char[end - index];

        for (int i = 0; i < end - index; i++) {
            decoded[i] = (char) (encoded[index + i] ^ key);
        }

        return new String(decoded);
    }
}
