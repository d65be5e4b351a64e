package com.app.rappelme.Utility;

/**
 * Keys shared between screens.
 */
public class AppConstant {

    public static final String IS_IN_EDIT_MODE = "IS_IN_EDIT_MODE";
}
