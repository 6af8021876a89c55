/*
 * Shows short on-screen messages through one shared static instance, either as a system Toast or
 * as a custom layout added straight to the WindowManager on devices whose brand or manufacturer
 * contains the string checked in makeText. makeText cancels whatever the shared instance is
 * showing, builds the instance and its view or Toast on its first call only, then stores the new
 * text and duration; show then displays it. On the window path, show schedules cancel on the main
 * handler after mDuration milliseconds, while the system path leaves timing to the Toast itself.
 */
package com.evdatix.weather.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.weather.R;
import com.evdatix.weather.util.PinYin.ControllerUtil;

public class IToast
{

	/**
	 * Durations are in milliseconds; on the window path show waits exactly this long before
	 * removal, for example 500 ms for LENGTH_SHORTER.
	 */
	public final static int LENGTH_SHORTER = 500;
	public final static int LENGTH_SHORT = 1 * 1000;
	public final static int LENGTH_LONG = 1500;
	private int mDuration;
	private TextView mToastTxt;
	private View mToastView;
	private WindowManager wm;
	private Toast mToastSys;
	private Context mContext;
	private CharSequence mText;
	/**
	 * Every makeText call reuses this shared instance; nothing here sets it back to null, so the
	 * view-or-Toast choice made on the first call persists.
	 */
	public static IToast myToast;

	public IToast(Context context)
	{
		// Only the application context is held, so the static instance does not keep a reference
		// to the caller's own context.
		mContext = context.getApplicationContext();
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * @function ：instance
	 * 
	 * @param context
	 * @param text
	 * @return IToast
	 */
	@SuppressLint("InflateParams")
	public static IToast makeText(Context context, CharSequence text, int duration)
	{
		try
		{
			if(myToast != null)
			{
				cancel();
			}
			// This is true only on the first call, since cancel() above does not clear myToast;
			// later calls reuse the existing view or Toast and only refresh the text below.
			if (myToast == null)
			{
				myToast = new IToast(context);
				boolean isMeizu = false;
				// String concatenation turns a null Build field into "null", so toLowerCase below
				// cannot throw.
				String brand = "" + Build.BRAND; 
				String manufactuer = "" + Build.MANUFACTURER;
				if(brand.toLowerCase().contains("meizu") || manufactuer.toLowerCase().contains("meizu"))
				{
					isMeizu = true;
				}
				if(isMeizu)
				{
					LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View mToastView = inflater.inflate(R.layout.common_toast, null);
					TextView mToastTxt = (TextView)mToastView.findViewById(R.id.toast_txt);
					mToastTxt.setText(text);
					myToast.mToastView = mToastView;
					myToast.mToastTxt = mToastTxt;
					myToast.mToastSys = null;
				}
				else
				{
					myToast.mToastSys = Toast.makeText(context, text, duration);
					myToast.mToastView = null;
					myToast.mToastTxt = null;
				}
			}
			// Only the custom layout has a TextView; the system Toast picks up the text in show(),
			// which rebuilds it from mText.
			if(myToast.mToastTxt != null)
			{
				myToast.mToastTxt.setText(text);
			}
			myToast.mText = text;
			myToast.mDuration = duration;
		}
		catch (Exception e)
		{
		}
		return myToast;
	}

	/**
	 * @function ：instance
	 * 
	 * @param context
	 * @param text
	 * @return IToast
	 */
	public static IToast makeText(Context context, int text, int duration)
	{
		// Resolves the string resource first, then takes the same path as the CharSequence
		// overload.
		return makeText(context, context.getResources().getText(text), duration);
	}

	/**
	 * @function ：duration
	 * 
	 * @param duration
	 *            void
	 */
	public void setDuration(int duration)
	{
		mDuration = duration;
	}

	/**
	 * @function ：title
	 * 
	 * @param title
	 *            void
	 */
	public void setToastTxt(String title)
	{
		mText = title;
		if (null != mToastTxt)
		{
			mToastTxt.setText(IStringUtil.toString(title));
		}
		else if (null != mToastSys)
		{
			mToastSys.setText(IStringUtil.toString(title));
		}
	}

	/**
	 * @function ：show
	 * 
	 *           void
	 */
	public void show()
	{
		try
		{
			if (mToastView != null)
			{
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();

				params.gravity = Gravity.BOTTOM | Gravity.CENTER;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;

				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				params.format = PixelFormat.TRANSLUCENT;
				
				params.windowAnimations = R.style.ToastAnimation;
				// Lifts the window 64 dp above the bottom edge, for example 128 px at density 2.0.
				params.y = IToast.dip2px(mContext, 64);
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
				wm.addView(mToastView, params);
				// Removal runs mDuration milliseconds later, for example 500 for LENGTH_SHORTER; an
				// earlier toast's pending removal is dropped so that it cannot remove this one.
				ControllerUtil.MainHandler.removeCallbacksAndMessages(this);
				ControllerUtil.MainHandler.postAtTime(new Runnable()
				{
					
					@Override
					public void run()
					{
						cancel();
					}
				}, this, SystemClock.uptimeMillis() + mDuration);
			}
			else if (null != mToastSys)
			{
				// Rebuilds the Toast from the stored text and duration on every show, so text set
				// by makeText or setToastTxt takes effect.
				mToastSys = Toast.makeText(mContext, mText, mDuration);
	    		mToastSys.show();
			}
		}
		catch (Exception e)
		{
		}
	}

	public static void cancel()
	{
		try
		{
			// Removes the custom view when one exists, otherwise cancels the system Toast; any
			// exception thrown here is caught and ignored.
			if(myToast != null && myToast.mToastView != null)
			{
				myToast.wm.removeView(myToast.mToastView);
			}
			else if(myToast != null && myToast.mToastSys != null)
			{
				myToast.mToastSys.cancel();
			}
		}
		catch (Exception e) 
		{
		}
	}
	
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Rounds to nearest for positive values: 64 dp at density 1.5 gives 96.0 + 0.5 = 96.5,
        // which the cast truncates to 96.
        return (int) (dpValue * scale + 0.5f);  
    }
}
