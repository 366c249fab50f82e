/*
 * Plays one stream address at a time on a SurfaceView. setVideoPath builds or resets an
 * IMediaPlayer, points it at the address with the headers() map and prepares it asynchronously,
 * and the prepared callback starts playback. The surface callbacks keep surfaceHolder and the
 * player's display in step, because the surface may appear before or after the player exists.
 * Buffering and video-size callbacks store their values in fields, and onMeasure sizes the view
 * through scaledSize. The other methods pass straight to the player, and with no player they act
 * as stopped at position 0.
 */
package com.player.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Collections;
import java.util.Map;

import setting.MySettings;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The main player view: a surface that an IMediaPlayer draws into. */
public class GVideoPlayer extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null before the first setVideoPath and after release.
     */
    public IMediaPlayer mediaPlayer;
    /** Set when the decoder changed: the next setVideoPath makes a new media player. */
    public boolean reopenPending;
    public String videoPath;
    /**
     * Called after start(), so a listener sees a player that is already playing.
     */
    public IMediaPlayer.OnPreparedListener preparedListener;
    public SurfaceHolder surfaceHolder;
    public int bufferPercentage;
    /**
     * One of the scale codes read by scaledSize; any other value fills the box.
     */
    public int screenScale;
    /**
     * 0 until the first size callback, which makes scale 1 fill the whole box.
     */
    public int videoWidth;
    public int videoHeight;

    public GVideoPlayer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public GVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the address with the user agent from the settings and starts it once prepared. */
    public void setVideoPath(String path) {
        videoPath = path;
        // Cleared so the previous stream's buffer level is not shown for the new one.
        bufferPercentage = 0;
        // The listeners are attached only here, when a player is created, and not on the reset
        // path.
        if (mediaPlayer == null || reopenPending) {
            release();
            reopenPending = false;
            mediaPlayer = new AndroidMediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            });
        } else {
            // reset returns the existing player to its idle state so it can take a new data
            // source.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(path), headers());
            // surfaceHolder is null until surfaceCreated, which attaches the display later in that
            // case.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the error is only printed and playback never starts.
            e.printStackTrace();
        }
    }

    /** The request headers of a stream: the user agent from the settings, none when it is empty. */
    public static Map<String, String> headers() {
        String userAgent = MySettings.get().getUserAgent();
        // A null map means the stream is opened with no extra headers.
        return userAgent.isEmpty() ? null : Collections.singletonMap("User-Agent", userAgent);
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so later calls skip the released player and setVideoPath builds a new one.
            mediaPlayer = null;
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public boolean isVideoPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pauseVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void setScreenScale(int scale) {
        screenScale = scale;
        requestLayout();
    }

    /**
     * The size a video takes in a box of width x height for a screen scale: 0 the whole box, 1 the
     * video's own ratio (the whole box while it is unknown), 2 16:9, 3 4:3.
     */
    public static int[] scaledSize(int scale, int width, int height, int videoWidth, int videoHeight) {
        float ratio = scale == 2 ? 16f / 9 : scale == 3 ? 4f / 3
                : scale == 1 && videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
        if (ratio == 0) {
            return new int[]{width, height};
        }
        // Example: scale 3 in a 1920 x 1080 box gives ratio 1.333 and 1080 x 1.333 = 1440 < 1920,
        // so 1440 x 1080; scale 2 in 1920 x 1200 gives 1200 x 1.778 = 2133 > 1920, so 1920 x 1080.
        return width > height * ratio ? new int[]{(int) (height * ratio), height} : new int[]{width, (int) (width / ratio)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the measure specs are used; their modes are ignored.
        int[] size = scaledSize(screenScale, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), videoWidth, videoHeight);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // Attaches a player that was created before its surface existed.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaches the display so the player does not draw into a destroyed surface.
            mediaPlayer.setDisplay(null);
        }
    }
}
