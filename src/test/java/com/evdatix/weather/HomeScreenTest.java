package com.evdatix.weather;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evdatix.weather.activity.MainActivity;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.util.db.DBUtil;
import com.evdatix.weather.widget.IndexHorizontalScrollView;
import com.evdatix.weather.widget.NextDaysWeatherView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stub.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.server();
    }

    static MainActivity startAndLoad(Intent intent) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = activity.findViewById(R.id.ptr_root_layout);
                return page != null && page.getBackground() instanceof BitmapDrawable;
            }
        });
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int weatherRequests() {
        int count = 0;
        for (String request : server.requests()) {
            if (request.contains("WeatherService;woeids=[2161853]")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void homeShowsTheDefaultCitysWeather() throws Exception {
        MainActivity activity = startAndLoad(new Intent());
        View page = activity.findViewById(R.id.ptr_root_layout);
        assertEquals("深圳市", text(page, R.id.cityName_tv));
        assertEquals(" 28°", text(page, R.id.temperature_now_tv));
        assertEquals("Partly Cloudy", text(page, R.id.weather_description_tv));
        assertEquals("24° / 32°", text(page, R.id.temperature_low_and_high_tv));
        assertTrue(text(page, R.id.fw_updateweather_tv).startsWith("Updated "));
        ViewGroup hourly = (ViewGroup) ((ViewGroup) page.findViewById(R.id.hourly_weather_hlv)).getChildAt(0);
        assertEquals(8, hourly.getChildCount());
        assertTrue(text(hourly.getChildAt(0), R.id.hourly_tv).endsWith(":00"));
        IndexHorizontalScrollView nextDays = (IndexHorizontalScrollView) page.findViewById(R.id.next_days_hsv);
        assertTrue(nextDays.getChildAt(0) instanceof NextDaysWeatherView);
        GridView grid = (GridView) page.findViewById(R.id.mygridview);
        String[] details = {"Moderate", "SE", "70%", "High", "20%", "Suitable"};
        assertEquals(details.length, grid.getAdapter().getCount());
        for (int i = 0; i < details.length; i++) {
            assertEquals(details[i], grid.getAdapter().getItem(i));
        }
    }

    @Test
    public void pullToRefreshAndTheUpdateBroadcastFetchAgain() throws Exception {
        MainActivity activity = startAndLoad(new Intent());
        final int before = weatherRequests();
        ((PtrFrameLayout) activity.findViewById(R.id.ptr_root_layout)).autoRefresh(true);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weatherRequests() == before + 1;
            }
        });
        activity.sendBroadcast(new Intent("com.evdatix.weather.action.updateWeather"));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weatherRequests() == before + 2;
            }
        });
    }

    @Test
    public void positionExtraOpensThatPage() throws Exception {
        LocalCityInfoModel london = new LocalCityInfoModel();
        london.setCityName("London");
        london.setCityWoeid("44418");
        DBUtil.getInstance(RuntimeEnvironment.getApplication()).insertCityInfo(london);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(1, pager.getCurrentItem());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = pager.getChildAt(1) != null ? findPage(pager, "London") : null;
                return page != null && text(page, R.id.temperature_now_tv).endsWith("°");
            }
        });
    }

    static View findPage(ViewPager pager, String city) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (city.equals(text(page, R.id.cityName_tv))) {
                return page;
            }
        }
        return null;
    }
}
