package com.evdatix.weather.util.net;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Response handler that hands on the body as it came; callers parse it in onSuccess.
 */
public abstract class HttpCallBack<T> extends BaseJsonHttpResponseHandler<T> {

    @SuppressWarnings("unchecked")
    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return (T) rawJsonData;
    }
}
