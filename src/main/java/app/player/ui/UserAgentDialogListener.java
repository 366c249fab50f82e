/*
 * On click, saves the dialog's text as the user agent setting and shows a toast built from 22
 * stored values.
 */
package app.player.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.AppUtils;

import com.player.activity.PlayerActivity;

public class UserAgentDialogListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;
    public final EditText textInput;

    public UserAgentDialogListener(PlayerActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The text is saved exactly as typed, and the which argument is ignored. An empty field
        // therefore stores an empty string.
        this.activity.settings.saveUserAgent(this.textInput.getText().toString());
        AppUtils.instance.toast(decode(0, 22, -28540));
    }

    private static short[] encoded = {-28463,-28425,-28447,-28426,-28475,-28445,-28447,-28438,-28432,-8359,-13348,-3436,-15845,28552,-8639,-2645,-3195,-5912,6503,-15352,8171,6503};

    /**
     * XORs each short from index up to end with key and keeps the low 16 bits as a char. An index
     * greater than end throws NegativeArraySizeException.
     */
    private static String decode(int index, int end, int key) {

        char[] decoded = new char[end - index];

        for (int i = 0; i < end - index; i++) {
            decoded[i] = (char) (encoded[index + i] ^ key);
        }

        return new String(decoded);
    }
}
