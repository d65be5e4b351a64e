/*
 * TextView in the medium font asset, kept in Utility.typeFaceMedium together with CustomButton.
 * The asset is read once per process while the field stays null; a failed read is caught, the
 * default face is applied, and the next view built tries loading again.
 */
package com.app.rappelme.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.rappelme.Utility.Utility;

public class CustomTextViewMedium extends TextView {

    public CustomTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextViewMedium(Context context) {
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
