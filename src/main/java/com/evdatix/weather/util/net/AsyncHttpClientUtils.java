package com.evdatix.weather.util.net;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * One AsyncHttpClient for the app. When the system property weather.server is set (for example
 * http://127.0.0.1:8123), every request goes to that server, keeping its path and query.
 */
public class AsyncHttpClientUtils {
    private static AsyncHttpClientUtils instance;
    private AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Each request gets its own context over the client's: the connection in use is kept in
         * the context, so requests running at once must not share one.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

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
