/*
 * Lets the user pick a city either from a tag cloud of names read from a string array resource or
 * from a keyword search. The chosen name goes back to the caller with result code 200 under the
 * city_name extra. A search shows a progress dialog and passes handler to
 * WeatherUtil.getCitiesInfoByCityName; the reply either swaps the tag panel for a result list or
 * shows a failure toast. Clearing the text restores the tag panel. The class also supplies the
 * progress dialog and toast helpers that IActivity declares.
 */
package com.evdatix.weather.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.weather.R;
import com.evdatix.weather.adapter.CitiesGridAdapter;
import com.evdatix.weather.adapter.CitiesListAdapter;
import com.evdatix.weather.base.BaseActivity;
import com.evdatix.weather.base.IActivity;
import com.evdatix.weather.base.IProgressDialog;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.util.IKeyboardUtils;
import com.evdatix.weather.util.IToast;
import com.evdatix.weather.util.PinYin.ControllerUtil;
import com.evdatix.weather.util.WeatherUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchCityActivity extends BaseActivity implements View.OnClickListener, IActivity {
    private static final String TAG = SearchCityActivity.class.getSimpleName();
    private ImageView mSearch_delete_word_iv;
    private EditText mSearch_city_et;
    private ListView mSearch_city_lv;
    private LinearLayout mSearch_city_gv_ll;
    private String errorMsg;
    /**
     * This is the what code the activity posts to itself from initData, and it only refreshes
     * citiesGridAdapter.
     */
    private final int LOAD_LOCAL_CITIES_SUCCESS = 1;
    private String[] mVals;
    private TagFlowLayout mFlowLayout = null;

    @Override
    public int getLayoutID() {
        return R.layout.activity_search_city;
    }

    private CitiesGridAdapter citiesGridAdapter = null;
    private List<String> cities = new ArrayList<>();
    /**
     * what 600 carries an ArrayList<LocalCityInfoModel> of search results and 200 the one match;
     * 601 marks a failed search or request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_LOCAL_CITIES_SUCCESS://显示本地城市信息
                    if (citiesGridAdapter != null) {
                        citiesGridAdapter.notifyDataSetChanged();
                    }
                    break;
                case 200://只有一个匹配的城市
                case 600://搜索历史城市输入框信息获取成功
                    // Results replace the tag panel: the grid container is hidden and the result
                    // list is shown.
                    mSearch_city_gv_ll.setVisibility(View.GONE);
                    mSearch_city_lv.setVisibility(View.VISIBLE);
                    // A single match in obj is wrapped in a one-element list so both cases feed
                    // the same adapter. This local cities shadows the String list field of the
                    // same name.
                    ArrayList<LocalCityInfoModel> cities = msg.what == 200 ? new ArrayList<>(Collections.singletonList((LocalCityInfoModel) msg.obj)) : (ArrayList<LocalCityInfoModel>) msg.obj;
                    closeKeyboard();
                    dismissProgressDialog();
                    // A new adapter is built for each reply, so earlier results are dropped rather
                    // than merged.
                    mCitiesListAdapter = new CitiesListAdapter(SearchCityActivity.this, cities);
                    mSearch_city_lv.setAdapter(mCitiesListAdapter);
                    break;
                case 601://搜索城市信息失败
                    errorMsg = "search city failure!";
                    Toast.makeText(SearchCityActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    // Clearing the failed keyword also hides the delete icon through the text
                    // watcher below.
                    mSearch_city_et.setText("");
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };
    private CitiesListAdapter mCitiesListAdapter;

    @Override
    public void initView() {
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search_city_searchbtn_tv).setOnClickListener(this);
        mSearch_city_lv = (ListView) findViewById(R.id.search_city_search_result_lv);
        mSearch_city_gv_ll = (LinearLayout) findViewById(R.id.search_city_gv_ll);

        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mSearch_delete_word_iv = (ImageView) findViewById(R.id.search_city_del_search_word_iv);
        mSearch_delete_word_iv.setOnClickListener(this);
        mSearch_city_et = (EditText) findViewById(R.id.search_city_input_et);
        citiesGridAdapter = new CitiesGridAdapter(this, cities);
        initEvent();
    }

    private void initEvent() {
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tags map to mVals by index, which relies on initData filling mVals from the same
                // array that the TagAdapter displays.
                String mVal = mVals[position];
                Intent intent = new Intent();
                intent.putExtra("city_name", mVal);
                setResult(200, intent);
                finish();
                return true;
            }
        });

        mSearch_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read from the adapter attached at the moment of the tap, so the tapped
                // row matches the latest search reply.
                List<LocalCityInfoModel> cities = ((CitiesListAdapter) parent.getAdapter()).getCities();
                LocalCityInfoModel localCityInfoModel = cities.get(position);
                String cityName = localCityInfoModel.getCityName();

                Intent intent = new Intent();
                intent.putExtra("city_name", cityName);
                setResult(200, intent);
                finish();
            }
        });

        mSearch_city_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so whitespace-only input hides the delete icon just
                // as empty input does.
                String search_word = mSearch_city_et.getText().toString().trim();
                if (TextUtils.isEmpty(search_word)) {
                    mSearch_delete_word_iv.setVisibility(View.GONE);
                } else {
                    mSearch_delete_word_iv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Also called again after the text is cleared, which rebuilds the tag adapter from the
        // array each time.
        mVals = getResources().getStringArray(R.array.array);

        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchCityActivity.this).inflate(R.layout.flowlayout_tv,
                                                                                              mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        handler.sendEmptyMessage(LOAD_LOCAL_CITIES_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                // Result 400 carries no data, and CityListActivity acts only on 200.
                setResult(400);
                finish();
                break;

            case R.id.search_city_searchbtn_tv:
                String keyword = mSearch_city_et.getText().toString().trim();
                // An empty or whitespace-only keyword stops here with a toast, before any dialog
                // or request.
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(this, "请输入城市名", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDefaultTitle();
                // The outcome arrives on handler as what 600/200 or 601, and every path dismisses
                // the dialog.
                WeatherUtil.getInstance().getCitiesInfoByCityName(keyword, handler);
                break;

            case R.id.search_city_del_search_word_iv:
                mSearch_city_et.setText("");
                // Reverses what a search reply did: the tags become visible and the result list is
                // hidden.
                mSearch_city_gv_ll.setVisibility(View.VISIBLE);
                mSearch_city_lv.setVisibility(View.GONE);
                initData();
                break;
            default:
                break;
        }
    }


    /**
     * 隐藏软键盘
     */
    private void closeKeyboard() {
        // Posted with zero delay, so the keyboard is closed after the current handler message
        // finishes rather than in the middle of it.
        ControllerUtil.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IKeyboardUtils.closeKeybord(context);
            }
        },0);
    }
    /**
     * 弹出软键盘
     */
    private void openKeyboard() {
        ControllerUtil.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IKeyboardUtils.openKeybord(context,mSearch_city_et);
            }
        },0);
    }

    private IProgressDialog mProgressDialog;

    @Override
    public boolean isDialogShowing() {
        // Returns false before the first show, since the dialog is only created then.
        return mProgressDialog != null ? mProgressDialog.isShowing() : false;
    }

    @Override
    public void showProgressDialog() {
        // One IProgressDialog is created on first use and reused for every later show.
        if (mProgressDialog == null) {
            mProgressDialog = new IProgressDialog(this);
        }
        mProgressDialog.show("");
    }

    @Override
    public void showProgressDialog(String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new IProgressDialog(this);
        }
        mProgressDialog.show(content);
    }

    @Override
    public void showProgressDefaultTitle() {
        // This loading-title variant is the one the search button calls before it starts a
        // request.
        showProgressDialog(getString(R.string.loading));
    }
    @Override
    public void dismissProgressDialog() {
        // Nothing happens when no dialog exists or it is already hidden, so the several reply
        // cases and onDestroy can all call this.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window it belongs to.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void showToast(@StringRes int resId) {
        // Resolves the resource, then follows the String overload's rules for empty text and
        // duration.
        showToast(getString(resId));
    }

    @Override
    public void showToast(@StringRes int resId, int duration) {
        showToast(getString(resId),duration);
    }

    @Override
    public void showToast(String title) {
        // Empty titles are dropped; the default duration passed to IToast is LENGTH_LONG.
        if (!TextUtils.isEmpty(title)) {
            showToast(title,IToast.LENGTH_LONG);
        }
    }

    @Override
    public void showToast(String title, int duration) {
        // Empty titles are skipped here as well, so callers that pass their own duration get the
        // same filter. The toast is made with the application context, not the activity.
        if (!TextUtils.isEmpty(title)) {
            IToast.makeText(getApplicationContext(), title, duration).show();
        }
    }
}
