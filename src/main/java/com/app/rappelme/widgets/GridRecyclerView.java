/*
 * Adds no behaviour to RecyclerView and declares only the two-argument constructor that layout
 * inflation calls.
 */
package com.app.rappelme.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The lists of reminders, friends and requests.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
