/*
 * Gives a RecyclerView a vertical LinearLayoutManager from either constructor, so its items appear
 * top to bottom without the caller setting any layout manager.
 */
package com.player.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list. */
public class RVListView extends RecyclerView {

    public RVListView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    public RVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }
}
