/*
 * Shows a toast through IToast for 500, 1000 or 1500 milliseconds, and does nothing when the text
 * is null or empty.
 */
package com.evdatix.weather.util;

import android.content.Context;
import android.text.TextUtils;

public class ToastUtils
{
	public static void showShorterToast(Context context, String toast)
	{
		if((!TextUtils.isEmpty(toast)))
		{
			// Each call cancels any toast the shared IToast is showing before showing this one.
			IToast mToast = IToast.makeText(context, toast, IToast.LENGTH_SHORTER);
			mToast.show();
		}
	}

	public static void showShortToast(Context context, String toast)
	{
		if ((!TextUtils.isEmpty(toast)))
		{
			IToast mToast = IToast.makeText(context, toast, IToast.LENGTH_SHORT);
			mToast.show();
		}
	}
	
	public static void showLongToast(Context context, String toast)
	{
		if((!TextUtils.isEmpty(toast)))
		{
			IToast mToast = IToast.makeText(context, toast, IToast.LENGTH_LONG);
			mToast.show();
		}
	}
}
