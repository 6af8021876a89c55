/*
 * Drives MainActivity under Robolectric against the request-recording WeatherServer that
 * TestSupport supplies, and checks what the home pages show and how many weather requests they
 * cause. Each test starts from TestSupport.reset(). startAndLoad and loaded build an activity,
 * then spin the main looper through TestSupport.waitFor until the page background is a
 * BitmapDrawable, which these tests take as the end of the first load. Request counts come from
 * scanning server.requests() for a single-woeid marker. Pages are found among the ViewPager's
 * children by their city-name text.
 */
package com.evdatix.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evdatix.weather.activity.MainActivity;
import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.model.CityWeatherModel;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.service.NoticeWeatherService;
import com.evdatix.weather.util.SharePreferencesUtil;
import com.evdatix.weather.util.db.DBUtil;
import com.evdatix.weather.widget.IndexHorizontalScrollView;
import com.evdatix.weather.widget.NextDaysWeatherView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stub.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // server() also sets the weather.server system property for this sandbox, so it must run
        // before any activity is built.
        server = TestSupport.server();
    }

    /**
     * Package-visible so SettingsTest can reuse it. setup() takes the activity through create,
     * start, resume and visible before the wait for the first load begins.
     */
    static MainActivity startAndLoad(Intent intent) throws Exception {
        return loaded(Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
    }

    /**
     * Returns the same controller, so callers can keep driving its lifecycle (recreate, pause,
     * destroy) after the load. The wait fails with "timed out" if no BitmapDrawable background
     * appears within ten seconds.
     */
    private static ActivityController<MainActivity> loaded(ActivityController<MainActivity> controller) throws Exception {
        final MainActivity activity = controller.get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = activity.findViewById(R.id.ptr_root_layout);
                // A missing view or any other kind of background keeps waitFor looping.
                return page != null && page.getBackground() instanceof BitmapDrawable;
            }
        });
        return controller;
    }

    /**
     * An id that is absent under root gives a NullPointerException, and an id of a non-TextView
     * gives a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The no-argument form counts requests for woeid 2161853, whose cached weather the first test
     * also draws in its comparison chart.
     */
    private int weatherRequests() {
        return weatherRequests("2161853");
    }

    /**
     * Counts recorded requests whose text holds the marker for exactly this one woeid. The closing
     * bracket means a request listing several woeids does not match. For example, woeid 44418
     * gives the marker WeatherService;woeids=[44418].
     */
    private int weatherRequests(String woeid) {
        int count = 0;
        for (String request : server.requests()) {
            if (request.contains("WeatherService;woeids=[" + woeid + "]")) {
                count++;
            }
        }
        return count;
    }

    /**
     * NATIVE graphics makes Canvas drawing produce real pixels, so the two bitmaps compared below
     * differ whenever the charts draw differently.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsTheDefaultCitysWeather() throws Exception {
        MainActivity activity = startAndLoad(new Intent());
        // The running application must also be the instance that WeatherApplication hands out
        // statically.
        assertSame(activity.getApplication(), WeatherApplication.getWeatherApplication());
        View page = activity.findViewById(R.id.ptr_root_layout);
        assertEquals("深圳市", text(page, R.id.cityName_tv));
        assertEquals(" 28°", text(page, R.id.temperature_now_tv));
        assertEquals("Partly Cloudy", text(page, R.id.weather_description_tv));
        assertEquals("24° / 32°", text(page, R.id.temperature_low_and_high_tv));
        assertTrue(text(page, R.id.fw_updateweather_tv).startsWith("Updated "));
        // The hourly list's first child holds the cells. The test expects 8 of them, and the first
        // cell's hour label ends in :00.
        ViewGroup hourly = (ViewGroup) ((ViewGroup) page.findViewById(R.id.hourly_weather_hlv)).getChildAt(0);
        assertEquals(8, hourly.getChildCount());
        assertTrue(text(hourly.getChildAt(0), R.id.hourly_tv).endsWith(":00"));
        IndexHorizontalScrollView nextDays = (IndexHorizontalScrollView) page.findViewById(R.id.next_days_hsv);
        NextDaysWeatherView chart = (NextDaysWeatherView) nextDays.getChildAt(0);
        // A chart built from layout attributes draws empty, then from the setter as the page's does.
        NextDaysWeatherView inflated = new NextDaysWeatherView(activity, Robolectric.buildAttributeSet().build());
        drawn(inflated);
        inflated.setNextDaysWeather(((CityWeatherModel) WeatherConstant.CITY_WEATHER_INFO_MAP.get(2161853L))
                .getWeathers().get(0).getForecasts().getDaily());
        // Bitmap.sameAs compares size, config and every pixel, so the page's chart must match one
        // built from the same daily forecasts pixel for pixel.
        assertTrue(drawn(chart).sameAs(drawn(inflated)));
        GridView grid = (GridView) page.findViewById(R.id.mygridview);
        // Expected detail cells in adapter order. The count is checked first, so extra or missing
        // cells fail before the per-item loop.
        String[] details = {"Moderate", "SE", "70%", "High", "20%", "Suitable"};
        assertEquals(details.length, grid.getAdapter().getCount());
        for (int i = 0; i < details.length; i++) {
            assertEquals(details[i], grid.getAdapter().getItem(i));
        }
    }

    @Test
    public void pullToRefreshAndTheUpdateBroadcastFetchAgain() throws Exception {
        MainActivity activity = startAndLoad(new Intent());
        // Taken after the initial load, so the startup request is not counted.
        final int before = weatherRequests();
        ((PtrFrameLayout) activity.findViewById(R.id.ptr_root_layout)).autoRefresh(true);
        // The check uses equality, so a refresh that sends two requests never meets this wait, and
        // the test then times out.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weatherRequests() == before + 1;
            }
        });
        // Sent only after the refresh request has been counted, so the two triggers are not
        // confused.
        activity.sendBroadcast(new Intent("com.evdatix.weather.action.updateWeather"));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weatherRequests() == before + 2;
            }
        });
    }

    @Test
    public void pagesRebuiltOrRecreatedShowTheirWeatherAndRefreshOnce() throws Exception {
        // Cities are added before the activity is built, so the pager has pages for them and item
        // 2 can be selected below.
        addCity("London", "44418");
        addCity("Tokyo", "1118370");
        ActivityController<MainActivity> controller = loaded(Robolectric.buildActivity(MainActivity.class).setup());
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.main_viewpager);
        // Jumping to item 2 and back without animation moves page 0 out of the pager's kept pages
        // and back again, so its view can be built anew.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        waitForTemperature(pager, "深圳市");
        final int before = weatherRequests();
        final int tokyo = weatherRequests("1118370");
        controller.get().sendBroadcast(new Intent("com.evdatix.weather.action.updateWeather"));
        // Waits for both a Tokyo request and a default-city request, since the broadcast reaches
        // every page.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weatherRequests("1118370") > tokyo && weatherRequests() > before;
            }
        });
        // A short real-time pause gives a late duplicate time to reach the server. The exact count
        // then shows that the default page asked only once.
        Thread.sleep(300);
        assertEquals(before + 1, weatherRequests());

        // recreate() tears the activity down and builds a new one, so the pager must be looked up
        // again from the new activity.
        controller.recreate();
        pager = (ViewPager) controller.get().findViewById(R.id.main_viewpager);
        waitForTemperature(pager, "深圳市");
        final int again = weatherRequests();
        controller.get().sendBroadcast(new Intent("com.evdatix.weather.action.updateWeather"));
        // Only an increase is required here, which shows that the recreated activity still answers
        // the broadcast.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weatherRequests() > again;
            }
        });
    }

    @Test
    public void aReplyAfterTheHomeIsClosedIsTakenQuietly() throws Exception {
        // With weather_notice stored as true, the test expects the update's reply to start
        // NoticeWeatherService even after the activity is gone.
        SharePreferencesUtil.getInstance(RuntimeEnvironment.getApplication(), "weather_settings")
                .put("weather_notice", true);
        ActivityController<MainActivity> controller = loaded(Robolectric.buildActivity(MainActivity.class).setup());
        // Drops services started during setup, so the wait below sees only starts that follow the
        // broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        controller.get().sendBroadcast(new Intent("com.evdatix.weather.action.updateWeather"));
        // One idle dispatches the broadcast, so the request is under way before the activity is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is torn down while the reply is still pending. The test passes only if that
        // later reply starts the service without throwing.
        controller.pause().stop().destroy();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in the queue, so polling does not use it up.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
                return started != null && started.getComponent().getClassName().equals(NoticeWeatherService.class.getName());
            }
        });
    }

    /**
     * Writes straight into the database behind DBUtil, so it must run after reset() and before the
     * activity reads its city list.
     */
    private static void addCity(String name, String woeid) {
        LocalCityInfoModel city = new LocalCityInfoModel();
        city.setCityName(name);
        city.setCityWoeid(woeid);
        DBUtil.getInstance(RuntimeEnvironment.getApplication()).insertCityInfo(city);
    }

    /**
     * A page counts as loaded once its temperature text ends in a degree sign. While no current
     * child of the pager shows that city, findPage gives null and the wait goes on.
     */
    private static void waitForTemperature(final ViewPager pager, final String city) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = findPage(pager, city);
                return page != null && text(page, R.id.temperature_now_tv).endsWith("°");
            }
        });
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the view takes its own preferred size. A zero
     * width or height would make createBitmap throw.
     */
    private static Bitmap drawn(View view) {
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void positionExtraOpensThatPage() throws Exception {
        addCity("London", "44418");
        // Built with setup() instead of loaded(), because the wait below looks for the London page
        // itself.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(1, pager.getCurrentItem());
        waitForTemperature(pager, "London");
    }

    /**
     * Scans only the pager's current child views, in child order, which need not match item order,
     * and returns the first whose city name equals city, or null. Every child must hold a
     * cityName_tv TextView, or text() throws.
     */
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
