/*
 * Shows the settings screen, whose two toggles save their state under weather_notice and
 * weather_update in the "weather_settings" preference store and start or stop the matching
 * services. initView wires the back, feedback and about rows to onClick and finds the toggles.
 * initData must run after it: it reads both saved flags, which are false when absent, shows them
 * on the toggles, and only then attaches the toggle listeners. The back row finishes this screen;
 * feedback and about each open their own activity.
 */
package com.evdatix.weather.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evdatix.weather.R;
import com.evdatix.weather.activity.secondary.AboutUsActivity;
import com.evdatix.weather.activity.secondary.FeedBackActivity;
import com.evdatix.weather.base.BaseActivity;
import com.evdatix.weather.service.AutoUpdateService;
import com.evdatix.weather.service.NoticeWeatherService;
import com.evdatix.weather.util.LogUtil;
import com.evdatix.weather.util.SharePreferencesUtil;
import com.evdatix.weather.widget.ToggleButton;

/**
 * 天气插件
 * <p/>
 * 设置界面
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private ToggleButton mMessage_tb, mNotice_tb, mUpdate_tb;
    private final String TAG = "SettingsActivity";

    @Override
    public int getLayoutID() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView() {
        findViewById(R.id.settings_back_to_cities_manager_iv).setOnClickListener(this);
        findViewById(R.id.setting_feedback_cisv).setOnClickListener(this);
        findViewById(R.id.setting_about_cisv).setOnClickListener(this);
        mNotice_tb = (ToggleButton) findViewById(R.id.setting_notice_tb);
        mUpdate_tb = (ToggleButton) findViewById(R.id.setting_update_tb);
    }

    /**
     * Each handler saves the new flag before it acts. Turning the notice toggle on starts
     * NoticeWeatherService, and turning it off cancels the notification posted under id 100. The
     * update toggle starts or stops AutoUpdateService.
     */
    private void initEvent() {
        mNotice_tb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) { // 通知栏天气
                    SharePreferencesUtil.getInstance(SettingsActivity.this, "weather_settings").put("weather_notice", true);
                    startService(new Intent(SettingsActivity.this, NoticeWeatherService.class));
                } else {
                    SharePreferencesUtil.getInstance(SettingsActivity.this, "weather_settings").put("weather_notice", false);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(100);  //取消通知栏数据

                }
            }
        });
        mUpdate_tb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                Log.d(TAG, "on===" + Boolean.toString(on));
                if (on) { // 自动更新
                    SharePreferencesUtil.getInstance(SettingsActivity.this, "weather_settings").put("weather_update", true);
                    startService(new Intent(SettingsActivity.this, AutoUpdateService.class));
                } else {
                    Log.d(TAG, "mUpdate_tb===off");
                    SharePreferencesUtil.getInstance(SettingsActivity.this, "weather_settings").put("weather_update", false);
                    stopService(new Intent(SettingsActivity.this, AutoUpdateService.class));
                }
            }
        });
    }

    @Override
    public void initData() {
        // Both reads default to false, so on first launch both toggles start off. mNotice_tb and
        // mUpdate_tb are set in initView, which must run first or the calls below throw
        // NullPointerException.
        boolean notice_boo = SharePreferencesUtil.getInstance(this, "weather_settings").getBoolean("weather_notice", false);
        boolean update_boo = SharePreferencesUtil.getInstance(this, "weather_settings").getBoolean("weather_update", false);
        LogUtil.d(TAG, "update_boo==" + Boolean.toString(update_boo));
        if (notice_boo) {
            mNotice_tb.setToggleOn();
        } else {
            mNotice_tb.setToggleOff();
        }
        if (update_boo) {
            mUpdate_tb.setToggleOn();
        } else {
            mUpdate_tb.setToggleOff();
        }
        // Listeners are attached only after the saved state is shown, so restoring the toggles
        // cannot write preferences back or start or stop a service.
        initEvent();
    }


    @Override
    public void onClick(View v) {
        // Handles clicks from the three rows registered in initView; any other view id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.settings_back_to_cities_manager_iv:  // 返回城市管理界面
                this.finish();
                break;
            case R.id.setting_feedback_cisv:
                // 跳转到意见反馈界面
                startActivity(new Intent(SettingsActivity.this, FeedBackActivity.class));
                break;
            case R.id.setting_about_cisv:  // 关于我们界面
                startActivity(new Intent(SettingsActivity.this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }
}
