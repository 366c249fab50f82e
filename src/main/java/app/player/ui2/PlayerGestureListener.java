/*
 * Turns touch gestures on the player into actions. A tap opens the controller or the channel popup
 * depending on a setting, and a long press opens the touch menu. A horizontal drag seeks, shows
 * the seek panel or calls swipeLeft/swipeRight. A vertical drag on the right half switches
 * channels, and on the left half it changes the music-stream volume with a percentage that hides
 * itself. The static gestureActive flag gates the horizontal and right-half handling; every
 * onScroll call clears it, so each time it is set only one scroll event can act on it.
 */
package app.player.ui2;

import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.channel.ChannelCatalog;
import app.common.text.builder.TextBuilders;

import com.player.activity.MyApplication;
import com.player.activity.PlayerActivity;

import setting.MySettings;

/**
 * 播放器手势监听器
 */
public class PlayerGestureListener implements GestureDetector.OnGestureListener {

    /**
     * Character table read only through decode.
     */
    private static short[] encoded = {2964, 2944, 2961, 2972, 2970, 3294, 2786, -25843, -25843, -17945};

    public PlayerConstants controller;
    public ChannelListPopup channelPopup;
    public PlayerMenu touchPanel;
    public TextView volumeText;

    public Handler handler = new Handler();
    public Runnable hideRunnable;

    public AudioManager audioManager;
    /**
     * Top of the music stream's volume range, read once in the constructor.
     */
    public int maxVolume;
    /** The part of a volume step that the drags so far have not yet applied. */
    public float volumeDrag;
    /**
     * Static volume level, read in the constructor and then changed by left-half drags.
     */
    public static int currentVolume;

    public interface PlayerGestureCallback {
    }

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public PlayerGestureListener(PlayerConstants controller, ChannelListPopup channelPopup, PlayerMenu touchPanel, PlayerControlPanel controlPanel, TextView volumeText) {
        this.controller = controller;
        this.channelPopup = channelPopup;
        this.touchPanel = touchPanel;
        this.volumeText = volumeText;

        // The service name is decoded and the result is cast to AudioManager.
        audioManager = (AudioManager) MyApplication.appContext.getSystemService(decode(0, 5, 3061));
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public PlayerGestureCallback callback;
    public static boolean gestureActive;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The setting picks between the player controller and the channel popup.
        if (!MySettings.get().isShiJiListStyle()) {
            controller.keyTriggered = false;
            controller.show();
        } else {
            channelPopup.showPopup();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (gestureActive) {
            // A horizontal move wins when |distanceX| is larger. A positive distanceX means the
            // finger moved left, because the distance is the previous position minus the current
            // one. callback must be a PlayerActivity.GestureHandler for the cast to work.
            if (Math.abs(distanceX) > Math.abs(distanceY)) { //横向滑动
                if (distanceX > 0) {
                    if (callback != null) {
                        PlayerActivity activity = ((PlayerActivity.GestureHandler) callback).activity;
                        if (ChannelCatalog.seekMode) {
                            // Seeks directly only when seeking is allowed and the seek-back
                            // setting is off; otherwise it shows the seek panel.
                            if (ChannelCatalog.seekAllowed && !activity.settings.isShowSeekBack()) {
                                activity.seekForward();
                            } else {
                                activity.showSeekPanel();
                            }
                        } else {
                            PlayerActivity.swipeLeft(activity);
                        }
                    }
                } else if (callback != null) {
                    PlayerActivity activity = ((PlayerActivity.GestureHandler) callback).activity;
                    if (ChannelCatalog.seekMode) {
                        if (ChannelCatalog.seekAllowed && !activity.settings.isShowSeekBack()) {
                            activity.seekBackward();
                        } else {
                            activity.showSeekPanel();
                        }
                    } else {
                        PlayerActivity.swipeRight(activity);
                    }
                }
            } else if (e1.getX() > UiConfig.screenSize.x / 2) {
                // A positive distanceY means the finger moved up: by default that is the previous
                // channel, and the reverse setting swaps the directions.
                if (distanceY > 0) {
                    if (MySettings.get().isReverseSwitchStyle()) {
                        if(callback != null) PlayerActivity.switchToNextChannel(((PlayerActivity.GestureHandler) callback).activity);
                    } else {
                        if(callback != null) PlayerActivity.switchToPreviousChannel(((PlayerActivity.GestureHandler) callback).activity);
                    }
                } else {
                    if (!MySettings.get().isReverseSwitchStyle()) {
                        if(callback != null)
                            PlayerActivity.switchToNextChannel(((PlayerActivity.GestureHandler) callback).activity);
                    } else {
                        if(callback != null) PlayerActivity.switchToPreviousChannel(((PlayerActivity.GestureHandler) callback).activity);
                    }
                }
            }
        }

        // 左半屏纵向滑动调节音量
        if (Math.abs(distanceX) < Math.abs(distanceY)) {
            // Runs whether or not gestureActive is set. 40 px on a 1080 px tall screen with
            // maxVolume 15 give 40*3*15/1080 = 1.67 steps: 1 now, and the rest is kept for the next
            // events, so slow drags add up.
            Point screenSize = UiConfig.screenSize;
            if (e1.getX() < screenSize.x / 2) {
                // The cast truncates toward zero, so negative fractions are kept as well: -0.7
                // stays for the next event.
                volumeDrag += distanceY * 3 * maxVolume / screenSize.y;
                int delta = (int) volumeDrag;
                volumeDrag -= delta;
                // Clamps the level to 0..maxVolume before applying it.
                currentVolume = Math.min(maxVolume, currentVolume + delta);
                currentVolume = Math.max(0, currentVolume);
                // Flag 0 asks for no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.normalTextSize * 3 / 2);
                // Shows the level as a percentage with integer division: 7 of 15 gives 46.
                volumeText.setText(TextBuilders.from(decode(5, 9, -25811))
                        .append(currentVolume * 100 / maxVolume)
                        .append(decode(9, 10, -17982))
                        .toString());
                volumeText.setVisibility(View.VISIBLE);
                // One Runnable is reused; removing its pending post restarts the 2-second hide
                // after each change.
                if (hideRunnable == null) {
                    hideRunnable = () -> volumeText.setVisibility(View.GONE);
                } else {
                    handler.removeCallbacks(hideRunnable);
                }
                handler.postDelayed(hideRunnable, 2000);
            }
        }
        gestureActive = false;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Resets the menu's focus order before the menu is shown.
        touchPanel.reverseFocusOrder = false;
        touchPanel.show();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
