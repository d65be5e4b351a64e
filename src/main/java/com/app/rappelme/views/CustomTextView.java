/*
 * TextView in the regular font asset. Both constructors run init, which loads the face into
 * Utility.typeFaceRegular only while that field is null, so these views and CustomEditText share
 * one instance; if loading throws, the view keeps Typeface.DEFAULT.
 */
package com.app.rappelme.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.rappelme.Utility.Utility;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            if (Utility.typeFaceRegular == null) {
                Utility.typeFaceRegular = Typeface.createFromAsset(getContext()
                        .getAssets(), "fonts/Montserrat-Regular.otf");
            }
            setTypeface(Utility.typeFaceRegular);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }
}
