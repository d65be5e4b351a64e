/*
 * Button that applies the medium-weight font asset. The face is loaded once into the shared
 * Utility.typeFaceMedium field, which CustomTextViewMedium also fills and reads, and any failure
 * while loading falls back to the default face.
 */
package com.app.rappelme.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.app.rappelme.Utility.Utility;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            if (Utility.typeFaceMedium == null) {
                Utility.typeFaceMedium = Typeface.createFromAsset(getContext()
                        .getAssets(), "fonts/Montserrat-Medium.otf");
            }
            setTypeface(Utility.typeFaceMedium);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }
}
