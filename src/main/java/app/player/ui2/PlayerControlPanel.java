/*
 * Drives an on-screen playback bar for two alternative video views, acting on whichever one is
 * shown. The constructor wires key and click listeners that move a seek bar, toggle playback, or
 * shift the catch-up window. show() opens the bar in a popup, starts a once-a-second refresh and
 * arms a ten-second auto-hide, all posted on one shared Handler. Catch-up state lives in static
 * ChannelCatalog fields in epoch seconds, which the panel both reads and rewrites. playAt turns a
 * chosen start time into a new stream address, reloads playback and notifies the listener.
 */
package app.player.ui2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.text.builder.TextBuilders;
import app.channel.ChannelCatalog;
import app.widget.seekbar.SeekBarListener;

import com.player.views.GVideoPlayer;
import com.player.views.media.IjkVideoView;
import com.playermi.mi2022.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;

import java.text.SimpleDateFormat;

public class PlayerControlPanel {

    public Context context;
    /**
     * Created on the constructing thread, so that thread's looper runs the refresh and auto-hide
     * tasks; both are always removed and reposted through this one handler, which keeps at most
     * one pending copy of each.
     */
    public Handler handler = new Handler();
    public PopupWindow popupWindow;
    /**
     * Serves only as the anchor passed to showAtLocation in show(); it never becomes part of the
     * popup's content.
     */
    public View panelView;
    public View controlView;

    public TextView infoText;

    public TextView titleText;

    public TextView timeText;

    public IndicatorStayLayout seekBarLayout;

    public IndicatorSeekBar seekBar;

    public ImageView playPauseButton;
    public LinearLayout dismissArea;
    public GVideoPlayer videoPlayer;
    public IjkVideoView videoView;

    /**
     * Null until startProgressUpdates first runs; once posted it reposts itself every second, and
     * the key, dismiss and pause paths stop it with removeCallbacks.
     */
    public Runnable progressUpdater;

    /**
     * Built on the first scheduleAutoHide call and reused afterwards, so later calls can cancel
     * the exact pending instance before rearming it.
     */
    public Runnable autoHideTask;

    /**
     * playAt calls this after every reload without a null check, so it must be assigned before any
     * catch-up key or seek can reach playAt.
     */
    public ControlListener listener;
    /**
     * Catch-up play time in seconds, saved on pause and written back to ChannelCatalog.playTime on
     * resume, so any change made to playTime while paused is overwritten.
     */
    public long pausedTime;

    /** True while a key is held down; speeds up seeking. */
    public boolean keyHeld = false;

    /** Current seek step in seconds while a key is held in catch-up mode. */
    public long seekStep = 30;
    /**
     * Character codes read only through decodeString; each call site pairs a start/end range with
     * its own key, so changing one string means rewriting its entries and keeping every later
     * range's indices aligned.
     */
    private static short[] encodedStrings = {3311, 3311, 3311, 3311, 3291, 3291, 3314, 3314, 3294, 3294, 3323, 3323, 3301, 3301,
            5231, 6503, 4817, 4827, 4828, 4813, 4806, 4741, 4810, 4829, 4827, 4801, 4806, 4813, 4827, 4827, 4805, 4807,
            4810, 4801, 4804, 4813, 18359, 23482, 526, 516, 515, 530, 537, 602, 533, 514, 516, 542, 537, 530, 516, 516,
            891, 870, 868, 828, 881, 895, 868, 891, 886, 887, 893, 828, 881, 892, 9442, 9377, 9386, 9376, 9392, 9389,
            9385, 9377, 9465, 3147, 3148, 3161, 3146, 3148, 3148, 3153, 3157, 3165, 3077, 6822, 6822, 6822, 6822, 6802,
            6802, 6843, 6843, 3455, 3455, 3418, 3418, 3396, 3396, 9238, 9308, 9305, 9286, 9301, 9309, 9311, 9300, 9301,
            9229, 9217, 4202, 4128, 4133, 4154, 4137, 4129, 4131, 4136, 4137, 4209, 4216, 9491, 9491, 3441, 3439, 3439,
            3333, 8914, 4231, 4303, 4289, 4316, 4318, 4343, 4292, 4289, 4318, 4301, 4231, 350, 267, 266, 283, 272, 279,
            267, 268, 325, 271, 271, 271, 342, 267, 269, 277, 281, 342, 283, 279, 277, 350, 273, 267, 299, 269, 277,
            281, 325, 329, 3543, 3476, 3473, 3470, 3485, 3543, 3464, 3466, 3479, 3487, 3466, 3481, 3477, 3543, 3476,
            3473, 3470, 3485, 3543, 7847, 7935, 7907, 7918, 7926, 7932, 7914, 7914, 7908, 7858, 3283, 3244, 3248, 3240,
            3242, 3283, 106, 17, 19, 10, 1, 106, 3557, 9609, 9674, 9679, 9680, 9667, 9609, 9269, 9334, 9333, 9333, 9329,
            9336, 9339, 9337, 9329, 9269, 9853, 9848, 9831, 9844, 3586, 3585, 3585, 3589, 3596, 3599, 3597, 3589, 9838,
            9838, 9838, 9838, 30819, 9818, 9818, 16671, 9843, 9843, 17394, 9783, 9810, 9810
    };

    /** Decodes an XOR-obfuscated string from the table. */
    private static String decodeString(int start, int end, int key){
        // The range is half-open: end is exclusive, so decodeString(14, 15, key) returns one
        // character. Every entry in the range is XORed with the same key and narrowed to a char.
        char[] chars = new char[end - start];
        for(int i=0; i<end-start; ++i) chars[i] = (char)(encodedStrings[start+i] ^ key);
        return new String(chars);
    }

    public interface ControlListener {
        void onPathChanged();
    }

    /**
     * Inflates two layouts: controlView holds every widget and becomes the popup content in
     * show(), while panelView only anchors it. Text and button sizes come from static UiConfig
     * values, which must already be set when this runs.
     */
    public PlayerControlPanel(Context context, GVideoPlayer ijkPlayer, IjkVideoView videoView) {
        this.context = context;
        this.videoPlayer = ijkPlayer;
        this.videoView = videoView;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.panelView = inflater.inflate(R.layout.layout001d, null);
        this.controlView = inflater.inflate(R.layout.layout0032, null);
        this.infoText = this.controlView.findViewById(R.id.id0149);
        this.titleText = this.controlView.findViewById(R.id.id014c);
        this.timeText = this.controlView.findViewById(R.id.id0174);
        this.seekBarLayout = this.controlView.findViewById(R.id.id009f);
        this.seekBar = this.controlView.findViewById(R.id.id0107);
        this.playPauseButton = this.controlView.findViewById(R.id.id00a8);
        this.dismissArea = this.controlView.findViewById(R.id.id00c2);
        
        // UiConfig.textSize is taken in raw pixels.
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.textSize);
        this.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.textSize);
        this.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.textSize);
        ViewGroup.LayoutParams layoutParams = this.playPauseButton.getLayoutParams();
        // Makes the button a square one-sixth of the screen height; e.g. a 1080-pixel-tall screen
        // gives 180 by 180 pixels, and integer division drops any remainder.
        layoutParams.width = UiConfig.screenSize.y / 6;
        layoutParams.height = UiConfig.screenSize.y / 6;
        this.playPauseButton.setLayoutParams(layoutParams);
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {

            final PlayerControlPanel panel;

            {
                this.panel = PlayerControlPanel.this;
            }

            @Override
            public void onClick(View view) {
                this.panel.togglePlayPause();
            }
        });
        this.dismissArea.setOnClickListener(new View.OnClickListener() {

            final PlayerControlPanel panel;

            {
                this.panel = PlayerControlPanel.this;
            }

            @Override
            public void onClick(View view) {
                // Only hides the bar and stops the refresh while either view is playing; when
                // paused the tap does nothing, so the bar stays up with the play button visible.
                if (this.panel.videoPlayer.isVideoPlaying() || this.panel.videoView.isPlaying()) {
                    this.panel.popupWindow.dismiss();
                    this.panel.handler.removeCallbacks(this.panel.progressUpdater);
                }
            }
        });
        // D-pad left/right seek, enter/center toggles playback, '#' moves one day back, '*' one
        // day forward
        this.controlView.setOnKeyListener(new View.OnKeyListener() {

            final PlayerControlPanel panel;

            {
                this.panel = PlayerControlPanel.this;
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Down events move the seek bar only; the seek itself is applied on release.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Set on every down event, including auto-repeats while a key is held; release
                    // clears it and resets seekStep, so each new press starts again from a
                    // 30-second step.
                    this.panel.keyHeld = true;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Stops the once-a-second refresh so it does not drag the thumb back to
                        // the playing position while the user moves it; the release branch reposts
                        // it.
                        this.panel.handler.removeCallbacks(this.panel.progressUpdater);
                        this.panel.scheduleAutoHide();
                        if (ChannelCatalog.catchupMode) {
                            // In catch-up mode, progress is an epoch second, and playTime follows
                            // the thumb so that a refresh or pause sees the new position.
                            ChannelCatalog.playTime = this.panel.seekBar.getProgress() - this.panel.seekStep;
                            this.panel.seekBar.setProgress(this.panel.seekBar.getProgress() - this.panel.seekStep);
                            if (this.panel.keyHeld && this.panel.seekStep < 600) {
                                // Each repeat multiplies the step by 2.5 with integer truncation:
                                // 30, 75, 187, 467, then 1167. At that point the step is no longer
                                // below 600, so it stays fixed until release.
                                this.panel.seekStep = (this.panel.seekStep * 20) / 8;
                            }
                        } else {
                            // Outside catch-up, the bar counts seconds of media position, so each
                            // down event moves the thumb 20 seconds.
                            this.panel.seekBar.setProgress(this.panel.seekBar.getProgress() - 20);
                        }
                    } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            this.panel.togglePlayPause();
                        } else if (keyCode == KeyEvent.KEYCODE_POUND) {
                            if (ChannelCatalog.catchupMode) {
                                // Shifts both ends of the catch-up window back 86400 seconds, one
                                // day, and restarts playback immediately at the shifted time.
                                ChannelCatalog.playTime -= 86400;
                                ChannelCatalog.endTime -= 86400;
                                this.panel.playAt(ChannelCatalog.playTime);
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_STAR && ChannelCatalog.catchupMode) {
                            // Holds the current time in whole seconds, the same unit as playTime
                            // and endTime.
                            long currentTimeMillis = System.currentTimeMillis() / 1000;
                            // Moves a full day forward only when that stays in the past. E.g. with
                            // now = 200000 and playTime = 100000, 100000 < 113600, so playTime
                            // becomes 186400. With playTime = 150000, both playTime and endTime
                            // jump to now instead.
                            if (ChannelCatalog.playTime < currentTimeMillis - 86400) {
                                ChannelCatalog.playTime += 86400;
                                ChannelCatalog.endTime += 86400;
                            } else {
                                ChannelCatalog.playTime = currentTimeMillis;
                                ChannelCatalog.endTime = currentTimeMillis;
                            }
                            this.panel.playAt(ChannelCatalog.playTime);
                        }
                    } else {
                        this.panel.handler.removeCallbacks(this.panel.progressUpdater);
                        this.panel.scheduleAutoHide();
                        if (ChannelCatalog.catchupMode) {
                            // Seeks forward only while the thumb is more than 30 seconds behind
                            // the current time, which keeps it out of the future; e.g. progress
                            // 1000 with now 1031 still advances, but with now 1030 it does not.
                            if (this.panel.seekBar.getProgress() + 30 < System.currentTimeMillis() / 1000) {
                                ChannelCatalog.playTime = this.panel.seekBar.getProgress() + this.panel.seekStep;
                                this.panel.seekBar.setProgress(this.panel.seekBar.getProgress() + this.panel.seekStep);
                                if (this.panel.keyHeld && this.panel.seekStep < 600) {
                                    this.panel.seekStep = (this.panel.seekStep * 20) / 8;
                                }
                            }
                        } else {
                            this.panel.seekBar.setProgress(this.panel.seekBar.getProgress() + 20);
                        }
                    }
                } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // Release ends acceleration and is where a left/right seek is actually
                    // applied, once, to the player.
                    this.panel.keyHeld = false;
                    this.panel.seekStep = 30;
                    // In catch-up mode, the thumb's epoch second becomes a new stream address via
                    // playAt. Otherwise the second count is scaled to milliseconds for the active
                    // player; e.g. progress 95 seeks to 95000 ms.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (ChannelCatalog.catchupMode) {
                            this.panel.playAt(this.panel.seekBar.getProgress());
                        } else if (this.panel.videoView.isShown()) {
                            this.panel.videoView.seekTo((int) (this.panel.seekBar.getProgress() * 1000));
                        } else if (this.panel.videoPlayer.mediaPlayer != null) {
                            this.panel.videoPlayer.mediaPlayer.seekTo(this.panel.seekBar.getProgress() * 1000);
                        }
                        // Restarts the refresh that was stopped on key down.
                        this.panel.handler.post(this.panel.progressUpdater);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's default key handling
                // still runs after these actions.
                return false;
            }
        });
    }

    /** Hides the panel after ten seconds without input. */
    public final void scheduleAutoHide() {
        // Only one Runnable is ever created. Each later call cancels its pending run and posts it
        // again, so every call restarts the full ten-second countdown.
        if (this.autoHideTask == null) {
            this.autoHideTask = new Runnable() {

                final PlayerControlPanel panel;

                {
                    this.panel = PlayerControlPanel.this;
                }

                @Override
                public void run() {
                    // Dismisses the popup created in show(), so this task must not fire before
                    // show() has run once.
                    this.panel.popupWindow.dismiss();
                    this.panel.handler.removeCallbacks(this.panel.progressUpdater);
                }
            };
        } else {
            this.handler.removeCallbacks(this.autoHideTask);
        }
        this.handler.postDelayed(this.autoHideTask, 10000);
    }

    /** Builds the stream address for the given start time (in seconds) and reloads playback. */
    public final void playAt(long time) {
        String url = ChannelCatalog.streamUrl;
        // SimpleDateFormat built from a pattern alone formats in the device's default time zone
        // and locale, so every formatted stamp below follows the device's zone setting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decodeString(0, 14, 3222));
        String separator = decodeString(14, 15, 5200);
        // Cuts the stream address before its first separator and appends the separator back, so an
        // address that lacks one gains it at the end.
        String base = url.contains(separator) ? url.substring(0, url.indexOf(separator)) : url;
        boolean noParams = ChannelCatalog.urlParams.isEmpty();
        StringBuilder builder = TextBuilders.concat(base, separator);
        // Configured parameters, followed by one more decoded character, are added only when
        // urlParams is non-empty.
        if (!noParams) {
            builder.append(ChannelCatalog.urlParams);
            builder.append(decodeString(15, 16, 6465));
        }
        String path = builder.toString();
        // Which patterns the built path contains selects one of several address forms for the
        // window's start and end. marker in catchupFormat selects a fixed-length window instead of
        // ChannelCatalog.endTime.
        boolean hasFirstPattern = path.contains(decodeString(16, 36, 4776));
        String marker = decodeString(36, 38, 8769);
        StringBuilder rangeBuilder;
        String result;
        if (!hasFirstPattern && !path.contains(decodeString(38, 52, 631))) {
            boolean hasDatePattern = path.contains(decodeString(52, 66, 786));
            String rangeSeparator = decodeString(66, 75, 9412);
            String startKey = decodeString(75, 85, 3128);
            StringBuilder endBuilder;
            if (!hasDatePattern) {
                boolean hasRangePattern = path.contains(decodeString(128, 139, 4264));
                String endSuffix = decodeString(139, 169, 376);
                // Epoch-second form: path, startKey and the start second, then rangeSeparator, the
                // end second and endSuffix.
                if (hasRangePattern) {
                    if (!ChannelCatalog.catchupFormat.contains(marker)) {
                        endBuilder = TextBuilders.concat(path + startKey + time, rangeSeparator);
                        endBuilder.append(ChannelCatalog.endTime);
                        endBuilder.append(endSuffix);
                        result = endBuilder.toString();
                    } else {
                        // In this form, the fixed window is one day long; e.g. time 1000 gives an
                        // end of 87400.
                        result = new StringBuilder().append(path + startKey + time).append(rangeSeparator)
                                .append(time + 86400).append(endSuffix).toString();
                    }
                } else if (!path.contains(decodeString(169, 188, 3576))) {
                    boolean fixedWindow = ChannelCatalog.catchupFormat.contains(marker);
                    String timeSeparator = decodeString(188, 189, 7818);
                    StringBuilder timeBuilder = TextBuilders.concat(path, decodeString(189, 198, 7823));
                    // time is in seconds and the formatters take milliseconds, so it is scaled by
                    // 1000. The fixed window ends 10800000 ms (three hours) later; e.g. time 1000
                    // gives stamps for 1000000 and 11800000 ms.
                    long startMillis = time * 1000;
                    result = (fixedWindow
                            ? TextBuilders.concat(timeBuilder.append(simpleDateFormat.format(Long.valueOf(startMillis))).toString(), timeSeparator)
                            .append(simpleDateFormat.format(Long.valueOf(startMillis + 10800000))).toString()
                            : TextBuilders.concat(timeBuilder.append(simpleDateFormat.format(Long.valueOf(startMillis))).toString(), timeSeparator)
                            .append(simpleDateFormat.format(Long.valueOf(ChannelCatalog.endTime * 1000))).toString())
                            .replace(decodeString(198, 204, 3324), decodeString(204, 210, 69));
                } else if (!ChannelCatalog.catchupFormat.contains(marker)) {
                    // Same epoch-second form as the range-pattern branch, but with no endSuffix
                    // when the end comes from endTime; the fixed-window case below still appends
                    // it.
                    endBuilder = TextBuilders.concat(path + startKey + time, rangeSeparator);
                    endBuilder.append(ChannelCatalog.endTime);
                    result = endBuilder.toString();
                } else {
                    result = new StringBuilder().append(path + startKey + time).append(rangeSeparator)
                            .append(time + 86400).append(endSuffix).toString();
                }
            } else {
                // Date form: each stamp is the day-formatted value, dateTimeSeparator, the
                // hour-formatted value and timeSuffix, all from the same millisecond instant.
                SimpleDateFormat dayFormat = new SimpleDateFormat(decodeString(85, 93, 6879));
                SimpleDateFormat hourFormat = new SimpleDateFormat(decodeString(93, 99, 3383));
                // Before the stamps are appended, one decoded substring in the path is rewritten
                // and another is removed.
                String cleaned = path.replace(decodeString(99, 110, 9264), decodeString(110, 121, 4172))
                        .replace(decodeString(121, 123, 9518), "");
                boolean fixedWindow = ChannelCatalog.catchupFormat.contains(marker);
                String timeSuffix = decodeString(123, 127, 3423);
                String dateTimeSeparator = decodeString(127, 128, 8838);
                StringBuilder startBuilder = TextBuilders.concat(cleaned, startKey);
                long startMillis = time * 1000;
                if (fixedWindow) {
                    rangeBuilder = TextBuilders.concat(startBuilder.append(dayFormat.format(Long.valueOf(startMillis))).append(dateTimeSeparator)
                            .append(hourFormat.format(Long.valueOf(startMillis))).append(timeSuffix).toString(), rangeSeparator);
                    // Same three-hour fixed window as the formatted branch above, written in
                    // day/hour form for both ends.
                    long endMillis = startMillis + 10800000;
                    rangeBuilder.append(dayFormat.format(Long.valueOf(endMillis)));
                    rangeBuilder.append(dateTimeSeparator);
                    rangeBuilder.append(hourFormat.format(Long.valueOf(endMillis)));
                    rangeBuilder.append(timeSuffix);
                    result = rangeBuilder.toString();
                } else {
                    endBuilder = TextBuilders.concat(startBuilder.append(dayFormat.format(Long.valueOf(startMillis))).append(dateTimeSeparator)
                            .append(hourFormat.format(Long.valueOf(startMillis))).append(timeSuffix).toString(), rangeSeparator);
                    endBuilder.append(dayFormat.format(Long.valueOf(ChannelCatalog.endTime * 1000)));
                    endBuilder.append(dateTimeSeparator);
                    endBuilder.append(hourFormat.format(Long.valueOf(ChannelCatalog.endTime * 1000)));
                    endBuilder.append(timeSuffix);
                    result = endBuilder.toString();
                }
            }
        } else {
            // Path-segment form: the text after the path's last delimiter is kept as tail. The
            // address, with one decoded substring replaced, is cut at its last delimiter. Then
            // start, end and tail are appended, each behind a delimiter.
            boolean fixedWindow = ChannelCatalog.catchupFormat.contains(marker);
            String delimiter = decodeString(210, 211, 3530);
            String tail;
            long endMillis;
            if (fixedWindow) {
                tail = path.substring(path.lastIndexOf(delimiter) + 1);
                String replaced = path.replace(decodeString(211, 217, 9638), decodeString(217, 227, 9242));
                rangeBuilder = TextBuilders.concat(replaced.substring(0, replaced.lastIndexOf(delimiter)), delimiter);
                long startMillis = time * 1000;
                rangeBuilder.append(simpleDateFormat.format(Long.valueOf(startMillis)));
                rangeBuilder.append(delimiter);
                endMillis = startMillis + 10800000;
            } else {
                tail = path.substring(path.lastIndexOf(delimiter) + 1);
                String replaced = path.replace(decodeString(227, 231, 9745), decodeString(231, 239, 3694));
                rangeBuilder = TextBuilders.concat(replaced.substring(0, replaced.lastIndexOf(delimiter)), delimiter);
                rangeBuilder.append(simpleDateFormat.format(Long.valueOf(time * 1000)));
                rangeBuilder.append(delimiter);
                endMillis = ChannelCatalog.endTime * 1000;
            }
            rangeBuilder.append(simpleDateFormat.format(Long.valueOf(endMillis)));
            rangeBuilder.append(delimiter);
            rangeBuilder.append(tail);
            result = rangeBuilder.toString();
        }
        // Reloads whichever player is on screen, with GVideoPlayer taking priority when both are
        // shown.
        if (this.videoPlayer.isShown()) {
            this.videoPlayer.setVideoPath(result);
        } else {
            this.videoView.setVideoPath(result);
        }
        // Raises the shared pathChanged flag before notifying the listener, so the listener
        // already sees it set.
        ChannelCatalog.pathChanged = true;
        this.listener.onPathChanged();
        // A reload counts as user activity, so the ten-second countdown starts over.
        scheduleAutoHide();
    }

    public void togglePlayPause() {
        if (this.videoPlayer.isShown()) {
            if (this.videoPlayer.isVideoPlaying()) {
                // Pausing saves the catch-up time, stops the refresh, shows the draw007c image and
                // cancels the auto-hide, so the bar stays up until playback resumes.
                this.pausedTime = ChannelCatalog.playTime;
                this.handler.removeCallbacks(this.progressUpdater);
                this.videoPlayer.pauseVideo();
                this.playPauseButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.draw007c));
                this.playPauseButton.setVisibility(View.VISIBLE);
                this.handler.removeCallbacks(this.autoHideTask);
                return;
            }
            // Resuming rearms the auto-hide, restores the time saved at pause and restarts the
            // refresh. The player itself starts only if mediaPlayer exists, but the refresh and
            // icon change happen either way.
            scheduleAutoHide();
            ChannelCatalog.playTime = this.pausedTime;
            this.handler.post(this.progressUpdater);
            if (this.videoPlayer.mediaPlayer != null) {
                this.videoPlayer.mediaPlayer.start();
            }
        } else if (this.videoView.isPlaying()) {
            this.pausedTime = ChannelCatalog.playTime;
            this.handler.removeCallbacks(this.progressUpdater);
            this.videoView.pause();
            this.playPauseButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.draw007c));
            this.playPauseButton.setVisibility(View.VISIBLE);
            this.handler.removeCallbacks(this.autoHideTask);
            return;
        } else {
            scheduleAutoHide();
            ChannelCatalog.playTime = this.pausedTime;
            this.handler.post(this.progressUpdater);
            this.videoView.start();
        }
        // Both resume paths fall through to here to swap the image; the pause paths return early
        // and keep draw007c.
        this.playPauseButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.draw007b));
    }

    /** Clamps the play time, sets up the seek bar and starts refreshing it once a second. */
    public final void startProgressUpdates() {
        // If startTime exceeds endTime, the second check runs last, so playTime ends equal to
        // endTime.
        if (ChannelCatalog.playTime < ChannelCatalog.startTime) {
            ChannelCatalog.playTime = ChannelCatalog.startTime;
        }
        if (ChannelCatalog.playTime > ChannelCatalog.endTime) {
            ChannelCatalog.playTime = ChannelCatalog.endTime;
        }
        this.seekBar.setMin(ChannelCatalog.startTime);
        this.seekBar.setMax(ChannelCatalog.endTime);
        this.seekBar.setProgress(ChannelCatalog.playTime);
        this.titleText.setText(ChannelCatalog.channelTitle);
        this.seekBar.setOnSeekChangeListener(new SeekBarListener() {});
        // The Runnable is created once. On later calls its pending run is removed before the post
        // below, so only one self-reposting chain exists.
        if (this.progressUpdater == null) {
            this.progressUpdater = new Runnable() {

                final PlayerControlPanel panel;

                {
                    this.panel = PlayerControlPanel.this;
                }

                @Override
                public void run() {
                    TextView textView;
                    String text;
                    // In catch-up mode, the bar spans the window in epoch seconds and timeText
                    // shows playTime formatted with a decoded pattern. Otherwise it spans 0 to the
                    // duration in whole seconds, e.g. 95500 ms gives a max of 95, and titleText is
                    // cleared, replacing the title set above.
                    if (ChannelCatalog.catchupMode) {
                        this.panel.seekBar.setMin(ChannelCatalog.startTime);
                        this.panel.seekBar.setMax(ChannelCatalog.endTime);
                        this.panel.seekBar.a(ChannelCatalog.playTime, 0L);
                        textView = this.panel.timeText;
                        long millis = ChannelCatalog.playTime * 1000;
                        text = new SimpleDateFormat(PlayerControlPanel.decodeString(239, 253, 9751)).format(Long.valueOf(millis));
                    } else {
                        this.panel.seekBar.setMin(0);
                        if (this.panel.videoView.isShown()) {
                            this.panel.seekBar.setMax(this.panel.videoView.getDuration() / 1000);
                            this.panel.seekBar.a(this.panel.videoView.getCurrentPosition() / 1000, this.panel.videoView.getBufferPercentage());
                        } else {
                            this.panel.seekBar.setMax(this.panel.videoPlayer.getDuration() / 1000);
                            this.panel.seekBar.a(this.panel.videoPlayer.getCurrentPosition() / 1000, this.panel.videoPlayer.getBufferPercentage());
                        }
                        textView = this.panel.titleText;
                        text = "";
                    }
                    textView.setText(text);
                    // Reposts itself after 1000 ms, so the loop runs until removeCallbacks stops
                    // it.
                    this.panel.handler.postDelayed(this.panel.progressUpdater, 1000);
                }
            };
        } else {
            this.handler.removeCallbacks(this.progressUpdater);
        }
        this.handler.post(this.progressUpdater);
    }

    /** Shows the panel at the bottom, refreshes its seek bar every second and hides it after 10 s. */
    public void show() {
        if (this.popupWindow == null) {
            // Created once, with focusable set to true so the popup's controlView can receive key
            // events; later shows reuse the same window.
            this.popupWindow = new PopupWindow(this.controlView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background, together with outside-touchable, lets the popup react to
            // touches outside its area.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.popupWindow.setOutsideTouchable(true);
        }
        // Spans the full width along the bottom edge, anchored to panelView's window.
        this.popupWindow.showAtLocation(this.panelView, Gravity.BOTTOM, 0, 0);
        startProgressUpdates();
        scheduleAutoHide();
        // Focus lets the key listener on controlView receive D-pad and number-pad presses as soon
        // as the bar appears.
        this.controlView.requestFocus();
    }

    public boolean isShowing() {
        // Returns false before the first show(), while popupWindow is still null.
        return this.popupWindow != null && this.popupWindow.isShowing();
    }
}
