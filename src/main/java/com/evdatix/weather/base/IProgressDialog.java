package com.evdatix.weather.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that shows the given text.
 */
public class IProgressDialog extends ProgressDialog {

    public IProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public void show(String content) {
        setMessage(content);
        show();
    }
}
