/*
 * Shows the about screen: initView finds the version label and wires the back arrow to finish, and
 * initData fills the label with the app's version name.
 */
package com.evdatix.weather.activity.secondary;

import android.view.View;
import android.widget.TextView;

import com.evdatix.weather.R;
import com.evdatix.weather.base.BaseActivity;
import com.evdatix.weather.util.IAppUtil;

/**
 * 天气插件
 *
 * 关于我们界面
 *
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mVersion_txt;

    @Override
    public int getLayoutID() {
        return R.layout.activity_settings_about_us;
    }

    @Override
    public void initView() {
        mVersion_txt = (TextView) findViewById(R.id.settings_about_version_txt);
        findViewById(R.id.about_back_to_settings_iv).setOnClickListener(this);
    }

    @Override
    public void initData() {
           String versionName = IAppUtil.getVersionName(context);
           // String.format puts the version name into the app_version string resource, so the name
           // appears only where that resource has a format placeholder.
           String displayTxt = String.format(getString(R.string.app_version), versionName);
           mVersion_txt.setText(displayTxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back_to_settings_iv:
                this.finish();
                break;
            default:
                break;
        }
    }
}
