/*
 * Wraps a set of asynchronous HTTP lookups and delivers each result to a caller's Handler as a
 * Message. The lookups are: place search by text (a name or a "(lat,lon)" pair), weather by woeid,
 * and background image download. Each public method picks the request language from the default
 * locale and fills a URL template. It then registers a callback with the shared
 * AsyncHttpClientUtils client, and that callback parses the body with JSONObject or Gson. Every
 * outcome is reported as a Message whose what is a fixed per-method success or failure number and
 * whose obj is either the parsed model or a text. Callers tell results apart only by the what
 * value, so the numbers must stay distinct across methods that share a Handler.
 */
package com.evdatix.weather.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evdatix.weather.model.CityInfo1Model;
import com.evdatix.weather.model.CityInfo2Model;
import com.evdatix.weather.model.CityInfoPlaceModel;
import com.evdatix.weather.model.CityLocation;
import com.evdatix.weather.model.CityWeatherModel;
import com.evdatix.weather.model.CityWoied;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.util.net.AsyncHttpClientUtils;
import com.evdatix.weather.util.net.HttpCallBack;
import com.google.gson.Gson;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state. Each call creates its own callback and Message, so overlapping
 * requests on the same instance do not share data.
 */
public class WeatherUtil {

    private static final String TAG = WeatherUtil.class.getSimpleName();
    /**
     * Created lazily by getInstance and never cleared, so every caller after the first gets the
     * same object.
     */
    private static WeatherUtil instance = null;

    /**
     * The synchronized lock makes sure that first calls from several threads create only one
     * instance.
     */
    public static synchronized WeatherUtil getInstance() {
        if (instance == null) {
            instance = new WeatherUtil();
        }
        return instance;
    }

    /**
     * Looks up a place by text and reports only the first match. The handler gets what 200 with a
     * LocalCityInfoModel in obj. It gets what 400 when the query returns no rows or the JSON
     * cannot be read, and then obj is the text "no data!". On an HTTP failure it also gets what
     * 400, with the error body in obj.
     */
    public void getCityInfoByCityName(String cityName, final Handler handler) {
        String URL;
        // Only the country code "cn" selects "zh-CN"; every other code selects "en". For example,
        // a default locale of zh_TW gives "tw" and so an English query. An empty country also
        // falls through to "en".
        String country = Locale.getDefault().getCountry().toLowerCase();
        if ("cn".equals(country)) {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '%s' and lang = '%s'&format=json&callback=",
                    cityName, "zh-CN");
        } else {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '%s' and lang = '%s'&format=json&callback=",
                    cityName, "en");
        }
        Log.e(TAG, "getCityInfoByCityName: ssssssssss=ssssssssss");
        // The request returns at once. The Message is delivered later, from onSuccess or
        // onFailure, to whatever thread owns the handler.
        AsyncHttpClientUtils.getInstance().get(URL, new HttpCallBack<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String response) {
                // One Message is filled by exactly one of the branches below, and it is then sent
                // once at the end.
                Message message = new Message();
                Log.e(TAG, "onSuccess: onSuccess===onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject queryjson = jsonObject.getJSONObject("query");
                    // The count decides how the rest of the body is read. With count 1, the place
                    // is parsed as a single object through CityInfo1Model. With count 3, it is
                    // parsed as a list through CityInfo2Model, and only element 0 is used.
                    int count = queryjson.getInt("count");
                    Gson gson = new Gson();
                    if (count == 1) {
                        LocalCityInfoModel localCityInfoModel = new LocalCityInfoModel();
                        CityInfo1Model cityInfo1Model = gson.fromJson(response, CityInfo1Model.class);
                        localCityInfoModel.setCityName(cityInfo1Model.getQuery().getResults().getPlace().getName());
                        // Country and admin1 are optional in the response. When they are absent,
                        // the model's country and province fields are simply left unset.
                        if (cityInfo1Model.getQuery().getResults().getPlace().getCountry() != null) {
                            localCityInfoModel.setCountryName(cityInfo1Model.getQuery().getResults().getPlace().getCountry().getContent());
                        }
                        localCityInfoModel.setCityWoeid(cityInfo1Model.getQuery().getResults().getPlace().getWoeid());
                        if (cityInfo1Model.getQuery().getResults().getPlace().getAdmin1() != null) {
                            localCityInfoModel.setProvinceName(cityInfo1Model.getQuery().getResults().getPlace().getAdmin1().getContent());
                        }
                        message.obj = localCityInfoModel;
                        message.what = 200;
                    } else if (count > 1) {
                        LocalCityInfoModel localCityInfoModel = new LocalCityInfoModel();
                        CityInfo2Model cityInfo2Model = gson.fromJson(response, CityInfo2Model.class);
                        // With several matches, this takes the first place in the order the
                        // service returned and ignores the rest.
                        localCityInfoModel.setCityName(cityInfo2Model.getQuery().getResults().getPlace().get(0).getName());
                        if (cityInfo2Model.getQuery().getResults().getPlace().get(0).getCountry() != null) {
                            localCityInfoModel.setCountryName(cityInfo2Model.getQuery().getResults().getPlace().get(0).getCountry().getContent());
                        }
                        localCityInfoModel.setCityWoeid(cityInfo2Model.getQuery().getResults().getPlace().get(0).getWoeid());
                        if (cityInfo2Model.getQuery().getResults().getPlace().get(0).getAdmin1() != null) {
                            localCityInfoModel.setProvinceName(cityInfo2Model.getQuery().getResults().getPlace().get(0).getAdmin1().getContent());
                        }
                        message.obj = localCityInfoModel;
                        Log.d(TAG, " message.obj =" + localCityInfoModel);
                        message.what = 200;
                    } else {
                        Log.e(TAG, "no data!: no data!===no data!");
                        message.obj = "no data!";
                        message.what = 400;
                    }
                } catch (JSONException e) {
                    message.obj = "no data!";
                    Log.e(TAG, "no REQUEST_CITYINFO_FAILURE!: no REQUEST_CITYINFO_FAILURE!===no REQUEST_CITYINFO_FAILURE!");
                    message.what = 400;
                }
                // Sent on every path that got through the try, including the "no data!" cases.
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, String errorResponse) {
                Message message = new Message();
                // errorResponse is passed through as it is, so obj may be whatever the client
                // supplied, including null.
                message.obj = errorResponse;
                message.what = 400;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Does the same lookup and the same first-match selection as getCityInfoByCityName. It reports
     * what 800 on success and 801 on every failure, so one handler can tell this request apart
     * from the other lookup.
     */
    public void getCityInfoByReCityName(String cityName, final Handler handler) {
        String URL;
        String country = Locale.getDefault().getCountry().toLowerCase();
        if ("cn".equals(country)) {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '%s' and lang = '%s'&format=json&callback=",
                    cityName, "zh-CN");
        } else {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '%s' and lang = '%s'&format=json&callback=",
                    cityName, "en");
        }
        // Logs the city name and the full URL built from the locale choice above.
        Log.e(TAG, "getCityInfoByReCityName: cityName=" + cityName + ",URL=" + URL);
        AsyncHttpClientUtils.getInstance().get(URL, new HttpCallBack<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String response) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject queryjson = jsonObject.getJSONObject("query");
                    // As in the other lookup, a count of 1 means a single place object and a
                    // larger count means a list whose first entry is used.
                    int count = queryjson.getInt("count");
                    Gson gson = new Gson();
                    if (count == 1) {
                        LocalCityInfoModel localCityInfoModel = new LocalCityInfoModel();
                        CityInfo1Model cityInfo1Model = gson.fromJson(response, CityInfo1Model.class);
                        localCityInfoModel.setCityName(cityInfo1Model.getQuery().getResults().getPlace().getName());
                        if (cityInfo1Model.getQuery().getResults().getPlace().getCountry() != null) {
                            localCityInfoModel.setCountryName(cityInfo1Model.getQuery().getResults().getPlace().getCountry().getContent());
                        }
                        localCityInfoModel.setCityWoeid(cityInfo1Model.getQuery().getResults().getPlace().getWoeid());
                        if (cityInfo1Model.getQuery().getResults().getPlace().getAdmin1() != null) {
                            localCityInfoModel.setProvinceName(cityInfo1Model.getQuery().getResults().getPlace().getAdmin1().getContent());
                        }
                        message.obj = localCityInfoModel;
                        message.what = 800;
                    } else if (count > 1) {
                        LocalCityInfoModel localCityInfoModel = new LocalCityInfoModel();
                        CityInfo2Model cityInfo2Model = gson.fromJson(response, CityInfo2Model.class);
                        localCityInfoModel.setCityName(cityInfo2Model.getQuery().getResults().getPlace().get(0).getName());
                        if (cityInfo2Model.getQuery().getResults().getPlace().get(0).getCountry() != null) {
                            localCityInfoModel.setCountryName(cityInfo2Model.getQuery().getResults().getPlace().get(0).getCountry().getContent());
                        }
                        localCityInfoModel.setCityWoeid(cityInfo2Model.getQuery().getResults().getPlace().get(0).getWoeid());
                        if (cityInfo2Model.getQuery().getResults().getPlace().get(0).getAdmin1() != null) {
                            localCityInfoModel.setProvinceName(cityInfo2Model.getQuery().getResults().getPlace().get(0).getAdmin1().getContent());
                        }
                        message.obj = localCityInfoModel;
                        Log.d(TAG, " message.obj =" + localCityInfoModel);
                        message.what = 800;
                    } else {
                        // A count of 0 or below gives 801 with "no data!", which is the same code
                        // a parse error or HTTP failure gives.
                        message.obj = "no data!";
                        message.what = 801;
                    }
                } catch (JSONException e) {
                    message.obj = "no data!";
                    message.what = 801;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, String errorResponse) {
                Message message = new Message();
                message.obj = errorResponse;
                message.what = 801;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Returns all matches for the text. With exactly one match, the handler gets what 200 with a
     * single LocalCityInfoModel, not a list. With several matches, it gets what 600 with an
     * ArrayList of LocalCityInfoModel. Every failure gives 601. A handler that listens for 600
     * must therefore also handle 200 to see one-match results.
     */
    public void getCitiesInfoByCityName(String cityName, final Handler handler) {
        String URL;
        String country = Locale.getDefault().getCountry().toLowerCase();
        if ("cn".equals(country)) {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '%s' and lang = '%s'&format=json&callback=",
                    cityName, "zh-CN");
        } else {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '%s' and lang = '%s'&format=json&callback=",
                    cityName, "en");
        }
        AsyncHttpClientUtils.getInstance().get(URL, new HttpCallBack<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String response) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject queryjson = jsonObject.getJSONObject("query");
                    int count = queryjson.getInt("count");
                    Gson gson = new Gson();
                    // The single-match branch repeats getCityInfoByCityName exactly, including its
                    // what value of 200.
                    if (count == 1) {
                        LocalCityInfoModel localCityInfoModel = new LocalCityInfoModel();
                        CityInfo1Model cityInfo1Model = gson.fromJson(response, CityInfo1Model.class);
                        localCityInfoModel.setCityName(cityInfo1Model.getQuery().getResults().getPlace().getName());
                        if (cityInfo1Model.getQuery().getResults().getPlace().getCountry() != null) {
                            localCityInfoModel.setCountryName(cityInfo1Model.getQuery().getResults().getPlace().getCountry().getContent());
                        }
                        localCityInfoModel.setCityWoeid(cityInfo1Model.getQuery().getResults().getPlace().getWoeid());
                        if (cityInfo1Model.getQuery().getResults().getPlace().getAdmin1() != null) {
                            localCityInfoModel.setProvinceName(cityInfo1Model.getQuery().getResults().getPlace().getAdmin1().getContent());
                        }
                        message.obj = localCityInfoModel;
                        message.what = 200;
                    } else if (count > 1) {
                        // Builds one LocalCityInfoModel per returned place, keeping the service's
                        // order. For example, three places give a list of size 3.
                        ArrayList<LocalCityInfoModel> cities = new ArrayList<>();
                        CityInfo2Model cityInfo2Model = gson.fromJson(response, CityInfo2Model.class);
                        List<CityInfoPlaceModel> cityInfoPlaceModels = cityInfo2Model.getQuery().getResults().getPlace();
                        for (int i = 0; i < cityInfoPlaceModels.size(); i++) {
                            LocalCityInfoModel localCityInfoModel = new LocalCityInfoModel();
                            localCityInfoModel.setCityName(cityInfo2Model.getQuery().getResults().getPlace().get(i).getName());
                            localCityInfoModel.setCityWoeid(cityInfo2Model.getQuery().getResults().getPlace().get(i).getWoeid());
                            if (cityInfo2Model.getQuery().getResults().getPlace().get(i).getCountry() != null) {
                                localCityInfoModel.setCountryName(cityInfo2Model.getQuery().getResults().getPlace().get(i).getCountry().getContent());
                            }
                            // The province comes from admin1 when present, or else from admin2. If
                            // both are absent it stays unset. Only this method uses the admin2
                            // fallback.
                            if (cityInfo2Model.getQuery().getResults().getPlace().get(i).getAdmin1() != null) {
                                localCityInfoModel.setProvinceName(cityInfo2Model.getQuery().getResults().getPlace().get(i).getAdmin1().getContent());
                            } else if (cityInfo2Model.getQuery().getResults().getPlace().get(i).getAdmin2() != null) {
                                localCityInfoModel.setProvinceName(cityInfo2Model.getQuery().getResults().getPlace().get(i).getAdmin2().getContent());
                            }
                            cities.add(localCityInfoModel);
                        }
                        message.obj = cities;
                        message.what = 600;
                    } else {
                        // A count of 0 gives 601 with the fixed text "no data!".
                        message.obj = "no data!";
                        message.what = 601;
                    }
                } catch (JSONException e) {
                    // Unlike the two lookups above, obj here carries the exception's message text,
                    // not "no data!".
                    message.obj = e.getMessage();
                    message.what = 601;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, String errorResponse) {
                Message message = new Message();
                message.obj = errorResponse;
                message.what = 601;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches current weather for a woeid string. The result is what 201 with a CityWeatherModel,
     * or what 401 with an error text or body. The woeid is inserted between the square brackets of
     * the resource path, and the language follows the same "cn" rule as the place lookups.
     */
    public void getWeatherByWeoid(String weoid, final Handler handler) {
        Log.e(TAG, "weoid=============weoid: " + weoid);
        String URL;
        String country = Locale.getDefault().getCountry().toLowerCase();
        if ("cn".equals(country)) {
            URL = String.format("https://www.yahoo.com/news/_td/api/resource/WeatherService;woeids=[%s]?bkt=[\"news-d-202\",\"news-d-171\"]&lang=%s&device=desktop&feature=cacheContentCanvas,videoDocking,canvass,newContentAttribution,livecoverage,featurebar,deferModalCluster,specRetry,sidepic,canvassPresence&intl=us&partner=none&region=US&site=fp&tz=Asia/Taipei&ver=2.0.4851003&returnMeta=true",
                    weoid, "zh-CN");
        } else {
            URL = String.format("https://www.yahoo.com/news/_td/api/resource/WeatherService;woeids=[%s]?bkt=[\"news-d-202\",\"news-d-171\"]&lang=%s&device=desktop&feature=cacheContentCanvas,videoDocking,canvass,newContentAttribution,livecoverage,featurebar,deferModalCluster,specRetry,sidepic,canvassPresence&intl=us&partner=none&region=US&site=fp&tz=Asia/Taipei&ver=2.0.4851003&returnMeta=true",
                    weoid, "en");
        }
        Log.e(TAG, "URL=" + URL);
        AsyncHttpClientUtils.getInstance().get(URL, new HttpCallBack<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String response) {
                Message message = new Message();
                try {
                    // When the body is null or empty, no branch sets the Message. The handler then
                    // still receives it, with what 0 and obj null.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getString returns the JSON text of the "data.weathers" value. A missing
                        // "data" or "weathers" key throws JSONException, which gives 401.
                        String weathers = data.getString("weathers");
                        String newWeathers = "{\"weathers\":" + weathers + "}";//wrap the weathers array so it maps onto CityWeatherModel
                        Gson gson = new Gson();
                        CityWeatherModel cityWeatherModel = gson.fromJson(newWeathers, CityWeatherModel.class);
                        // Success needs only a non-null model. No field inside it is checked
                        // before what 201 is reported.
                        if (cityWeatherModel != null) {
                            message.obj = cityWeatherModel;
                            LogUtil.d(TAG, "HandlerConstant=========HandlerConstant");
                            message.what = 201;
                        } else {
                            message.obj = "get weather error!";
                            message.what = 401;
                            LogUtil.d(TAG, "get weather error=========get weather error");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body reports what 401 with the exception message as obj.
                    message.obj = e.getMessage();
                    message.what = 401;
                }
                // Logs the final what value. On the empty-body path this shows 0.
                LogUtil.d(TAG, "message====" + message.what);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, String errorResponse) {
                Message message = new Message();
                // HTTP failure uses the same 401 as a parse error, with the raw error body as obj.
                message.obj = errorResponse;
                message.what = 401;
                LogUtil.d(TAG, "REQUEST_CITY_WEATHER_FAILURE====" + message.what);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Downloads an image as raw bytes and reports what 100 with a Drawable, or what 300 with a
     * text that includes the status code. A null or empty imageUrl falls back to the fixed image
     * URL below.
     */
    public void downLoadBackgroundFile(String imageUrl, final Handler handler) {
        final String URL = TextUtils.isEmpty(imageUrl) ?
                "https://s.yimg.com/un/api/res/1.2/gPg8ZJoDq5fNnfN445cUhg--/YXBwaWQ9eW13ZWF0aGVyO2NjPTg2NDAwO3E9ODA7cm90YXRlPTA7Zmk9ZmlsbDt3PTQ4MDtoPTgwMDtmcj0w/http://farm8.staticflickr.com/7319/12786489584_6dfe550d44_o.jpg"
                :
                imageUrl;
        // downFile passes the bytes to a BinaryHttpResponseHandler, and its onSuccess and
        // onFailure run as callbacks like the string requests above.
        AsyncHttpClientUtils.getInstance().downFile(URL, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                Message message = new Message();
                // Any success status other than 200 is reported as a failure. For example, 204
                // gives what 300 and obj "load background image failure! statusCode: 204".
                if (statusCode == 200) {
                    ByteArrayInputStream is = new ByteArrayInputStream(binaryData);
                    // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                    // image. In that case the message still carries what 100, with a drawable
                    // wrapping that null bitmap.
                    Drawable bgDrawable = bitmap2Drawable(BitmapFactory.decodeStream(is));
                    message.obj = bgDrawable;
                    message.what = 100;
                } else {
                    message.obj = "load background image failure! statusCode: " + statusCode;
                    message.what = 300;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Message message = new Message();
                // The same text format is used as the non-200 success case, so the handler cannot
                // tell the two apart by obj alone.
                message.obj = "load background image failure! statusCode: " + statusCode;
                message.what = 300;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Wraps the bitmap without passing Resources, so the drawable gets no display density from the
     * device.
     */
    private Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * 根据经纬度获取城市woeid
     * <p/>
     * (维度,经度)
     *
     * @param cityLocation
     */
    public void getWeoidByLocation(final CityLocation cityLocation, final Handler handler) {
        // Searches places by coordinates. It reports what 700 with a CityWoied, or what 701 with
        // an error text. cityLocation must not be null, because toString is called on it here.
        Log.e(TAG, "getWeoidByLocation: cityLocation=" + cityLocation.toString());
        String URL;
        String country = Locale.getDefault().getCountry().toLowerCase();
        if ("cn".equals(country)) {
            // The coordinates are formatted with %s into the text "(lat,lon)". For example, a
            // latitude of 39.9 and a longitude of 116.4 give text = '(39.9,116.4)'.
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '(%s,%s)' and lang = '%s'&format=json&callback=",
                    cityLocation.getLatitude(), cityLocation.getLongitude(), "zh-CN");
        } else {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '(%s,%s)' and lang = '%s'&format=json&callback=",
                    cityLocation.getLatitude(), cityLocation.getLongitude(), "en");
        }
        LogUtil.i(TAG, "URL=" + URL);
        AsyncHttpClientUtils.getInstance().get(URL, new HttpCallBack<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String response) {
                Message message = new Message();
                try {
                    LogUtil.e(TAG, "=============onSuccess statusCode: " + statusCode + " / response: " + response);
                    // An empty body leaves the Message unset, so the handler receives what 0 with
                    // obj null.
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // The whole body is mapped onto CityWoied without reading "count" first,
                        // unlike the name lookups. How one match and several matches are told
                        // apart is therefore left to CityWoied.
                        CityWoied cityWoied = gson.fromJson(response, CityWoied.class);
                        if (cityWoied != null) {
                            message.obj = cityWoied;
                            message.what = 700;
                        } else {
                            message.obj = "get location error!";
                            message.what = 701;
                        }
                    }
                } catch (Exception e) {
                    message.obj = e.getMessage();
                    message.what = 701;
                    LogUtil.e(TAG, "=============onSuccess Exception: " + statusCode + " / Exception: " + response);
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, String errorResponse) {
                LogUtil.e(TAG, "=============onFailure statusCode: " + statusCode + " / response: " + errorResponse);
                Message message = new Message();
                // An HTTP failure gives 701 with the raw error body as obj.
                message.obj = errorResponse;
                message.what = 701;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 根据经纬度获取城市woeid
     * <p/>
     * (维度,经度)
     *
     * @param cityLocation
     */
    public void getWeoidByReLocation(final CityLocation cityLocation, final Handler handler) {
        // Does the same coordinate search as getWeoidByLocation, with the same empty-body and
        // error handling, but reports what 900 and 901. Its log lines carry the getWeoidByLocation
        // label, so only the what value shows which method answered.
        Log.e(TAG, "getWeoidByLocation: cityLocation=" + cityLocation.toString());
        String URL;
        String country = Locale.getDefault().getCountry().toLowerCase();
        if ("cn".equals(country)) {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '(%s,%s)' and lang = '%s'&format=json&callback=",
                    cityLocation.getLatitude(), cityLocation.getLongitude(), "zh-CN");
        } else {
            URL = String.format("https://query.yahooapis.com/v1/public/yql?q=select woeid,name,country,locality1,admin1,admin2 from geo.places where text = '(%s,%s)' and lang = '%s'&format=json&callback=",
                    cityLocation.getLatitude(), cityLocation.getLongitude(), "en");
        }
        LogUtil.i(TAG, "URL=" + URL);
        AsyncHttpClientUtils.getInstance().get(URL, new HttpCallBack<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String response) {
                Message message = new Message();
                try {
                    LogUtil.e(TAG, "=============onSuccess statusCode: " + statusCode + " / response: " + response);
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // Parses the whole body into CityWoied in the same way as the other
                        // coordinate search.
                        CityWoied cityWoied = gson.fromJson(response, CityWoied.class);
                        if (cityWoied != null) {
                            message.obj = cityWoied;
                            message.what = 900;
                        } else {
                            message.obj = "get location error!";
                            message.what = 901;
                        }
                    }
                } catch (Exception e) {
                    // Any exception during parsing becomes 901, with the exception message as obj.
                    message.obj = e.getMessage();
                    message.what = 901;
                    LogUtil.e(TAG, "=============onSuccess Exception: " + statusCode + " / Exception: " + response);
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, String errorResponse) {
                LogUtil.e(TAG, "=============onFailure statusCode: " + statusCode + " / response: " + errorResponse);
                Message message = new Message();
                message.obj = errorResponse;
                // An HTTP failure gives 901, carrying the error body exactly as the client
                // supplied it.
                message.what = 901;
                handler.sendMessage(message);
            }
        });
    }

}
