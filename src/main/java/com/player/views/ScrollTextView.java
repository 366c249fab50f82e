package com.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls when it is too long and set to marquee. */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setMarqueeRepeatLimit(-1);
    }

    /** A marquee runs only in a focused view, so this one counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
