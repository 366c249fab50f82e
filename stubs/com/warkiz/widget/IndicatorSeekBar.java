// Stand-in for IndicatorSeekBar (warkiz, not served here): a plain progress/buffer bar with the members this app calls.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.widget.seekbar.SeekBarListener;

public class IndicatorSeekBar extends View {

    private static final float BAR_HEIGHT = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long min;
    private long max = 100;
    private long progress;
    private long buffered;
    private SeekBarListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMin(long min) {
        this.min = min;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void a(long progress, long buffered) {
        this.progress = clamp(progress);
        this.buffered = buffered;
        invalidate();
    }

    /**
     * This stub only stores the listener and never calls it, and it handles no touches, unlike the
     * library's bar, which reports changes to its listener while the user drags.
     */
    public void setOnSeekChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    private long clamp(long value) {
        if (max >= min) {
            return Math.max(min, Math.min(max, value));
        }
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float top = (getHeight() - BAR_HEIGHT) / 2f;
        float bottom = top + BAR_HEIGHT;

        paint.setColor(0xFF616161);
        canvas.drawRect(0f, top, width, bottom, paint);

        float bufferedFraction = Math.max(0f, Math.min(100f, buffered)) / 100f;
        paint.setColor(0xFFBDBDBD);
        canvas.drawRect(0f, top, width * bufferedFraction, bottom, paint);

        float progressFraction = max > min ? (float) (progress - min) / (float) (max - min) : 0f;
        progressFraction = Math.max(0f, Math.min(1f, progressFraction));
        paint.setColor(0xFFFFC107);
        canvas.drawRect(0f, top, width * progressFraction, bottom, paint);
    }
}
