/*
 * Shows one weather page per saved city in a ViewPager and keeps the pages in step with city
 * changes made elsewhere. onCreate fills fragments from DBUtil, builds the adapter over that same
 * list, opens the page given by the launch extra and registers cityReceiver. The receiver then
 * edits the list and asks the adapter to refresh.
 */
package com.evdatix.weather.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evdatix.weather.R;
import com.evdatix.weather.fragment.WeatherFragment;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.util.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: one WeatherFragment page per stored city, the page of the extra "position" first. Pages
 * follow the addCity and removeCity broadcasts of the city manager.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The adapter and the receiver share this list, and the adapter reads it on each call, so
     * edits show after notifyDataSetChanged.
     */
    private List<WeatherFragment> fragments = new ArrayList<WeatherFragment>();
    private FragmentPagerAdapter pagerAdapter;

    private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.evdatix.weather.action.addCity".equals(intent.getAction())) {
                // An added city's whole model arrives in the serializable extra, and its page is
                // appended at the end.
                fragments.add(new WeatherFragment(true, (LocalCityInfoModel) intent.getSerializableExtra("params")));
            } else {
                // For removal the extra is an int, so remove(int) drops the page at that list
                // index.
                fragments.remove(intent.getIntExtra("params", -1));
            }
            pagerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (LocalCityInfoModel city : DBUtil.getInstance(this).scanLocalCityInfo()) {
            fragments.add(new WeatherFragment(true, city));
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter names its fragments by this id, so keying on the city's
                // woeid keeps each fragment tied to its city when earlier pages are removed and
                // positions shift.
                return Long.parseLong(fragments.get(position).getLocalCityInfoModel().getCityWoeid());
            }

            @Override
            public int getItemPosition(Object object) {
                // Without this override every page counts as unchanged and a removed city's page
                // would stay. A fragment that is no longer in the list gets POSITION_NONE and is
                // dropped.
                int position = fragments.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }
        };
        ViewPager viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.main_cities_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CityListActivity.class));
            }
        });
        IntentFilter filter = new IntentFilter("com.evdatix.weather.action.addCity");
        filter.addAction("com.evdatix.weather.action.removeCity");
        // One receiver serves both actions and tells them apart only by checking for the add
        // action.
        registerReceiver(cityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(cityReceiver);
        super.onDestroy();
    }
}
