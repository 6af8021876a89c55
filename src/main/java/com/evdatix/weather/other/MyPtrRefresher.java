package com.evdatix.weather.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evdatix.weather.R;

/**
 * Pull-to-refresh header: holds the view_ptrrefresher layout that MyPtrHandler drives.
 */
public class MyPtrRefresher extends FrameLayout {

    public MyPtrRefresher(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_ptrrefresher, this);
    }
}
