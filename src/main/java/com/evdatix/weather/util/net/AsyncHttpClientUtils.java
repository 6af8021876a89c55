package com.evdatix.weather.util.net;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One AsyncHttpClient for the app. When the system property weather.server is set (for example
 * http://127.0.0.1:8123), every request goes to that server, keeping its path and query.
 */
public class AsyncHttpClientUtils {
    private static AsyncHttpClientUtils instance;
    private AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized AsyncHttpClientUtils getInstance() {
        if (instance == null) {
            instance = new AsyncHttpClientUtils();
        }
        return instance;
    }

    public void get(String url, ResponseHandlerInterface responseHandler) {
        client.get(toServer(url), responseHandler);
    }

    public void downFile(String url, BinaryHttpResponseHandler responseHandler) {
        get(url, responseHandler);
    }

    private static String toServer(String url) {
        String server = System.getProperty("weather.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
