/*
 * Plays addresses through the platform VideoView with the same headers as GVideoPlayer, and sizes
 * itself through GVideoPlayer.scaledSize. Scale 1 keeps VideoView's own measuring, which follows
 * the video's ratio.
 */
package com.player.views.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.player.views.GVideoPlayer;

/** The second player view, over the system's VideoView. */
public class IjkVideoView extends VideoView {
    public int screenScale;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the address with the user agent from the settings. */
    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), GVideoPlayer.headers());
        // VideoView records a start requested before preparation ends and begins playback once it
        // is prepared.
        start();
    }

    public void setScreenScale(int scale) {
        screenScale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (screenScale == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With a video size of 0 x 0, scales 2 and 3 use their fixed ratios and any other value
        // fills the box.
        int[] size = GVideoPlayer.scaledSize(screenScale, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), 0, 0);
        setMeasuredDimension(size[0], size[1]);
    }
}
