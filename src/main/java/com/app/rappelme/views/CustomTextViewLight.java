package com.app.rappelme.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.rappelme.Utility.Utility;

public class CustomTextViewLight extends TextView {
    Context context_;

    public CustomTextViewLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextViewLight(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    	context_ = context;
        try {
            setIncludeFontPadding(false);
            if (Utility.typeFaceLight == null) {
                Utility.typeFaceLight = Typeface.createFromAsset(getContext()
                        .getAssets(), "fonts/Montserrat-Light.otf");
            }
            setTypeface(Utility.typeFaceLight);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }

}
