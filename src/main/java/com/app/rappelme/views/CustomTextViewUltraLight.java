package com.app.rappelme.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.rappelme.Utility.Utility;

public class CustomTextViewUltraLight extends TextView {
    Context context_;

    public CustomTextViewUltraLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomTextViewUltraLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextViewUltraLight(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    	context_ = context;
        try {
            setIncludeFontPadding(false);
            if (Utility.typeFaceUltraLight == null) {
                Utility.typeFaceUltraLight = Typeface.createFromAsset(getContext()
                        .getAssets(), "fonts/Montserrat-UltraLight.otf");
            }
            setTypeface(Utility.typeFaceUltraLight);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }

}
