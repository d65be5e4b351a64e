/*
 * FrameLayout subclass with no behaviour of its own; TimePickerDialog passes null where this type
 * is expected.
 */
package com.app.rappelme.widgets.materialdatetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view type that time listeners receive; the platform picker hands them none.
 */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
