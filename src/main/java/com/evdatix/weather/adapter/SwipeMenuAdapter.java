/*
 * Binds the city manager list. Each row shows a city's name and region from its MessageItemModel,
 * plus current weather read from WeatherConstant.CITY_WEATHER_INFO_MAP by the city's woeid.
 * Fahrenheit temperatures are rounded up to whole Celsius degrees. mDataList and mContext come
 * from ListBaseAdapter. The delete button and the content area pass the bound position to
 * listeners registered through setOnDelListener and setOnSwipeMenuItemClickListener.
 */
package com.evdatix.weather.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.weather.R;
import com.evdatix.weather.base.ListBaseAdapter;
import com.evdatix.weather.base.SuperViewHolder;
import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.model.CityWeatherModel;
import com.evdatix.weather.model.MessageItemModel;

/**
 * 天气插件
 * <p/>
 * 城市管理适配器
 */

public class SwipeMenuAdapter extends ListBaseAdapter<MessageItemModel> {
    private onSwipeListener mOnSwipeListener;
    private OnSwipeMenuItemClickListener mOnSwipeMenuItemClickListener;

    public SwipeMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_swipe;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {

        View contentView = holder.getView(R.id.swipe_content);
        Button btnDelete = holder.getView(R.id.btnDelete);

        // 城市名称
        TextView cities_manager_list_item_city_name_tv = holder.getView(R.id.cities_manager_item_city_name_tv);
        // 地区名称
        TextView cities_manager_list_item_country_tv = holder.getView(R.id.cities_manager_item_country_tv);
        // 实时天气图像
        ImageView cities_manager_item_now_wearther_img = holder.getView(R.id.cities_manager_item_now_wearther_img);
        // 实时温度
        TextView cities_manager_item_now_temperature_tv = holder.getView(R.id.cities_manager_item_now_temperature_tv);
        // 湿度与风向
        TextView cities_manager_item_humidity_and_winddirection_tv = holder.getView(R.id.cities_manager_item_humidity_and_winddirection_tv);
        // 最低与最高气温
        TextView cities_manager_item_low_and_high_tv = holder.getView(R.id.cities_manager_item_low_and_high_tv);

        MessageItemModel messageItem = mDataList.get(position);
        // 设置城市名称
        cities_manager_list_item_city_name_tv.setText(messageItem.getLocalCityInfo().getCityName());

        // 设置地区
        cities_manager_list_item_country_tv.setText(messageItem.getLocalCityInfo().getRegion());

        /**
         * 将天气信息转化为 页面需要的数据
         */
        Object obj = WeatherConstant.CITY_WEATHER_INFO_MAP.get(Long.parseLong(messageItem.getLocalCityInfo().getCityWoeid()));
        // Long.parseLong throws for a woeid that is null or not numeric. When no CityWeatherModel
        // is cached for the woeid, the weather views are cleared.
        if (obj != null && obj instanceof CityWeatherModel) {
            CityWeatherModel cityWeatherModel = (CityWeatherModel) obj;
            // Only the first entry of getWeathers is read, so a cached model with an empty
            // weathers list throws here.
            CityWeatherModel.CityWeatherObservation observation = cityWeatherModel.getWeathers().get(0).getObservation();
            // 天气图片
            cities_manager_item_now_wearther_img.setImageResource(WeatherConstant.WEATHER_ICON_MAP.get(observation.getConditionCode()));
            // 实时温度
            int nowTemperature = observation.getTemperature().getNow();
            float temp1= (nowTemperature - 32) / 1.8f;
            int temp2 = (int) ((nowTemperature - 32) / 1.8f);
            // Rounds up the same way as low and high below: 51 °F gives 10.56, truncated to 10,
            // shown as 11. The current temperature is shown as a bare number with no degree sign.
            cities_manager_item_now_temperature_tv.setText(new StringBuilder().append(temp1>temp2?(temp2+1):temp2).append("").toString());
            // 湿度和风向
            String humidity_and_winddirection = String.format(mContext.getResources().getString(R.string.city_manager_item_humidity_and_winddirection), observation.getHumidity(), "%", observation.getWindDirectionCode() + " " + observation.getWindSpeed());
            cities_manager_item_humidity_and_winddirection_tv.setText(humidity_and_winddirection);
            // 最低与最高温度
           float temp3= (observation.getTemperature().getLow() - 32) / 1.8f;
            int temp4 = (int) ((observation.getTemperature().getLow() - 32) / 1.8f);
            int low=temp3>temp4?(temp4+1):temp4 ;
           float temp5= (observation.getTemperature().getHigh() - 32) / 1.8f;
            int temp6 = (int) ((observation.getTemperature().getHigh() - 32) / 1.8f);
            int high=temp5>temp6?(temp6+1):temp6;
            // low and high fill the resource in that order. A low of 40 °F gives 4.44, shown as 5,
            // and a high of 61 °F gives 16.11, shown as 17.
            String temperatureStr = String.format(mContext.getResources().getString(R.string.temperature_low_and_high), low,high);
            cities_manager_item_low_and_high_tv.setText(temperatureStr);
        } else {
            // Emptying each view matters because row views are reused; without it this row would
            // keep the weather of the city previously bound to it.
            cities_manager_item_now_wearther_img.setImageDrawable(null);
            cities_manager_item_now_temperature_tv.setText("");
            cities_manager_item_humidity_and_winddirection_tv.setText("");
            cities_manager_item_low_and_high_tv.setText("");
        }

        // Both click handlers capture the position of this bind, and a delete click is ignored
        // while no listener is set.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        //点击事件
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the delete listener, this one is not null-checked.
                // setOnSwipeMenuItemClickListener must be called before any row content is
                // clicked, or the click throws NullPointerException.
                mOnSwipeMenuItemClickListener.onItemClick(position);
                Log.d("TAG", "onClick() called with: v = [" + v + "]");
            }
        });
    }

    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    // 点击城市条目
    public void setOnSwipeMenuItemClickListener(OnSwipeMenuItemClickListener onSwipeMenuItemClickListener) {
        this.mOnSwipeMenuItemClickListener = onSwipeMenuItemClickListener;
    }

    /**
     * Receives the position of the row whose delete button was pressed; the adapter itself does
     * not remove the item.
     */
    public interface onSwipeListener {
        void onDel(int pos);
    }

    public interface OnSwipeMenuItemClickListener {
        void onItemClick(int pos);
    }
}
