/*
 * Lays out one view per adapter item inside a single LinearLayout child of a HorizontalScrollView.
 * Setting an adapter registers a data observer, and every change or invalidation it reports
 * empties the row and asks the adapter for every view again.
 */
package com.evdatix.weather.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The adapter's views side by side in a row that scrolls sideways, rebuilt when its data change.
 */
public class HorizontalListView extends HorizontalScrollView {
    private LinearLayout row;
    private ListAdapter adapter;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        // listAdapter must be non-null, since registration is called on it straight away.
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    private void fillRow() {
        // getView always gets a null convertView, so no removed view is offered back to the
        // adapter for reuse.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
