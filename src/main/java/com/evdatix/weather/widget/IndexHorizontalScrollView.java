package com.evdatix.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the next days chart and tells it the scroll offset.
 */
public class IndexHorizontalScrollView extends HorizontalScrollView {
    private NextDaysWeatherView today24HourView;

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToday24HourView(NextDaysWeatherView today24HourView) {
        this.today24HourView = today24HourView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (today24HourView != null) {
            today24HourView.setScrollOffset(l, computeHorizontalScrollRange() - getWidth());
        }
    }
}
