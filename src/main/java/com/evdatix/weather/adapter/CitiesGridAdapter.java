/*
 * Adapts a list of strings for a grid. Each cell is inflated from flowlayout_tv, and its root view
 * is cast to a TextView and given the text.
 */
package com.evdatix.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.weather.R;

import java.util.List;

/**
 * City names as tags.
 */
public class CitiesGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> cities;

    public CitiesGridAdapter(Context context, List<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. Only a fresh cell is inflated, and attachToRoot is
        // false so the grid can attach it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flowlayout_tv, parent, false);
        }
        ((TextView) convertView).setText(cities.get(position));
        return convertView;
    }
}
