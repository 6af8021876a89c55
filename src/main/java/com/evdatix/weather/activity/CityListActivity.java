/*
 * Shows the saved cities in a swipe-to-delete list and keeps that list in step with the local
 * database, a shared weather map and the main screen. initData loads rows from DBUtil into cities,
 * and reRequest asks WeatherUtil for weather for each city whose map entry is still only a name.
 * Those replies, and a city lookup started from onActivityResult, come back to handler, which
 * stores them and redraws the adapter. Adding or deleting a city writes the database first, then
 * updates the list and broadcasts the city or position as the params extra.
 */
package com.evdatix.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.evdatix.weather.R;
import com.evdatix.weather.adapter.SwipeMenuAdapter;
import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.model.CityWeatherModel;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.model.MessageItemModel;
import com.evdatix.weather.util.WeatherUtil;
import com.evdatix.weather.util.db.DBUtil;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are what codes for handler: 100 only asks the adapter to redraw, and 102 carries the
     * removed position in obj.
     */
    private final int LOAD_DB_DATA_SUCCESS = 100;
    private final int REMOVE_CITY_INFO_SUCCESS = 102;

    private final int REMOVE_CITY_INFO_FAILURE = 402;
    private static final int NOTIFY_DATASET_CHANGED = 149;
    private static final String TAG = CityListActivity.class.getSimpleName();
    private LRecyclerView mRecyclerView = null;
    private SwipeMenuAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<MessageItemModel> cities = new ArrayList<>();

    /**
     * PreviewHandler is static and reaches the activity through a WeakReference, so a queued
     * message does not keep the activity alive. It drops messages once the activity is gone or
     * finishing, and it acts only on what -2.
     */
    private PreviewHandler mPreviewHandler = new PreviewHandler(this);
    /**
     * Handler that notifies the adapter of data set changes
     */
    private static class PreviewHandler extends Handler {
        private WeakReference<CityListActivity> ref;

        PreviewHandler(CityListActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CityListActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case -2:
                        activity.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * Receives replies from WeatherUtil and messages from this class. It is created on the main
     * thread during construction, so every case may touch views and the adapter. Cases that change
     * data end by posting LOAD_DB_DATA_SUCCESS, so the redraw runs as a later message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String errorMsg;
            switch (msg.what) {
                case LOAD_DB_DATA_SUCCESS://加载首页天气信息
                    if (mDataAdapter != null) {
                        mDataAdapter.notifyDataSetChanged();
                    }
                    break;
                case 200://搜索单个城市信息获取成功
                    LocalCityInfoModel cityInfoModel = (LocalCityInfoModel) msg.obj;
                    // A duplicate is detected by comparing the woeid with every row already in the
                    // database. Adding the same city twice therefore only shows the
                    // the_city_has_been_added toast.
                    List<LocalCityInfoModel> localCityInfoModels = DBUtil.getInstance(CityListActivity.this).scanLocalCityInfo();
                    boolean isContains = false;
                    for (int i = 0; i < localCityInfoModels.size(); i++) {
                        if (cityInfoModel.getCityWoeid().equals(localCityInfoModels.get(i).getCityWoeid())) {
                            isContains = true;
                        }
                    }
                    if (!isContains) {
                        // The list, the map and the broadcast are updated only when the insert
                        // reports success, so a failed insert changes nothing on screen.
                        boolean isSuccess = DBUtil.getInstance(CityListActivity.this).insertCityInfo(cityInfoModel);
                        if (isSuccess) {
                            MessageItemModel item = new MessageItemModel();
                            item.setLocalCityInfo(cityInfoModel);
                            ArrayList<MessageItemModel> tempCities = new ArrayList<>();
                            tempCities.add(item);
                            // The item goes into the adapter and also into cities. reRequest walks
                            // cities, so without the second add the new city would not get its
                            // weather fetched.
                            mDataAdapter.addAlls(tempCities);
                            cities.add(item);
                            // Storing the city name as a String marks the entry as not yet loaded.
                            // reRequest fetches weather for exactly the woeids whose map value is
                            // a String, and case 201 later replaces that value with a
                            // CityWeatherModel.
                            WeatherConstant.CITY_WEATHER_INFO_MAP.put(Long.parseLong(cityInfoModel.getCityWoeid()), cityInfoModel.getCityName());
                            reRequest();
                            sendBroadcast(new Intent("com.evdatix.weather.action.addCity").putExtra("params", cityInfoModel));
                            // This is the anonymous handler's own method, so the redraw is queued
                            // after the current message finishes.
                            sendEmptyMessage(LOAD_DB_DATA_SUCCESS);
                        }
                    } else {
                        errorMsg = getResources().getString(R.string.the_city_has_been_added);
                        Toast.makeText(CityListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 201://首页单个城市详细天气信息获取成功
                    CityWeatherModel cityWeatherModel = (CityWeatherModel) msg.obj;
                    // The map is keyed by the woeid of the first entry in getWeathers().
                    // Overwriting the String placeholder stops reRequest from fetching this city
                    // again.
                    long woeid = cityWeatherModel.getWeathers().get(0).getWoeid();
                    WeatherConstant.CITY_WEATHER_INFO_MAP.put(woeid, cityWeatherModel);
                    sendEmptyMessage(LOAD_DB_DATA_SUCCESS);
                    break;
                // Cases 400 and 401 both carry a ready error text in obj and only show it as a
                // toast.
                case 400:
                    String errorMsg1 = (String) msg.obj;
                    Toast.makeText(CityListActivity.this, errorMsg1, Toast.LENGTH_SHORT).show();
                    break;
                case 401:
                    errorMsg = (String) msg.obj;
                    Toast.makeText(CityListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case REMOVE_CITY_INFO_SUCCESS://删除当前城市
                    // obj was boxed from the adapter position in onDel. By the time this runs, the
                    // database row and the list item are already gone, and the broadcast only
                    // tells listeners which position was removed.
                    int position = (int) msg.obj;
                    Log.e(TAG, "============== delete_position: " + position);
                    sendBroadcast(new Intent("com.evdatix.weather.action.removeCity").putExtra("params", position));
                    sendEmptyMessage(LOAD_DB_DATA_SUCCESS);
                    break;
                case REMOVE_CITY_INFO_FAILURE:
                    sendEmptyMessage(LOAD_DB_DATA_SUCCESS);
                    break;
            }
        }
    };

    /**
     * Synchronized on the activity; each woeid must parse as a long, or parseLong throws
     * NumberFormatException. For example, if cities holds woeids A and B and the map has a
     * CityWeatherModel for A but a name for B, only B is requested. Its reply arrives on handler
     * as what 201.
     */
    private synchronized void reRequest() {
        for (int i = 0; i < cities.size(); i++) {
            MessageItemModel itemModel = cities.get(i);
            String woeid = itemModel.getLocalCityInfo().getCityWoeid();
            Object obj = WeatherConstant.CITY_WEATHER_INFO_MAP.get(Long.parseLong(woeid));
            if (obj instanceof String) {
                WeatherUtil.getInstance().getWeatherByWeoid(woeid, handler);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_ll_activity);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        // Pull-to-refresh is turned off, so the list changes only through adds, deletes and
        // weather replies.
        mRecyclerView.setPullRefreshEnabled(false);
        findViewById(R.id.cities_manager_title_tv).setOnClickListener(this);
        findViewById(R.id.cities_manager_add_tv).setOnClickListener(this);
        findViewById(R.id.iv_citiesmanager_enter_settings).setOnClickListener(this);
        mDataAdapter = new SwipeMenuAdapter(this);

        // initData runs before setDataList, so the adapter is handed cities already filled from
        // the database.
        initData();
        Log.e(TAG, "onCreate: cities=" + cities.size());
        mDataAdapter.setDataList(cities);

        mDataAdapter.setOnDelListener(new SwipeMenuAdapter.onSwipeListener() {
            @Override
            public void onDel(int delete_position) {
                // Row 0 is refused with the location_the_city_cannot_delete message, so the first
                // entry can never be removed here.
                if (0 == delete_position) {
                    Toast.makeText(CityListActivity.this, getResources().getString(R.string.location_the_city_cannot_delete), Toast.LENGTH_SHORT).show();
                } else {
                    List<MessageItemModel> dataList = mDataAdapter.getDataList();
                    for (MessageItemModel model : dataList) {
                        Log.e("aaaa",model.getLocalCityInfo().getCityName()+"---"+model.getLocalCityInfo().getCityWoeid()+"---");
                    }
                    // The database row is deleted by woeid before the item leaves the list,
                    // because the woeid is read from the item at delete_position.
                    DBUtil.getInstance(CityListActivity.this).deleteCityBycityWoeid(mDataAdapter.getDataList().get(delete_position).getLocalCityInfo().getCityWoeid());
                    mDataAdapter.getDataList().remove(delete_position);
                    mDataAdapter.notifyItemRemoved(delete_position);
                    // Rows after the removed one shift up, so their range is rebound. For example,
                    // deleting position 2 of 5 leaves 4 items and rebinds positions 2 and 3 (count
                    // 4 - 2 = 2). Nothing is rebound when the last row was removed.
                    if(delete_position!=mDataAdapter.getDataList().size()){
                        mDataAdapter.notifyItemRangeChanged(delete_position,mDataAdapter.getDataList().size()-delete_position);
                    }

                    // Reporting through handler, rather than broadcasting here, runs the broadcast
                    // and the redraw after this callback returns.
                    Message message = new Message();
                    message.obj = delete_position;
                    message.what = REMOVE_CITY_INFO_SUCCESS;
                    handler.sendMessage(message);
                }
            }
        });

        // The RecyclerView is given the LRecyclerViewAdapter wrapper around the swipe adapter, not
        // the swipe adapter itself.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColor(getResources().getColor(R.color.white_empty))
                .build();
        mRecyclerView.addItemDecoration(divider);
        initEvent();
    }

    private void initEvent() {
        mDataAdapter.setOnSwipeMenuItemClickListener(new SwipeMenuAdapter.OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is passed to MainActivity as the position extra, and this
                // screen finishes instead of staying open behind it.
                Log.e(TAG, "onItemClick: position=" + position);
                Intent intent = new Intent(CityListActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                //传递数据
                bundle.putInt("position", position);
                //绑定数据
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        List<LocalCityInfoModel> localCityInfoModels = DBUtil.getInstance(this).scanLocalCityInfo();
        for (LocalCityInfoModel localCityInfoModel : localCityInfoModels) {
            MessageItemModel item = new MessageItemModel();
            item.setLocalCityInfo(localCityInfoModel);
            cities.add(item);
        }
        // Weather is requested right after loading, for the cities whose map value is still a
        // name. The first LOAD_DB_DATA_SUCCESS draws the rows before any reply arrives.
        reRequest();
        handler.sendEmptyMessage(LOAD_DB_DATA_SUCCESS);
    }

    /**
     * Notify data set change
     */
    private void notifyDataSetChanged() {
        // Within this class, this is reached only through PreviewHandler's what -2.
        mDataAdapter.ownNotifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cities_manager_title_tv:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.iv_citiesmanager_enter_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.cities_manager_add_tv:
                Log.i(TAG, "点击进入SearchCityActivity");
                // Request code 101 pairs with onActivityResult; SearchCityActivity answers with
                // result 200 and a city_name extra.
                startActivityForResult(new Intent(this, SearchCityActivity.class), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 200 result carries city_name; the 400 that the search screen's back button
        // returns is ignored here. The name is resolved by WeatherUtil, and the reply comes back
        // to handler as what 200.
        if (requestCode == 101 && resultCode == 200) {
            String cityName = data.getStringExtra("city_name");
            Log.i(TAG, "cityName==" + cityName);
            WeatherUtil.getInstance().getCityInfoByCityName(cityName, handler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts MainActivity explicitly and finishes, rather than only closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e(TAG, "onKeyDown: back=====back");
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
