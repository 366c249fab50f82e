/*
 * Builds an exit-confirmation popup with a logo and two buttons of equal size that take decoded
 * labels. The confirm button calls confirmListener when one is set. The exit button dismisses
 * popupWindow and then calls PlayerActivity.instance.exit(), so popupWindow must be assigned
 * before that button is pressed.
 */
package app.player.ui2;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.player.activity.PlayerActivity;
import com.playermi.mi2022.R;

/**
 * 退出确认 Popup
 */
public class ConfirmPopup {

    /**
     * Label table read only through decode, with one slice and key per button.
     */
    private static short[] encoded = {-21408, 22704, -32032, 17178};
    public Context context;
    public View rootView;
    public View contentView;
    public PopupWindow popupWindow;
    public ImageView logoView;
    public Button exitButton;
    public Button confirmButton;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public OnConfirmListener confirmListener;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry XORed with key; the result has end - start chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 构造函数
     */
    public ConfirmPopup(Context context) {
        new Handler();
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout001d, null);
        contentView = inflater.inflate(R.layout.layout0023, null);

        logoView = contentView.findViewById(R.id.id00aa);
        exitButton = contentView.findViewById(R.id.id0054);
        confirmButton = contentView.findViewById(R.id.id0053);

        exitButton.setText(decode(0, 2, 10206));
        confirmButton.setText(decode(2, 4, 4832));
        // Both labels are 12/10 of the normal size, so 30 px gives 36.
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.normalTextSize * 12 / 10);
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.normalTextSize * 12 / 10);

        // One LayoutParams object is applied to both buttons, so they share a height of itemHeight
        // and a width of one fifth of the screen width (1920 px gives 384); changing it later
        // resizes both.
        ViewGroup.LayoutParams rectGroupParam = confirmButton.getLayoutParams();
        rectGroupParam.height = UiConfig.itemHeight;
        rectGroupParam.width = UiConfig.screenSize.x / 5;

        exitButton.setLayoutParams(rectGroupParam);
        confirmButton.setLayoutParams(rectGroupParam);

        // 确认按钮
        confirmButton.setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });

        // 退出按钮
        exitButton.setOnClickListener(this::onExitClick);
    }


    public void onExitClick(View view) {
        // Closes the popup before the activity exits.
        popupWindow.dismiss();
        PlayerActivity.instance.exit();
    }
}
