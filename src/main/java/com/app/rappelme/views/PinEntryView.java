/*
 * Sets a numeric keyboard and caps the text at four characters; setFilters replaces any filters
 * given in XML, so those no longer apply.
 */
package com.app.rappelme.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for the 4-digit PIN.
 */
public class PinEntryView extends EditText {

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }
}
