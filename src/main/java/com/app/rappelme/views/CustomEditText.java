/*
 * EditText that applies the regular font asset at construction, sharing one Typeface in
 * Utility.typeFaceRegular with CustomTextView; the first view built loads it, later ones reuse it,
 * and an exception from loading leaves the default face.
 */
package com.app.rappelme.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.rappelme.Utility.Utility;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context) {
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
