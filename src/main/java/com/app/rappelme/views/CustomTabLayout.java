/*
 * Adds nothing to TabLayout and declares only the two-argument constructor that layout inflation
 * calls.
 */
package com.app.rappelme.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The reminder tabs.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
