/*
 * Feeds a list of hourly forecast rows. Each row shows the hour of the item's observation time
 * followed by ":00", the icon that WeatherConstant.WEATHER_ICON_MAP maps from its condition code,
 * and its Fahrenheit temperature rounded up to whole Celsius degrees. Recycled rows are reused
 * through a ViewHolder stored in the view's tag.
 */
package com.evdatix.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.weather.R;
import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.model.CityWeatherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气插件
 * <p/>
 * 逐小时天气适配器
 */

public class HourlyAdapter extends BaseAdapter {
    private List<CityWeatherModel.CityWeatherForecastsItem> hourlies = new ArrayList<>();
    private Context context;

    public HourlyAdapter(Context context, List<CityWeatherModel.CityWeatherForecastsItem> hourlies) {
        this.context = context;
        this.hourlies = hourlies;
    }

    @Override
    public int getCount() {
        return hourlies.size();
    }

    @Override
    public Object getItem(int position) {
        return hourlies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by every getView call and valid only while one row is being bound.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hourly_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CityWeatherModel.CityWeatherForecastsItem hourly = hourlies.get(position);
        viewHolder.hourly_tv.setText(hourly.getObservationTime().getHour() + ":00");
        viewHolder.hourly_icon_img.setImageResource(WeatherConstant.WEATHER_ICON_MAP.get(hourly.getConditionCode()));

        // 华氏度转摄氏度,有小数部分时向上取整
        float temp1= (hourly.getTemperature().getNow() - 32) / 1.8f;
        // The cast truncates toward zero, so adding one only when the exact value is larger gives
        // the ceiling for either sign. 70 °F gives 21.11, truncated to 21, shown as 22°. 20 °F
        // gives -6.67, truncated to -6, which is not below the exact value, so -6° is shown.
        int temp2 = (int) ((hourly.getTemperature().getNow() - 32) / 1.8f);

        viewHolder.hourly_temperature_tv.setText(new StringBuilder().append(temp1>temp2?(temp2+1):temp2).append("°").toString());

        return convertView;
    }

    private class ViewHolder {
        public TextView hourly_tv, hourly_temperature_tv;
        public ImageView hourly_icon_img;

        public ViewHolder(View view) {
            hourly_tv = (TextView) view.findViewById(R.id.hourly_tv);
            hourly_icon_img = (ImageView) view.findViewById(R.id.hourly_icon_img);
            hourly_temperature_tv = (TextView) view.findViewById(R.id.hourly_temperature_tv);
        }
    }
}
