/*
 * Shows one city's weather: current temperature and conditions, the day's low and high, hourly and
 * next-days forecasts, a six-cell detail grid and a downloaded background. Data arrives through
 * one Handler, and its message codes drive the flow. A cached or freshly fetched CityWeatherModel
 * comes in as 201 and fills every view, and its photo then starts a background download that
 * returns as 100; 200 takes a city's woeid to fetch weather, and 700 asks again for city info by
 * the first place's name. Loading starts in onResume through lazyLoad, and again on
 * pull-to-refresh or on an updateWeather broadcast. Fetched models are shared between fragments
 * through WeatherConstant.CITY_WEATHER_INFO_MAP, keyed by woeid.
 */
package com.evdatix.weather.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.weather.R;
import com.evdatix.weather.WeatherApplication;
import com.evdatix.weather.adapter.GridViewAdapater;
import com.evdatix.weather.adapter.HourlyAdapter;
import com.evdatix.weather.base.BaseFragment;
import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.model.CityInfo2Model;
import com.evdatix.weather.model.CityWeatherModel;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.other.MyPtrHandler;
import com.evdatix.weather.other.MyPtrRefresher;
import com.evdatix.weather.service.NoticeWeatherService;
import com.evdatix.weather.util.LogUtil;
import com.evdatix.weather.util.SharePreferencesUtil;
import com.evdatix.weather.util.WeatherUtil;
import com.evdatix.weather.util.db.DBUtil;
import com.evdatix.weather.widget.BaseView;
import com.evdatix.weather.widget.CustomFontTextView;
import com.evdatix.weather.widget.HorizontalListView;
import com.evdatix.weather.widget.IndexHorizontalScrollView;
import com.evdatix.weather.widget.MyGridView;
import com.evdatix.weather.widget.NextDaysWeatherView;
import com.evdatix.weather.widget.ObservableScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Fragment for one city; loading waits until both isPrepared and isVisible are true, and
 * bgDrawable marks the current view as already loaded.
 */
public class WeatherFragment extends BaseFragment {
    private static final String TAG = "WeatherFragment";
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private ObservableScrollView mSv_container;
    private TextView mUpdate_weather;

    //当前界面的布局
    private View view =null;
    /**
     * Set by message 100; while non-null, lazyLoad skips fetching, and onCreateView resets it for
     * each new view.
     */
    private Drawable bgDrawable=null;
    private TextView cityName_tv=null;
    private CustomFontTextView temperature_now_tv=null;
    private TextView weather_description_tv=null;
    private TextView temperature_low_and_high_tv=null;
    private IndexHorizontalScrollView indexHorizontalScrollView;
    private HorizontalListView hourly_weather_hlv=null;
    private HourlyAdapter hourlyAdapter=null;
    /**
     * The same list instance is handed to HourlyAdapter in initView, so updates clear and refill
     * it in place rather than replacing it.
     */
    private List<CityWeatherModel.CityWeatherForecastsItem> hourlies=new ArrayList<CityWeatherModel.CityWeatherForecastsItem>();
    private NextDaysWeatherView nextDaysWeatherView;
    /**
     * Refilled in place from each 201 reply and passed to a freshly built NextDaysWeatherView.
     */
    private List<CityWeatherModel.CityWeatherForecastsDayItem> nextDaysWeather=new ArrayList<CityWeatherModel.CityWeatherForecastsDayItem>();
    private MyGridView mygridview=null;
    private GridViewAdapater gridViewAdapater=null;
    /**
     * Six grid cells in a fixed order (UV, wind direction, humidity, visibility level, rain
     * chance, outing advice), shared with GridViewAdapater.
     */
    private List<String> gridListDataes=new ArrayList<String>();
    private float mCurrentY;
    private float mUpY;
    private float mFirstDown;
    private boolean isDrection=false;
    private BaseView mBaseView;
    private int mScreenHeight;
    private boolean isPrepared;
    private int position=0;

    /**
     * Stays 0 until initCityName reads it from the arguments or the model; lazyLoad uses it as the
     * cache key and as the woeid it requests.
     */
    private long woeid=0;
    private LocalCityInfoModel localCityInfoModel=null;
    private String cityName=null;
    private BroadcastMain broadcastMain;
    public WeatherFragment(){
    }
    /**
     * Stores the name and woeid in the arguments so that initCityName can read them back on each
     * resume; the model's woeid must parse as a long, or Long.parseLong throws
     * NumberFormatException.
     */
    public WeatherFragment(boolean isPrepared,LocalCityInfoModel localCityInfoModel){
        this.isPrepared=isPrepared;
        this.localCityInfoModel=localCityInfoModel;
        Bundle bundle=new Bundle();
        bundle.putString("cityName",localCityInfoModel.getCityName());
        bundle.putLong("woeid",Long.parseLong(localCityInfoModel.getCityWoeid()));
        setArguments(bundle);
    }
    /**
     * Sets no arguments and no model, so initCityName changes nothing and woeid stays 0 when
     * lazyLoad requests weather.
     */
    public WeatherFragment(boolean isPrepared,String cityName){
        this.isPrepared=isPrepared;
        this.cityName=cityName;
    }
    public LocalCityInfoModel getLocalCityInfoModel() {
        return localCityInfoModel;
    }

    /**
     * The woeid that refreshing requests: localCityInfoModel takes priority over the woeid from the
     * arguments. With neither set, "0" is requested.
     */
    private String getCityWoeid() {
        String cityWoeid="";
        if(localCityInfoModel!=null){
        cityWoeid=localCityInfoModel.getCityWoeid();
        }else{
            cityWoeid=woeid+"";
        }
        return cityWoeid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view=inflater.inflate(R.layout.fragment_weather,container,false);
        // A new view has no weather on it yet, so it loads again.
        bgDrawable=null;
        // isPrepared ends up true either way, so lazyLoad's first check passes once a view exists.
        if(!isPrepared){
            isPrepared=true;
        }
        // initView must run first, because initEvent uses mSv_container and
        // mPtrClassicFrameLayout, which initView looks up.
        initView(view);
        initEvent();
        return view;
    }

    private void initEvent() {
        mSv_container.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (scrollView == mSv_container) {
                }
            }
        });

        mPtrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the content is scrolled to its top, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 2000 ms delay, requests weather for getCityWoeid's woeid;
                // refreshComplete closes the header straight after the request is made, before any
                // reply reaches handler.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String cityWoeid=getCityWoeid();
                        Log.d(TAG,"cityWoeid==="+cityWoeid);
                        Log.e(TAG, "WeatherByWeoid2222222222");
                        WeatherUtil.getInstance().getWeatherByWeoid(cityWoeid,handler);
                        mPtrClassicFrameLayout.refreshComplete();
                    }
                }, 2000);
            }
        });

    }

    private void initView(View view) {
        // header
        mPtrClassicFrameLayout = (PtrClassicFrameLayout)view.findViewById(R.id.ptr_root_layout);
        // Tuning: pull resistance 1.7, refresh at 1.2 times the header height, refresh on release
        // because setPullToRefresh is false, and the header stays shown while refreshing.
        mPtrClassicFrameLayout.setResistance(1.7f);
        mPtrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrClassicFrameLayout.setDurationToClose(200);
        mPtrClassicFrameLayout.setDurationToCloseHeader(1000);
        mPtrClassicFrameLayout.setPullToRefresh(false);
        mPtrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        final MyPtrRefresher header = new MyPtrRefresher(getActivity());
        mPtrClassicFrameLayout.setHeaderView(header);
        mPtrClassicFrameLayout.addPtrUIHandler(new MyPtrHandler(WeatherApplication.getContext(),mPtrClassicFrameLayout));
        mSv_container = (ObservableScrollView)view.findViewById(R.id.sv_container);
        cityName_tv = (TextView)view.findViewById(R.id.cityName_tv);
        temperature_now_tv = (CustomFontTextView) view.findViewById(R.id.temperature_now_tv);
        weather_description_tv = (TextView) view.findViewById(R.id.weather_description_tv);
        temperature_low_and_high_tv = (TextView) view.findViewById(R.id.temperature_low_and_high_tv);
        hourly_weather_hlv = (HorizontalListView) view.findViewById(R.id.hourly_weather_hlv);
        mUpdate_weather = (TextView) view.findViewById(R.id.fw_updateweather_tv);
        indexHorizontalScrollView = (IndexHorizontalScrollView) view.findViewById(R.id.next_days_hsv);
        mygridview = (MyGridView) view.findViewById(R.id.mygridview);
        mygridview.setFocusable(false);
        // Both adapters get the field lists themselves, which is why later updates only clear,
        // refill and notify.
        hourlyAdapter=new HourlyAdapter(WeatherApplication.getContext(),hourlies);

        hourly_weather_hlv.setAdapter(hourlyAdapter);

        gridViewAdapater=new GridViewAdapater(WeatherApplication.getContext(),gridListDataes);
        mygridview.setAdapter(gridViewAdapater);
        // A model overrides cityName here; without one, the label shows whatever cityName already
        // holds, which is set only by the name-only constructor at this point.
        if(localCityInfoModel!=null){
            LogUtil.d(TAG, "localCityInfoModel==" + localCityInfoModel.toString());
            this.cityName=localCityInfoModel.getCityName();
            cityName_tv.setText(cityName);
            String region = localCityInfoModel.getRegion();

        }else{
            cityName_tv.setText(cityName);
        }
        // The receiver is registered when the first view is built and unregistered in onDestroy.
        if (broadcastMain == null) {
            broadcastMain = new BroadcastMain();
            //将BroadcastReceiver实例注册到系统中来，接收特定的消息
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.evdatix.weather.action.updateWeather");
            getContext().registerReceiver(broadcastMain, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initCityName must run before lazyLoad, which uses the woeid it sets as both the cache
        // key and the request parameter.
        initCityName();
        lazyLoad();
        LogUtil.e(TAG,"===============onResume / cityName: "+cityName);



    }

    private void initCityName() {
        Bundle bundle=getArguments();
        Log.e("aaaaaaaaaaaaaa",bundle+"bundle");
        // Arguments win over the model; with neither, cityName and woeid keep their current
        // values.
        if(bundle!=null){
            this.cityName=bundle.getString("cityName");
            this.woeid=bundle.getLong("woeid");
            Log.e("aaaaaaaaaaaaaa",cityName);
        }else if(this.localCityInfoModel!=null){
            this.cityName=this.localCityInfoModel.getCityName();
            this.woeid=Long.parseLong(this.localCityInfoModel.getCityWoeid());
        }
    }

    @Override
    protected void lazyLoad() {

        Log.e(TAG,"lazyLoad=======lazyLoad");
        // Nothing loads until a view has been created and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        // bgDrawable also serves as the loaded flag. Once message 100 sets it, later resumes of the
        // same view never fetch again, not even from the cache.
        if(this.bgDrawable==null) {
            // A cached model is sent through message 201 exactly like a network reply, so both
            // paths share one rendering code; on a miss, the woeid is requested, and that is 0 if
            // it was never set.
            Object obj = WeatherConstant.CITY_WEATHER_INFO_MAP.get(this.woeid);
            if (obj instanceof CityWeatherModel) {
                Log.d(TAG, "初始化天气");
                Message message = new Message();
                message.obj = obj;
                message.what = 201;
                handler.sendMessage(message);
            } else {
                Log.e(TAG, "localCityInfoModel========localCityInfoModel");
                Log.e(TAG, "WeatherByWeoid3333333333");
                WeatherUtil.getInstance().getWeatherByWeoid(String.valueOf(this.woeid), handler);
            }
        }
    }

    private void initData() {
        WeatherUtil.getInstance().getCityInfoByCityName(this.cityName,handler);


    }







    /**
     * 处理背景、城市和天气请求的结果
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes handled: 100 background drawable, 200 city info, 201 weather model, 400 error
            // text, 700 place lookup result; 401 and any other code are ignored.
            switch (msg.what){
                case 100:
                    //获取天气背景成功
                    bgDrawable=(Drawable) msg.obj;
                    // Without an inflated view the drawable is still stored, so lazyLoad treats
                    // loading as done.
                    if(bgDrawable!=null&&view!=null){
                        view.setBackground(bgDrawable);
                    }
                    break;
                case 200:
                    //获取城市信息，再按城市获取天气
                    LocalCityInfoModel cityInfoModel=(LocalCityInfoModel)msg.obj;
                    // A null city leaves the stored name on screen and fetches nothing.
                    if(cityInfoModel!=null){
                        cityName_tv.setText(cityInfoModel.getCityName());
                        Log.e(TAG,"WeatherByWeoid11111111111");
                        // Passes this same handler, so the weather reply comes back into
                        // handleMessage.
                        WeatherUtil.getInstance().getWeatherByWeoid(cityInfoModel.getCityWoeid(),this);
                    }else{
                        cityName_tv.setText(WeatherFragment.this.cityName);
                    }
                    break;
                case 401:
                    break;
                case 400:
                    //获取天气数据错误
                    String errorMsg=(String)msg.obj;
                    // msg.obj must be the error text as a String.
                    Toast.makeText(WeatherApplication.getContext(),errorMsg,Toast.LENGTH_SHORT).show();
                    break;
                case 201:
                    CityWeatherModel cityWeatherModel=(CityWeatherModel)msg.obj;
                    Log.e(TAG,"REQUEST_CITY_WEATHRE_SUCCESS=======REQUEST_CITY_WEATHRE_SUCCESS");
                    // Only the first weather entry is read; woeid 2502265 is neither cached nor
                    // shown, and every other woeid fills the views below.
                    if(cityWeatherModel.getWeathers().get(0).getWoeid()==2502265){
                        Log.e(TAG,"handleMessage: in=");

                    }else{
                        // Caching by woeid lets lazyLoad in any fragment for this city render it
                        // without fetching again.
                        WeatherConstant.CITY_WEATHER_INFO_MAP.put(cityWeatherModel.getWeathers().get(0).getWoeid(),cityWeatherModel);
                        // The database scan here only logs each stored city's name.
                        List<LocalCityInfoModel> localCityInfoModels=DBUtil.getInstance(WeatherApplication.getContext()).scanLocalCityInfo();
                        for (int i=0;i<localCityInfoModels.size();i++){
                            LocalCityInfoModel localCityInfoModel=localCityInfoModels.get(i);
                            Log.e(TAG,"handleMessage: localCityInfoModel1="+localCityInfoModel.getCityName());

                        }
                        Map<Long, Object> cityWeatherInfoMap=WeatherConstant.CITY_WEATHER_INFO_MAP;
                        Log.e(TAG,"handleMessage: cityWeatherInfoMap="+cityWeatherInfoMap.size());

                        Log.e(TAG,"handleMessage: cityName="+WeatherFragment.this.cityName+",现在温度="
                                +cityWeatherModel.getWeathers().get(0).getObservation().getTemperature().getNow());

                        //城市
                        int nowTemperature;
                        int temp=0;
                        int lowTemp=0;
                        int highTemp=0;
                        cityName_tv.setText(WeatherFragment.this.cityName);
                        CityWeatherModel.CityWeatherObservation observation = cityWeatherModel.getWeathers().get(0).getObservation();
                        CityWeatherModel.CityWeatherTemperature temperature = observation.getTemperature();
                        nowTemperature=temperature.getNow();
                        //现在温度
                        temp=(int)((nowTemperature-32)/1.8f);
                        temperature_now_tv.setText(" "+((nowTemperature-32)/1.8f>temp? temp+1: temp)+"°");

                        //天气描述
                        weather_description_tv.setText(observation.getConditionDescription());
                        //温度（摄氏度）（最低、最高）
                        lowTemp=(int)((temperature.getLow()-32)/1.8f);
                        // Low and high use the same round-up: a low of 50 gives 10.0 exactly and
                        // stays 10, while 51 gives 10.56 and becomes 11.
                        lowTemp=((temperature.getLow()-32)/1.8f>lowTemp)? lowTemp+1: lowTemp;
                        highTemp=(int)((temperature.getHigh()-32)/1.8f);
                        highTemp=((temperature.getHigh()-32)/1.8f>highTemp)? highTemp+1: highTemp;
                        String temperatureStr = String.format(WeatherApplication.getContext().getResources().getString(R.string.temperature_low_and_high),lowTemp,highTemp);
                        temperature_low_and_high_tv.setText(temperatureStr );
                        //设置更新天气信息
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH counts from 0, so 1 is added to get the usual month
                        // number.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        String min = null;
                        // Pads the minute to two digits, so minute 7 is shown as ":07" after the
                        // hour.
                        if (minute >=0 && minute <= 9) {
                            min="0"+minute;
                        } else {
                            min=""+minute;
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        String update_time = WeatherApplication.getContext().getResources().getString(R.string.update_newest_time);
                        String updateWeatherStr = stringBuffer.append(update_time).
                                append(Integer.toString(year) + "/") .
                                append(Integer.toString(month)+ "/").
                                append(Integer.toString(day)
                                    + "  " + Integer.toString(hour) ).
                                append(":" + min).toString();
                        //设置更新天气的时间
                        mUpdate_weather.setText(updateWeatherStr);
                        // Clearing and refilling, instead of assigning new lists, keeps the
                        // adapters bound to the same list objects.
                        if(hourlies.size()>0){
                            hourlies.clear();
                        }
                        //未来每小时的天气
                        hourlies.addAll(cityWeatherModel.getWeathers().get(0).getForecasts().getHourly());
                        //未来几天的天气
                        if(nextDaysWeather.size()>0){
                            nextDaysWeather.clear();
                        }
                        nextDaysWeather.addAll(cityWeatherModel.getWeathers().get(0).getForecasts().getDaily());

                        // A new view is built for each reply; removeAllViews keeps the scroll view
                        // holding only this single child.
                        nextDaysWeatherView = new NextDaysWeatherView(WeatherApplication.getContext(), nextDaysWeather, null) ;

                        indexHorizontalScrollView.removeAllViews();
                        indexHorizontalScrollView.addView(nextDaysWeatherView);
                        indexHorizontalScrollView.setNextDaysWeatherView(nextDaysWeatherView);

                        //更新网格的数据
                        if(gridListDataes.size() > 0) {
                            gridListDataes.clear();
                        }
                        // Cells are added in the order the grid expects, after clearing, so there
                        // are always exactly six.
                        gridListDataes.add(observation.getUvDescription());
                        gridListDataes.add(observation.getWindDirectionCode());
                        gridListDataes.add(observation.getHumidity()+"%");
                        // Visibility below 6 shows the low level and 6 or more shows the high
                        // level; a rain chance above 50 advises against going out, and exactly 50
                        // still advises going out.
                        gridListDataes.add(observation.getVisibility()<6? WeatherApplication.getContext().getResources().getString(R.string.visibility_level_low): WeatherApplication.getContext().getResources().getString(R.string.visibility_level_high));
                        gridListDataes.add(observation.getPrecipitationProbability()+"%");
                        gridListDataes.add(observation.getPrecipitationProbability()>50? WeatherApplication.getContext().getResources().getString(R.string.suitable_for_out_no): WeatherApplication.getContext().getResources().getString(R.string.suitable_for_out_yes));

                        //更新界面背景
                        int resolution=2;
                        // Index 2 needs a photo with at least three resolutions; without one the
                        // background stays as it is. The downloaded background comes back as
                        // message 100.
                        List<CityWeatherModel.CityWeatherPhoto> photos = cityWeatherModel.getWeathers().get(0).getPhotos();
                        if (photos != null && !photos.isEmpty() && photos.get(0).getResolutions().size() > resolution) {
                            String imageUrl = photos.get(0).getResolutions().get(resolution).getUrl();
                            LogUtil.e(TAG, "========= imageUrl: " + imageUrl);
                            WeatherUtil.getInstance().downLoadBackgroundFile(imageUrl, handler);
                        }

                        //更新 未来24小时的数据
                        if (null != hourlyAdapter) {
                            // Notified only after all lists have been refilled, so each adapter
                            // redraws once with complete data.
                            hourlyAdapter.notifyDataSetChanged();
                        }
                        if (null != gridViewAdapater) {
                            gridViewAdapater.notifyDataSetChanged();
                        }
                        //检测通知栏的显示
                        if(SharePreferencesUtil.getInstance(WeatherApplication.getContext(), "weather_settings").getBoolean("weather_notice", false)) {
                            WeatherApplication.getContext().startService(new Intent(WeatherApplication.getContext(), NoticeWeatherService.class));
                        }
                        Log.e(TAG,"handleMessage: end=======end");
                    }
                    break;
                case 700:
                    CityInfo2Model cityInfo2Model=(CityInfo2Model)msg.obj;

                    // Reads only the first place, so the place list must hold at least one entry
                    // or get(0) throws.
                    Log.i(TAG,"cityInfo2Model=="+cityInfo2Model.getQuery().getResults().getPlace().get(0).getName()
                            +","+cityInfo2Model.getQuery().getResults().getPlace().get(0).getWoeid());
                        WeatherUtil.getInstance().getCityInfoByCityName(cityInfo2Model.getQuery().getResults().getPlace().get(0).getName(), handler);
                    break;
            }
    }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the receiver is kept for the fragment's whole
        // life, not just one view.
        getContext().unregisterReceiver(broadcastMain);
    }

    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An updateWeather broadcast refreshes using the same woeid rule as pull-to-refresh,
            // and the reply arrives as a handler message.
            String cityWoeid = getCityWoeid();
            Log.d(TAG, "cityName_n==" + cityName + "cityWoeid_w===" + cityWoeid);
            Log.e(TAG, "WeatherByWeoid4444444444");
            WeatherUtil.getInstance().getWeatherByWeoid(cityWoeid, handler);

        }
    }
}
