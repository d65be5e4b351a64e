/*
 * Immutable pairing of a tab title with the fragment shown for it. Both values are set once in the
 * constructor and only read afterward.
 */
package com.app.rappelme.bo;

import android.support.v4.app.Fragment;

public class TabPagerItem {

    private final CharSequence mTitle;
    private final Fragment mFragment;

    public TabPagerItem(CharSequence title, Fragment fragment) {
        mTitle = title;
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
