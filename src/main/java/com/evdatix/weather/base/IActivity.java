/*
 * Contract for screens that show a blocking progress dialog and toasts, by string resource or by
 * plain text.
 */
package com.evdatix.weather.base;

import android.support.annotation.StringRes;

/**
 * Progress dialog and toast calls of a screen.
 */
public interface IActivity {
    boolean isDialogShowing();

    void showProgressDialog();

    void showProgressDialog(String content);

    void showProgressDefaultTitle();

    void dismissProgressDialog();

    void showToast(@StringRes int resId);

    void showToast(@StringRes int resId, int duration);

    void showToast(String title);

    void showToast(String title, int duration);
}
