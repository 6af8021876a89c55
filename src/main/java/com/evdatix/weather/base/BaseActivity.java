/*
 * Base screen that fixes the start-up order for subclasses: layout, then views, then data.
 */
package com.evdatix.weather.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the layout of getLayoutID, then runs initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is set before initView so that findViewById calls in initView can find their
        // views.
        setContentView(getLayoutID());
        initView();
        initData();
    }

    public abstract int getLayoutID();

    public abstract void initView();

    public abstract void initData();
}
