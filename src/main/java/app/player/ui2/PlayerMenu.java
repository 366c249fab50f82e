/*
 * Builds a two-column pop-up menu with a group list beside an entry list, steered by D-pad keys or
 * clicks, plus a QR-code panel and a full-screen info panel that the menu can open. Selection
 * lives in the static fields groupIndex, channelIndex and focusArea, which the key listener, the
 * click listeners, refreshChannels and show all read and write. Picking an entry runs
 * onSettingSelected, which maps the group title to a number and then writes a MySettings value or
 * calls into PlayerActivity. show() must run before any interaction, because it creates
 * popupWindow and the first entry adapter, and every action that dismisses the menu relies on
 * both.
 */
package app.player.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import app.channel.ChannelCatalog;
import app.crash.AppInitializer;
import app.crash.NetUtils;

import com.player.activity.PlayerActivity;
import com.player.views.RVListView;
import com.playermi.mi2022.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import setting.MySettings;

public class PlayerMenu {

    /**
     * Catalog the groups come from; the constructor, refreshChannels and the dispatcher each call
     * data.nextChannel().stash again rather than caching it.
     */
    public ChannelCatalog data;
    public Handler handler = new Handler();
    public View rootView;
    /**
     * Adapter for the right-hand entry column; only refreshChannels creates it, so it is null
     * until show() or a group change has run.
     */
    public CategoryListAdapter subPanelAdapter;
    /**
     * Groups rebuilt by each refreshChannels call; onSettingSelected reads the title and items of
     * the group at groupIndex.
     */
    public SourceGroupList groupsData;
    public ListSelectAdapter groupAdapter;
    public View listContainer;
    public RVListView groupListView;
    public RVListView channelListView;
    /**
     * Index of the highlighted group in groupsData; static, so it carries over between show()
     * calls and between instances, and only a key press, a group click or resetSelection changes
     * it.
     */
    public static int groupIndex;
    public View infoPanel;
    public TextView infoText;
    public View qrPanel;
    public TextView qrTitleText;
    public ImageView qrImage;
    public Button qrButton;
    /**
     * Holds the QR popup; assigned only in the onSettingSelected branch that shows qrPanel, and
     * dismissed by qrButton's click handler.
     */
    public PopupWindow settingsPopup;
    public Context context;
    /**
     * Created lazily by the first scheduleHide call and reused afterwards, so removeCallbacks can
     * find the pending post.
     */
    public Runnable dismissTask;
    /**
     * Created by the first show() call and reused after that; the auto-hide task and several
     * actions dismiss it.
     */
    public PopupWindow popupWindow;
    /**
     * Index of the highlighted entry inside the current group's items; refreshChannels resets it
     * to 0 each time the entry adapter is rebuilt.
     */
    public static int channelIndex;
    /**
     * When set, it must be a PlayerActivity.MenuCallback, because every use casts it to reach the
     * activity; while null, the actions that need the activity are skipped.
     */
    public MenuListener listener;

    /**
     * Set when an item is picked by click, cleared when it is picked with the center/enter key.
     */
    public boolean pendingUpdate = false;
    /**
     * Chooses the column that gets focus when the menu opens: true starts on the group column
     * (focusArea 1), false on the entry side (focusArea -1).
     */
    public boolean reverseFocusOrder = true;
    /**
     * Column state read by the key listener: 1 is the group column, 0 the entry column, and -1 the
     * entry side before the first UP or DOWN turns it into 0.
     */
    public static int focusArea = 1;
    /**
     * Three fixed entries filled at the end of the constructor; case 8 of onSettingSelected
     * indexes them with channelIndex, so only indices 0 to 2 are valid there.
     */
    public static ArrayList<String> menuEntries;

    /**
     * Source for decodeString; every label, message and key string in this class is a slice of
     * this array.
     */
    private static short[] obfStrings = {-24919, 27257, -31458, -29330, 20138, 19377, 19103, -26624, 23594, 28918, 19620, 16826, -26551, 19184, 18299, 29084, 28728, 29116, 29901, 17631, 18427, 24055, 20407, 17448, 27814, 5117, 32440, -26049, 17823, -25500, 17042, 5023, 4995, 4995, 4999, 5069, 5080, 5080, 1147, 5952, 5980, 5980, 5976, 5906, 5895, 5895, 8584, 8585, 8603, 8656, 8645, 2756, 3583, 30079, 17646, 17704, 16872, 16792, -5694, 5808, 5804, 5804, 5800, 5858, 5879, 5879, 7041, 7041, 31911, 19643, -26015, 16401, 21954, -7023, -28619, 17036, 16595, 19235, 29618, 28005, 17630, 32663, 16496, 15255, 12699, 29697, 24432, 18623, -4470, 20464, 29452, 4562, 4574, 4562, 29697, 30378, 32534, 19166, 16686, 17141, 17001, -4473, 4492, 4492, 28375, 28506, -28564, 18972, 24527, -4452, -24855, 24432, -25002, -26166, 25392, 29063, 24461, 18094, 31945, -26546, 18414, 18102, 18118, 31113, -25067, 16611, 29217, 17328, 17014, 18102, 18118, 17800, 18264, -24864, 17141, 17001, -28564, 18972, 24527, -4473, 4492, 4492, 29219, 16997, -28564, 18972, 24527, -4452, -31495, 29327, 19913, 20435, 29584, -32285, 29217, -28070, 17107, -25211, 16508, 29219, 16997, -26056, 28392, -4470, -27900, 26472, 18102, 18118, 31113, -25067, 16611, 29584, 27934, -25422, 32534, 18102, 18118, -4473, 4492, 4492, 16629, 24328, 30378, -24855, 24432, -4452, 30378, -24855, 24432, 28457, 19928, 24492, 24380, 16626, -25563, 25527, 18683, -4470, 24093, 32702, 29577, 19383, 24534, -4470, 26631, 31460, 25774, 24328, 17600, 24476, 16972, 16624, 18949, 25774, -32366, -4473, 4492, 9043, 9039, 9039, 9035, 9032, 8961, 8980, 8980, 9054, 9035, 9052, 8981, 8970, 8970, 8969, 8970, 8970, 8975, 8981, 9027, 9026, 9025, 2889, 2901, 2901, 2897, 2898, 2843, 2830, 2830, 2884, 2897, 2886, 2831, 2832, 2832, 2835, 2832, 2832, 2837, 2831, 2905, 2904, 2907, 1987, 2015, 2015, 2011, 2008, 1937, 1924, 1924, 1998, 2011, 1996, 1925, 1946, 1946, 1945, 1946, 1946, 1951, 1925, 2003, 2002, 2001, 8184, 8191, 8189, 25281, 26504, 26097, 25583, 23923, 32334, 28292, 31483, 21047, 29168, -31134, 22676, 28408, -32226, -27018, -24908, 30022, 31457, -26619, 28790, 30434, 31504, -25791, 27299, 30491, 19885, 28139, -24901, -31907, 29117, 29867, -26894, 27204, 19995, 31010, 16606, -25046, 27850, 27819, 29615, -32469, 30203, 18168, 30398, -20765, 23091, 23984, -30769, -26775, 26523, 17367, 19173, -26586, 27894, 8005, 8016, 8007, -27458, 24686, 18337, -30635, -30646, 18864, 19606, 17251, 29190, -28521, 20111, -32389, -32412, 16542, 31557, 20075, 17759, 19114, 31695, -26274, 25146, 19278, -30547, 18775, 29324, 18338, 29922, -30681, 21716, 21968, 4481, 4579, 4481, 16974, 17226, 19491, 20177, 17918, 6767, 6669, 6767, 18848, 18596, 18381, 19276, -28718, -6861, -29377, -29710, 19984, 30834, -25918, 28448, 32631, 22362, 23669, 18298, 26314, 6777, 6731, 6732, 21774, 29886, 18396, 17710, 19969, 2156, 2142, 2137, 18203, 26283, 21961, 22856, -25130, -2249, -24773, -26122, 23572, 27254, -30522, 32036, 28019, -21651, 32539, -20730, 32379, -29268, 23002, 25265, 25378, 23534, 22812, 21043, -24988, 18962, 29049, 28906, 18470, 17575, -32711, -29478, 22700, 24176, 27130, -28928, 23414, 23978, 27168, 22850, 23472, 20639, -28591, 17447, 17147, 30065, 17939, 19090, -29172, -25156, -32675, 16978, 27695, -27106, -29697, 18928, 26509, 17924, 17654, 20441, -27174, -30661, 18996, 25673, 17856, 18753, -29217, 20902, 27036, -28852, 23177, 17039, 31413, -25499, 18848, 16509, 18848, 26791, 18288, 32586, -26214, 19551, 17794, 18476, 27992, 18392, 30538, 30583, -21546, 22715, 22148, -30171, 26155, 22201, 28520, 23110, 21604, 23441, 27380, -30619, 18102, 30537, 27380, 23142, 25527, 22169, 19148, 16867, 28730, 27703, 22806, 23524, 20683, 24850, 32031, 22097, 23248, -25010, 28245, 29272, 26378, -24725, 27775, 27233, 27807, -27394, 24794, 26003, 26602, 25076, -21057, -22053, 30509, 32142, 24137, 30782, 22257, 30643, 24102, 32210, 17729, -19738, 24765, 17225, 28831, 20161, 25503, 31899, 24663, -28587, 24489, 25701, 31585, 23816, 20502, 26541, -26705, 18559, 17662, -32672, 28795, -32647, 29619, 27831, 24787, 32727, 31164, -26894, 23500, 24576, 32516, 22893, 21619, 31087, -27103, 23499, 22346, -27692, 31080, -27098, 24583, 32515, 29819, 25059, 31998, 18896, 18414, 21110, 20331, 31301, 30904, 31306, 29029, 25368, 30336, 27549, 24243, 23630, 20687, -27567, -30033, -26128, 17072, 20424, -27580, 24616, 18505, 17713, 19252, -32682, -27895, -31050, 29402, 23227, 22467, 22982, 25098, 32014, 24335, 28400, 16952, -26553, 23962, 21103, 25354, -32357, 23950, 21403, 21119, -30720, -26458, 26708, 21215, 23850, 27727, -28962, 16679, 16678, 23866, -30907, -26653, 26385, 18592, -27937, 6898, 6887, 6896, 24045, 26145, 31013, 90, 79, 88, 21000, -30601, 21236, 24181, -25877, 3907, 3926, 3905, 23825, -30866, -30893, -30910, 31859, 22480, 8432, 8364, 8367, 8368, 8369, 8364, 8368, 8365, 8433, 8367, 8369, 8376, 22824, 28764, 18194, 18049, -26474, 17126, 22325, 30700, 7000, 6989, 7002, 26018, -26894, 18714, 30847, 30989, 18818, 16495, -29939, -26542, 16513, 31565, 25673};

    /**
     * Returns the slice from start (inclusive) to end (exclusive), XOR-ing each short with key and
     * keeping the low 16 bits as a char. The result length is end - start, so the range 38 to 39
     * yields one character.
     */
    private static String decodeString(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (obfStrings[start + i] ^ key);
        }
        return new String(buf);
    }

    /**
     * Inflates every view up front, sizes the lists and the QR widgets from UiConfig, renders the
     * QR bitmap, and wires the group click and key listeners; the entry adapter is left to
     * refreshChannels.
     */
    public PlayerMenu(Context context, ChannelCatalog data) {

        this.context = context;
        this.data = data;

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout001d, null);

        listContainer = inflater.inflate(R.layout.layout0036, null);
        groupListView = listContainer.findViewById(R.id.id00cd);
        channelListView = listContainer.findViewById(R.id.id00cc);

        // Measure text width to dynamically size list
        TextView tv = new TextView(this.context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.textSize);
        Paint paint = tv.getPaint();
        // The measured pixel width of a seven-character decoded sample becomes the width of both
        // columns, so they scale with UiConfig.textSize.
        int paddingX = (int) paint.measureText(decodeString(0, 7, 5399));

        ViewGroup.LayoutParams params = groupListView.getLayoutParams();
        params.width = paddingX;
        groupListView.setLayoutParams(params);

        params = channelListView.getLayoutParams();
        params.width = paddingX;
        channelListView.setLayoutParams(params);

        infoPanel = inflater.inflate(R.layout.layout0038, null);

        qrPanel = inflater.inflate(R.layout.layout0040, null);
        qrTitleText = qrPanel.findViewById(R.id.id0167);
        qrImage = qrPanel.findViewById(R.id.id0168);
        qrButton = qrPanel.findViewById(R.id.id0169);

        // The device's local address is read once here and built into the QR title, the QR payload
        // and the info text, so a later address change does not reach them.
        String localIp = NetUtils.getLocalIpAddress();
        qrTitleText.setText(decodeString(7, 38, 5111) + localIp + decodeString(38, 39, 1089) + PlayerActivity.WEB_PORT);
        qrTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.textSize);

        params = qrButton.getLayoutParams();
        // Button width is a fifth of the screen width, for example 1920 / 5 = 384 px; the text is
        // drawn at 12/10 of the normal size.
        params.width = UiConfig.screenSize.x / 5;
        params.height = UiConfig.itemHeight;
        qrButton.setLayoutParams(params);
        qrButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.textSize * 12 / 10);

        // The QR payload is a decoded prefix followed by the same address and port shown in the
        // title.
        String sampleUrl = decodeString(39, 46, 5928) + localIp + decodeString(38, 39, 1089) + PlayerActivity.WEB_PORT;
        // Side length of the square code, two fifths of the screen height; on a 1080 px tall
        // screen that is 1080 * 2 / 5 = 432 px.
        int qrSize = UiConfig.screenSize.y * 2 / 5;

        Bitmap bitmap = null;
        String charset = decodeString(46, 51, 8701);
        String errorLevel = decodeString(51, 52, 2696);
        String margin = decodeString(52, 53, 3535);
        // On WriterException only the stack trace is printed and bitmap stays null, which is what
        // then goes into the BitmapDrawable.
        if (!TextUtils.isEmpty(sampleUrl) && qrSize >= 0) {
            try {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                if (!TextUtils.isEmpty(charset)) {
                    hints.put(EncodeHintType.CHARACTER_SET, charset);
                }
                if (!TextUtils.isEmpty(errorLevel)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
                }
                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                // Asking the writer for qrSize by qrSize makes the matrix the same size as the
                // pixel array, so each matrix cell maps to one pixel.
                BitMatrix bitMatrix = new QRCodeWriter().encode(sampleUrl, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
                // Pixels are stored row-major at y * qrSize + x; with qrSize 432, the cell x = 3,
                // y = 2 lands at index 867.
                int[] pixels = new int[qrSize * qrSize];
                for (int y = 0; y < qrSize; ++y) {
                    for (int x = 0; x < qrSize; ++x) {
                        // Set modules become opaque black and unset ones opaque white, both with
                        // full alpha, so the bitmap has no transparent areas.
                        if (bitMatrix.get(x, y)) {
                            pixels[y * qrSize + x] = 0xFF000000;
                        } else {
                            pixels[y * qrSize + x] = 0xFFFFFFFF;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        Drawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        qrImage.setImageDrawable(drawable);
        // The ImageView gets the same two-fifths-of-height side as the bitmap, so the code is
        // shown at 1:1 scale.
        params = qrImage.getLayoutParams();
        params.width = UiConfig.screenSize.y * 2 / 5;
        params.height = params.width;
        qrImage.setLayoutParams(params);

        // The button sits inside qrPanel, so it can be pressed only while the QR popup is open,
        // and by then settingsPopup has been assigned.
        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();
                // The -1 sizes are MATCH_PARENT, so the info panel fills the screen over a black
                // backdrop with alpha 191 of 255.
                PopupWindow tempPopup = new PopupWindow(infoPanel, -1, -1);
                tempPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(191, 0, 0, 0)));
                tempPopup.setFocusable(true);
                tempPopup.setOutsideTouchable(true);
                tempPopup.update();
                tempPopup.showAtLocation(rootView, Gravity.START, 0, 0);
                // The menu popup is dismissed as well, so the info panel is the only pop-up left
                // on screen.
                popupWindow.dismiss();
            }
        });

        infoText = infoPanel.findViewById(R.id.id013f);
        // Joins decoded text pieces with the local address, port and app name; it is set once here
        // and shown by the two info-panel paths.
        infoText.setText(decodeString(53, 66, 5848) + localIp + decodeString(38, 39, 1089) + PlayerActivity.WEB_PORT + decodeString(66, 84, 7051) + AppUtils.instance.appName() + decodeString(84, 217, 4486));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.textSize);

        // The first groups list is built here so the group adapter has data before show();
        // refreshChannels replaces it later.
        groupsData = SourceGroupList.getInstance(data.nextChannel().stash);
        groupAdapter = new ListSelectAdapter(this.context, groupsData);
        groupListView.setAdapter(groupAdapter);
        // A group click selects that group, rebuilds the entry column (which resets channelIndex
        // to 0), redraws the whole group list for the new highlight, and restarts the hide timer.
        groupAdapter.clickListener = idx -> {
            groupIndex = idx;
            refreshChannels();
            groupAdapter.notifyDataSetChanged();
            scheduleHide();
        };

        // The listener is attached to listContainer, so it only receives keys while that view
        // holds focus, which show() requests.
        listContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, so a press with auto-repeat moves one step per
                // repeat and key-up events are ignored.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Values above 0 mean the group column; UP there moves the group, and
                            // at index 0 nothing changes.
                            if (focusArea > 0) {
                                if (focusArea == 1 && groupIndex > 0) {
                                    groupIndex--;
                                    refreshChannels();
                                    // Both the old row (one below) and the new row are redrawn, so
                                    // the highlight moves without redrawing the whole list.
                                    groupAdapter.notifyItemChanged(groupIndex + 1);
                                    groupAdapter.notifyItemChanged(groupIndex);
                                }
                            } else {
                                // Reaching here means the entry side; forcing 0 turns a starting
                                // value of -1 into the entry column, so later LEFT and Enter
                                // behave as usual.
                                focusArea = 0;
                                if (channelIndex > 0) {
                                    channelIndex--;
                                    subPanelAdapter.notifyItemChanged(channelIndex + 1);
                                    subPanelAdapter.notifyItemChanged(channelIndex);
                                    channelListView.scrollToPosition(channelIndex);
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (focusArea > 0) {
                                // The upper bound is the last group index, so DOWN at
                                // groupsData.size() - 1 does nothing.
                                if (focusArea == 1 && groupIndex < groupsData.size() - 1) {
                                    groupIndex++;
                                    refreshChannels();
                                    groupAdapter.notifyItemChanged(groupIndex - 1);
                                    groupAdapter.notifyItemChanged(groupIndex);
                                }
                            } else {
                                focusArea = 0;
                                // The bound is the item count of the current group, so DOWN stops
                                // on its last entry.
                                if (channelIndex < groupsData.get(groupIndex).items.size() - 1) {
                                    channelIndex++;
                                    subPanelAdapter.notifyItemChanged(channelIndex - 1);
                                    subPanelAdapter.notifyItemChanged(channelIndex);
                                    channelListView.scrollToPosition(channelIndex);
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // LEFT only acts from the group column; it moves focus to the entry
                            // column and points it at the first entry.
                            if (focusArea == 1) {
                                focusArea--;
                                channelIndex = 0;
                                groupAdapter.notifyItemChanged(groupIndex);
                                subPanelAdapter.notifyItemChanged(channelIndex);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // RIGHT adds one from 0 or -1: from 0 it reaches the group column, but
                            // from -1 it only reaches 0, which is still the entry side.
                            if (focusArea <= 0) {
                                focusArea++;
                                groupAdapter.notifyItemChanged(groupIndex);
                                subPanelAdapter.notifyItemChanged(channelIndex);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // A pick by key clears pendingUpdate before dispatching, and only from
                            // focusArea 0, so Enter on the group column or at -1 picks nothing.
                            if (focusArea == 0) {
                                pendingUpdate = false;
                                onSettingSelected();
                            }
                            break;
                    }
                    // Any key-down, handled or not, pushes the auto-hide back by the full delay.
                    scheduleHide();
                }
                // Returning false leaves the key unconsumed, so other handlers still receive it.
                return false;
            }
        });

        // The scroll listener gets this whole menu object.
        channelListView.addOnScrollListener(new MenuListViewListener(this));

        // The list is static and rebuilt by every constructor call, so the newest PlayerMenu sets
        // the entries case 8 uses.
        menuEntries = new ArrayList<String>();
        menuEntries.add(decodeString(217, 239, 9019));
        menuEntries.add(decodeString(239, 261, 2849));
        menuEntries.add(decodeString(261, 283, 1963));
    }

    /**
     * Debounces the auto-hide: the first call creates the task, later calls cancel the pending
     * post, and each call posts again, so the menu closes 10,000 ms after the last call. It
     * dismisses popupWindow, so it relies on show() having created it.
     */
    public final void scheduleHide() {
        if (dismissTask == null) {
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            };
        } else {
            handler.removeCallbacks(dismissTask);
        }
        handler.postDelayed(dismissTask, 10000);
    }

    /**
     * Rebuilds groupsData and the entry adapter for the current groupIndex and attaches a click
     * listener to the new adapter. Any exception is printed and swallowed; once channelIndex has
     * been reset, a failure before setAdapter leaves the previous adapter in place.
     */
    public void refreshChannels() {
        try {
            groupsData = SourceGroupList.getInstance(data.nextChannel().stash);
            // The entries are new, so the entry side starts at the first of them.
            channelIndex = 0;
            // The adapter gets the group at groupIndex, so groupIndex must be set before this
            // call, as the key and click paths do.
            subPanelAdapter = new CategoryListAdapter(context, groupsData.get(groupIndex));
            channelListView.setAdapter(subPanelAdapter);
            // A click picks the entry directly, without any focus move, and marks pendingUpdate so
            // the branch that checks it can tell a click from a key press.
            subPanelAdapter.clickListener = idx -> {
                channelIndex = idx;
                pendingUpdate = true;
                onSettingSelected();
                scheduleHide();
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the group side is reset. channelIndex keeps its value until the entries are rebuilt, LEFT
     * or a new pick changes it.
     */
    public void resetSelection() {
        // Only a pending auto-hide is cancelled; the popup itself is neither shown nor dismissed
        // here.
        handler.removeCallbacks(dismissTask);
        // Puts focus back on the same start column that show() uses.
        focusArea = reverseFocusOrder ? 1 : -1;
        groupIndex = 0;
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the chosen entry text and its group title, maps the title to a group number, runs that
     * group's action, then redraws the entry list so changed labels appear. Exceptions thrown in a
     * branch leave the method, so that final redraw is skipped.
     */
    public final void onSettingSelected() {
        // channelIndex must be within the current group's items; the key bounds and adapter clicks
        // keep it there.
        String selection = groupsData.get(groupIndex).items.get(channelIndex);
        String groupName = groupsData.get(groupIndex).title;
        // Group titles are only known at runtime, so they are matched by hash and then by equality
        int groupType;
        // Comparing the hash first and then calling equals means a title that only shares a hash
        // still falls to -1, and -1 reaches the default case, which does nothing.
        switch (groupName.hashCode()) {
            case 67316076:
                groupType = groupName.equals(decodeString(340, 345, 7936)) ? 8 : -1;
                break;
            case 635630334:
                groupType = groupName.equals(decodeString(336, 340, 5016)) ? 10 : -1;
                break;
            case 660855327:
                groupType = groupName.equals(decodeString(332, 336, 4007)) ? 4 : -1;
                break;
            case 781717710:
                groupType = groupName.equals(decodeString(328, 332, 9565)) ? 7 : -1;
                break;
            case 810714924:
                groupType = groupName.equals(decodeString(324, 328, 2709)) ? 9 : -1;
                break;
            case 928183580:
                groupType = groupName.equals(decodeString(320, 324, 3619)) ? 6 : -1;
                break;
            case 932176382:
                groupType = groupName.equals(decodeString(316, 320, 400)) ? 1 : -1;
                break;
            case 1002714896:
                groupType = groupName.equals(decodeString(312, 316, 4948)) ? 0 : -1;
                break;
            case 1081946996:
                groupType = groupName.equals(decodeString(308, 312, 4770)) ? 2 : -1;
                break;
            case 1105199167:
                groupType = groupName.equals(decodeString(304, 308, 5504)) ? 5 : -1;
                break;
            case 1200063975:
                groupType = groupName.equals(decodeString(300, 304, 3815)) ? 3 : -1;
                break;
            default:
                groupType = -1;
                break;
        }
        // Groups 4, 5 and 8 only store a value, group 6 stores the entry text, and the others also
        // act on the activity through the listener.
        switch (groupType) {
            case 0:
                if (listener != null) {
                    PlayerActivity.MenuCallback callback = (PlayerActivity.MenuCallback) listener;
                    // The index of the chosen entry goes into the static
                    // ChannelCatalog.selectedIndex before the activity is told to apply it.
                    ChannelCatalog.selectedIndex = channelIndex;
                    PlayerActivity.applySelectedIndex(callback.activity);
                }
                break;
            case 1:
                // The scale index is saved before the listener check, so without a listener it
                // still persists and the player views are not updated.
                MySettings.get().saveScreenScale(channelIndex);
                if (listener != null) {
                    PlayerActivity.MenuCallback callback = (PlayerActivity.MenuCallback) listener;
                    callback.activity.videoPlayer.setScreenScale(channelIndex);
                    callback.activity.videoView.setScreenScale(channelIndex);
                }
                break;
            case 2:
                MySettings.get().saveMediaCodec(channelIndex);
                if (listener != null) {
                    PlayerActivity activity = ((PlayerActivity.MenuCallback) listener).activity;
                    // The flag is set before restartPlayback so the player sees it during the
                    // restart.
                    activity.videoPlayer.reopenPending = true;
                    activity.restartPlayback();
                }
                break;
            case 3:
                // Group 3 works by entry text, not index: it toggles that name, and the toast
                // suffix is picked from the new state.
                MySettings.get().toggleHideCategory(selection);
                if (MySettings.get().isCategoryHide(selection)) {
                    AppUtils.instance.toast(selection + decodeString(708, 711, 7581));
                } else {
                    AppUtils.instance.toast(selection + decodeString(711, 714, 7539));
                }
                if (listener != null) {
                    PlayerActivity.MenuCallback callback = (PlayerActivity.MenuCallback) listener;
                    // A new catalog is built from the activity's source before reloadChannels, so
                    // the changed hide setting reaches the channel list.
                    PlayerActivity.catalog = new ChannelCatalog(callback.activity.catalogSource);
                    callback.activity.reloadChannels();
                }
                break;
            case 4:
                MySettings.get().saveChannelListStyle(channelIndex);
                break;
            case 5:
                MySettings.get().saveTimeOut(channelIndex);
                break;
            case 6:
                MySettings.get().saveProvince(selection);
                break;
            case 7:
                if (listener != null) {
                    PlayerActivity activity = ((PlayerActivity.MenuCallback) listener).activity;
                    // Only entries 0 to 3 map to an action, each calling its own static
                    // PlayerActivity method; higher indices do nothing.
                    if (channelIndex == 0) {
                        PlayerActivity.applyFirstOption(activity);
                    } else if (channelIndex == 1) {
                        PlayerActivity.applySecondOption(activity);
                    } else if (channelIndex == 2) {
                        PlayerActivity.applyThirdOption(activity);
                    } else if (channelIndex == 3) {
                        PlayerActivity.applyFourthOption(activity);
                    }
                }
                break;
            case 8:
                // The chosen index picks one of the three menuEntries strings, which is stored;
                // then a fixed toast is shown.
                MySettings.get().saveEntry(menuEntries.get(channelIndex));
                AppUtils.instance.toast(decodeString(699, 708, 6941));
                break;
            case 9:
                // Group 9 compares the entry text with decoded labels; each toggle branch flips a
                // setting and shows one of two toasts picked from the new value.
                if (selection.equals(decodeString(558, 562, 1441))) {
                    MySettings.get().toggleShowTime();
                    AppUtils.instance.toast(MySettings.get().isShowTime() ? decodeString(562, 569, 603) : decodeString(569, 576, 5517));
                } else if (selection.equals(decodeString(576, 580, 1773))) {
                    MySettings.get().toggleShowNetSpeed();
                    AppUtils.instance.toast(MySettings.get().isShowNetSpeed() ? decodeString(580, 587, 1598) : decodeString(587, 594, 1593));
                } else if (selection.equals(decodeString(594, 598, 5855))) {
                    MySettings.get().toggleEyeProtectMode();
                    AppUtils.instance.toast(MySettings.get().isEyeProtectMode() ? decodeString(598, 605, 9546) : decodeString(605, 612, 444));
                } else if (selection.equals(decodeString(612, 616, 7231))) {
                    MySettings.get().toggleHideChannelNum();
                    AppUtils.instance.toast(MySettings.get().isChannelNumHide() ? decodeString(616, 623, 5830) : decodeString(623, 630, 1076));
                } else if (selection.equals(decodeString(630, 634, 4143))) {
                    MySettings.get().toggleShiJiListStyle();
                    AppUtils.instance.toast(MySettings.get().isShiJiListStyle() ? decodeString(634, 644, 104) : decodeString(644, 654, 3885));
                } else if (selection.equals(decodeString(654, 659, 6839))) {
                    MySettings.get().toggleShowEpgList();
                    AppUtils.instance.toast(MySettings.get().isShowEpgList() ? decodeString(659, 667, 31) : decodeString(667, 675, 3846));
                } else if (selection.equals(decodeString(675, 679, 2573))) {
                    // The path is the app files directory joined with a decoded name; when no
                    // drawable loads from it, the NullPointerException leaves the method and the
                    // info panel is not shown.
                    if (Drawable.createFromPath(context.getFilesDir()
                            + decodeString(679, 691, 8415)) == null) {
                        throw new NullPointerException();
                    }
                    PopupWindow tempPopup = new PopupWindow(infoPanel, -1, -1);
                    tempPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(191, 0, 0, 0)));
                    tempPopup.setFocusable(true);
                    tempPopup.setOutsideTouchable(true);
                    tempPopup.update();
                    tempPopup.showAtLocation(rootView, Gravity.START, 0, 0);
                    popupWindow.dismiss();
                } else if (selection.equals(decodeString(691, 695, 9151))) {
                    // Only a click sets pendingUpdate, so this entry does nothing when picked with
                    // Enter.
                    if (pendingUpdate) {
                        PlayerActivity.hideOpenNewUI(((PlayerActivity.MenuCallback) listener).activity);
                    }
                } else if (selection.equals(decodeString(695, 699, 6524))) {
                    // Half the screen width wide and -2 (WRAP_CONTENT) tall, centred, over an
                    // almost transparent backdrop with alpha 3.
                    settingsPopup = new PopupWindow(qrPanel,
                            UiConfig.screenSize.x / 2, -2);
                    settingsPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(3, 0, 0, 0)));
                    settingsPopup.setFocusable(true);
                    settingsPopup.setOutsideTouchable(true);
                    settingsPopup.update();
                    settingsPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    popupWindow.dismiss();
                    // Focus moves to the button so a D-pad press on it opens the info panel.
                    qrButton.requestFocus();
                }
                break;
            case 10:
                // Group 10 works like group 9: each matching label flips a MySettings flag and
                // shows a toast for the new state.
                if (selection.equals(decodeString(345, 349, 6218))) {
                    MySettings.get().toggleExitStyle();
                    AppUtils.instance.toast(MySettings.get().isQuickExitStyle() ? decodeString(349, 359, 4452) : decodeString(359, 369, 6317));
                } else if (selection.equals(decodeString(369, 373, 1867))) {
                    MySettings.get().toggleUseP2p();
                    // Turning the option on also starts the matching activity service, and only
                    // when a listener is set; turning it off only shows a toast.
                    if (MySettings.get().isUseP2P()) {
                        if (listener != null) {
                            PlayerActivity.initP2P(((PlayerActivity.MenuCallback) listener).activity);
                        }
                        AppUtils.instance.toast(decodeString(373, 381, 4561));
                    } else {
                        AppUtils.instance.toast(decodeString(381, 397, 6719));
                    }
                } else if (selection.equals(decodeString(397, 401, 2138))) {
                    MySettings.get().toggleUseWebDiy();
                    if (MySettings.get().isUseWebDiy()) {
                        if (listener != null) {
                            PlayerActivity.startAppServer(((PlayerActivity.MenuCallback) listener).activity);
                        }
                        AppUtils.instance.toast(decodeString(401, 409, 6702));
                    } else {
                        AppUtils.instance.toast(decodeString(409, 425, 2107));
                    }
                } else if (selection.equals(decodeString(425, 429, 8413))) {
                    MySettings.get().toggleRememberPlay();
                    AppUtils.instance.toast(MySettings.get().isRememberPlay() ? decodeString(429, 436, 1564) : decodeString(436, 443, 5588));
                } else if (selection.equals(decodeString(443, 447, 1898))) {
                    MySettings.get().toggleRememberURLIndex();
                    AppUtils.instance.toast(MySettings.get().isRememberURLIndex() ? decodeString(447, 454, 1200) : decodeString(454, 461, 7137));
                } else if (selection.equals(decodeString(461, 465, 4180))) {
                    MySettings.get().toggleSwitchChannelInAll();
                    AppUtils.instance.toast(MySettings.get().isSwitchChannelInAll() ? decodeString(465, 472, 7158) : decodeString(472, 479, 6194));
                } else if (selection.equals(decodeString(479, 483, 3750))) {
                    MySettings.get().toggleStartAtPowerOn();
                    AppUtils.instance.toast(MySettings.get().isStartAtPowerOn() ? decodeString(483, 490, 7567) : decodeString(490, 497, 6256));
                } else if (selection.equals(decodeString(497, 501, 9402))) {
                    MySettings.get().toggleSwitchStyle();
                    AppUtils.instance.toast(MySettings.get().isReverseSwitchStyle() ? decodeString(501, 508, 1353) : decodeString(508, 518, 2454));
                } else if (selection.equals(decodeString(518, 522, 5580))) {
                    MySettings.get().toggleShowSeekBack();
                    AppUtils.instance.toast(MySettings.get().isShowSeekBack() ? decodeString(522, 527, 1252) : decodeString(527, 532, 2979));
                } else if (selection.equals(decodeString(532, 536, 2319))) {
                    // The reset entry asks for confirmation text in a single-line dialog; nothing
                    // is cleared until the positive button is pressed with matching input.
                    final EditText inputField = new EditText(context);
                    inputField.setSingleLine();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setTitle(decodeString(536, 542, 666));
                    dialogBuilder.setMessage(decodeString(542, 554, 9800));
                    dialogBuilder.setView(inputField);
                    dialogBuilder.setPositiveButton(decodeString(554, 556, 6355), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The typed text must equal a decoded three-character string exactly;
                            // any other text only shows a toast.
                            if (inputField.getText().toString().equals(decodeString(283, 286, 8141))) {
                                MySettings.get().clearSettings();
                                File cacheDir = new File(ChannelCatalog.cacheDir);
                                // Settings are cleared first; if the cache directory does not
                                // exist the handler returns here, skipping the URL reset, the
                                // handler message and the toast.
                                if (!cacheDir.exists()) {
                                    return;
                                }
                                // Only the direct children of the cache directory are deleted, one
                                // by one; listFiles can return null, which is checked.
                                File[] files = cacheDir.listFiles();
                                if (files != null) {
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                                // The stored channel URL is emptied before the activity's handler
                                // gets message 1003.
                                AppInitializer.channelUrl = "";
                                ((PlayerActivity.MenuCallback) listener).activity.handler.sendEmptyMessage(1003);
                                AppUtils.instance.toast(decodeString(286, 294, 129));
                            } else {
                                AppUtils.instance.toast(decodeString(294, 300, 2545));
                            }
                        }
                    });
                    // The negative button uses the shared CancelListener instance.
                    dialogBuilder.setNegativeButton(decodeString(556, 558, 9033), CancelListener.INSTANCE);
                    dialogBuilder.show();
                }
                break;
            default:
                break;
        }
        // Runs after every handled group and after the default case, so toggled labels redraw even
        // when nothing matched.
        subPanelAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the menu at the end edge, reusing popupWindow after the first call, then resets the
     * focus column, rebuilds the entry list, gives the list container focus and starts the hide
     * timer.
     */
    public void show() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(listContainer,
                    Gravity.END, 0, 0);
        } else {
            // Width wraps the two columns and -1 height fills the screen; the transparent
            // background and outside touch let a touch outside the menu dismiss it.
            popupWindow = new PopupWindow(listContainer,
                    ViewGroup.LayoutParams.WRAP_CONTENT, -1);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // The dismiss listener is attached once, when the popup is first built.
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
            popupWindow.showAtLocation(rootView,
                    Gravity.END, 0, 0);
        }
        // Each opening restarts on the configured column; groupIndex is kept from the last
        // opening.
        if (reverseFocusOrder) {
            focusArea = 1;
        } else {
            focusArea = -1;
        }
        // Rebuilding here also sets channelIndex back to 0, so every opening starts on the first
        // entry.
        refreshChannels();
        // Only the current group's row is redrawn, to match the new focus column.
        groupAdapter.notifyItemChanged(groupIndex);
        // Focus on listContainer routes D-pad keys to its key listener.
        listContainer.requestFocus();
        // Opening the menu starts the 10,000 ms hide countdown, which later key presses and clicks
        // push back.
        scheduleHide();
    }

    /**
     * Declares no methods; the menu reaches the activity by casting the listener to
     * PlayerActivity.MenuCallback.
     */
    public static interface MenuListener {

    }
}
