package com.app.rappelme.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.rappelme.Utility.Utility;

public class CustomTextViewHairline extends TextView {
    Context context_;

    public CustomTextViewHairline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomTextViewHairline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextViewHairline(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    	context_ = context;
        try {
            setIncludeFontPadding(false);
            if (Utility.typeFaceHairline == null) {
                Utility.typeFaceHairline = Typeface.createFromAsset(getContext()
                        .getAssets(), "fonts/Montserrat-Hairline.otf");
            }
            setTypeface(Utility.typeFaceHairline);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }

}
