package com.app.rappelme.adapter;

/**
 * Callbacks for navigation drawer item selection.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the Menu Navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);

    /**
     * Called when an item in the Category Navigation drawer is selected.
     */
    void onCategoryNavigationDrawerItemSelected(int catId);
}
