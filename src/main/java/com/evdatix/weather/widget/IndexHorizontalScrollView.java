/*
 * Relays each horizontal scroll to a NextDaysWeatherView given through the setter, passing the
 * current offset and the largest offset the content allows; scrolls before a view is set report
 * nothing.
 */
package com.evdatix.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the next days chart and tells it the scroll offset.
 */
public class IndexHorizontalScrollView extends HorizontalScrollView {
    private NextDaysWeatherView nextDaysWeatherView;

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextDaysWeatherView(NextDaysWeatherView nextDaysWeatherView) {
        this.nextDaysWeatherView = nextDaysWeatherView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (nextDaysWeatherView != null) {
            // The maximum offset is content width minus visible width: 1500 px of content in a 720
            // px view gives 780.
            nextDaysWeatherView.setScrollOffset(l, computeHorizontalScrollRange() - getWidth());
        }
    }
}
