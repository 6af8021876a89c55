/*
 * Feeds a grid of weather detail cells. Each cell has an icon and a title chosen by its position,
 * and a description taken from the list at that position. getView reuses recycled cells through a
 * ViewHolder kept in the view's tag. getCount follows the list size, so the list order must match
 * the fixed position-to-title mapping in getView.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 天气插件
 *
 * GridView 适配器
 *
 */

public class GridViewAdapater extends BaseAdapter {

    private Context context;
    /**
     * The constructor always replaces this empty list with its argument, so passing null makes
     * getCount throw.
     */
    private List<String> list=new ArrayList<>();

    public GridViewAdapater(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the holder of the cell currently being bound and is shared by every call; it means
     * something only during a single getView call.
     */
    private ViewHolder viewHolder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the item layout's own root layout parameters are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.mygridview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        int icon;                       // 图标
        String grid_item_name;          // 标题
        // Positions 1 to 5 pick wind direction, humidity, visibility, rainfall probability and
        // sports. Position 0 and any position above 5 fall to default and get the ultraviolet icon
        // and title, so a seven-item list shows that pair twice.
        switch (position){
            case 1:
                icon=R.drawable.ic_suggestion_wd;
                grid_item_name= context.getResources().getString(R.string.wind_direction);
                break;
            case 2:
                icon=R.drawable.ic_suggestion_comf;
                grid_item_name= context.getResources().getString(R.string.humidity);
                break;
            case 3:
                icon=R.drawable.ic_suggestion_cw;
                grid_item_name= context.getResources().getString(R.string.visibility);
                break;
            case 4:
                icon=R.drawable.ic_suggestion_drsg;
                grid_item_name= context.getResources().getString(R.string.rainfall_probability);
                break;
            case 5:
                icon=R.drawable.ic_suggestion_sport;
                grid_item_name= context.getResources().getString(R.string.sports);
                break;
            default:
                icon=R.drawable.iconfont_baitianqing;
                grid_item_name= context.getResources().getString(R.string.ultraviolet_ray);
                break;
        }

        viewHolder.grid_item_icon.setImageResource(icon);
        viewHolder.grid_item_name_tv.setText(grid_item_name);
        viewHolder.grid_item_description_tv.setText(list.get(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView grid_item_icon;           //圆形
        TextView grid_item_name_tv;         // 名字
        TextView grid_item_description_tv;  // 描述
        public ViewHolder(View view) {
            grid_item_icon = (ImageView) view.findViewById(R.id.grid_item_icon);
            grid_item_name_tv = (TextView) view.findViewById(R.id.grid_item_name_tv);
            grid_item_description_tv = (TextView) view.findViewById(R.id.grid_item_description_tv);
        }
    }
}
