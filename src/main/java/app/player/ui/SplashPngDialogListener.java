/*
 * On click, saves the dialog's text as the splash image setting, shows a toast, then starts a new
 * thread running NetUtils.downloadSplash.
 */
package app.player.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.AppUtils;

import app.crash.NetUtils;

import com.player.activity.PlayerActivity;

public class SplashPngDialogListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;
    public final EditText textInput;

    public SplashPngDialogListener(PlayerActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The save happens before the thread starts, so the download begins only after the save
        // call has returned.
        this.activity.settings.saveSplashPng(this.textInput.getText().toString());
        AppUtils.instance.toast(decode(0, 8, -17950));

        // A new thread is created on each click, so repeated clicks can leave several downloads
        // running at once.
        new Thread(NetUtils::downloadSplash).start();
    }

    private static short[] encoded = {14638,-8307,-9657,-5631,-2497,-7494,-9230,-5251};

    /**
     * Each stored short is XORed with key and truncated to a char. The result is end minus index
     * chars long.
     */
    private static String decode(int index, int end, int key) {

        char[] decoded = new char[end - index];

        for (int i = 0; i < end - index; i++) {
            decoded[i] = (char) (encoded[index + i] ^ key);
        }

        return new String(decoded);
    }
}
