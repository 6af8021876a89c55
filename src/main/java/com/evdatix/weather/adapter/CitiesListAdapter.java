/*
 * Adapts saved city models for a list using the platform two-line row. The name goes to text1 and
 * the region text to text2. The list is kept by reference, and getCities hands out that same list,
 * so changes to it show once the adapter is notified.
 */
package com.evdatix.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.weather.model.LocalCityInfoModel;

import java.util.List;

/**
 * 搜索结果: each row shows the city name and its region.
 */
public class CitiesListAdapter extends BaseAdapter {
    private Context context;
    private List<LocalCityInfoModel> cities;

    public CitiesListAdapter(Context context, List<LocalCityInfoModel> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Returns the live list rather than a copy, so a caller can edit it and then call
     * notifyDataSetChanged.
     */
    public List<LocalCityInfoModel> getCities() {
        return cities;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LocalCityInfoModel city = cities.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(city.getCityName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(city.getRegion());
        return convertView;
    }
}
