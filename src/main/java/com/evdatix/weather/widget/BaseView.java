/*
 * A View subclass that adds nothing of its own: its single constructor hands context and
 * attributes to View.
 */
package com.evdatix.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain base view.
 */
public class BaseView extends View {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
