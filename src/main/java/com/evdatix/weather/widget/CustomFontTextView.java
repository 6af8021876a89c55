/*
 * A TextView subclass with no added behaviour; its only constructor forwards context and XML
 * attributes unchanged to TextView.
 */
package com.evdatix.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The large temperature text.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
