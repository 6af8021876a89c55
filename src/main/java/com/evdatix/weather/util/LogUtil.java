/*
 * Wraps android.util.Log so that each message carries the calling class, method and line number,
 * found by walking a fresh stack trace past this class's own frames. The two-argument methods keep
 * the caller's tag and use getDetailMessage to prefix the message with a timestamp and the
 * package. The one-argument methods use getTagAndDetailMessage to build both the tag and the
 * message. getType maps the level constants to the single letter used in both formats, and
 * isShowLog gates every public method.
 */
package com.evdatix.weather.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil 
{
	
	/**
	 * This compile-time constant gates every public method; when it is false, all logging calls do
	 * nothing.
	 */
	private static final boolean isShowLog = true;
	private static final int VERBOSE_TYPE = 0;//V
	private static final int INFO_TYPE = 1;//I
	private static final int DEBUG_TYPE = 2;//D
	private static final int WARN_TYPE = 3;//W
	private static final int ERROR_TYPE = 4;//E
	
	public static void v(String tag, String msg)
	{
		if(isShowLog)
		{
			Log.v(tag, getDetailMessage(msg, VERBOSE_TYPE));
		}
	}
	
	public static void v(String msg)
	{
		if(isShowLog)
		{
			String [] list = getTagAndDetailMessage(msg, VERBOSE_TYPE);
			Log.v(list[0], list[1]);
		}
	}

	public static void e(String tag, String msg)
	{
		if(isShowLog)
		{
			Log.e(tag, getDetailMessage(msg, ERROR_TYPE));
		}
	}

	public static void e(String msg)
	{
		if(isShowLog)
		{
			String[] list = getTagAndDetailMessage(msg, ERROR_TYPE);
			Log.e(list[0], list[1]);
		}
	}

	public static void i(String tag, String msg)
	{
		if(isShowLog)
		{
			Log.i(tag, getDetailMessage(msg, INFO_TYPE));
		}
	}
	
	public static void i(String msg)
	{
		if(isShowLog)
		{
			String [] list = getTagAndDetailMessage(msg, INFO_TYPE);
			Log.i(list[0], list[1]);
		}
	}

	public static void d(String tag, String msg)
	{
		if(isShowLog)
		{
			Log.d(tag, getDetailMessage(msg, DEBUG_TYPE));
		}
	}

	public static void d(String msg)
	{
		if(isShowLog)
		{
			String [] list = getTagAndDetailMessage(msg, DEBUG_TYPE);
			Log.d(list[0], list[1]);
		}
	}

	public static void w(String tag, String msg)
	{
		if(isShowLog)
		{
			Log.w(tag, getDetailMessage(msg, WARN_TYPE));
		}
	}

	public static void w(String msg)
	{
		if(isShowLog)
		{
			String [] list = getTagAndDetailMessage(msg, WARN_TYPE);
			Log.w(list[0], list[1]);
		}
	}
	
	/**
	 * Builds the tag and message from the first caller outside this class.
	 */
    private static String[] getTagAndDetailMessage(String msg, int type)
    {
    	String[] list = new String[2];
    	String TAG = "";
    	String mMessage = "";
        String strType = getType(type);
        // The first frames belong to this class, so the first frame from any other class is the
        // code that called v, d, i, w or e.
        for (StackTraceElement ste : new Throwable().getStackTrace())
        {
        	if (!LogUtil.class.getName().equals(ste.getClassName()))
            {
                // lastIndexOf returns -1 for a class without a package, and adding 1 then keeps
                // the whole name.
                int b = ste.getClassName().lastIndexOf(".") + 1;
                TAG = strType+":" + ste.getClassName().substring(b);

                mMessage = TAG + "->" + ste.getMethodName() + "():" + ste.getLineNumber() + "->" + msg;
    			list[0] = TAG;
    			list[1] = mMessage;
                break;
            }
        }
        // If no frame outside this class is found, both array entries stay null.
        return list;
    }
    
	/**
	 * Builds a timestamped message from the first caller outside this class.
	 */
	private static String getDetailMessage(String msg, int type)
	{
		// The trailing S pattern letter is milliseconds, so entries logged within the same second
		// can still be told apart.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");
		String TAG = "";
		String mMessage = "";
        String packageName = "";
		String strType = getType(type);
        for (StackTraceElement ste : new Throwable().getStackTrace())
        {
        	if ( LogUtil.class.getName().equals( ste.getClassName() ) ) 
            {
                continue;
            }                
            else
            {
                int b = ste.getClassName().lastIndexOf(".");
                TAG = ste.getClassName().substring(b + 1);
                packageName = ste.getClassName().substring(0, b);
                // For com.evdatix.weather.MainActivity at DEBUG the shape is "<time>/com.evdatix.weather
                // D/MainActivity->onCreate():42->msg".
                mMessage = dateFormat.format(new Date()) + "/" + packageName + " " + strType + "/" + TAG + "->" + ste.getMethodName()+ "():" + ste.getLineNumber() + "->" + msg;
                break;
            }
        }
        // Returns the initial value unchanged if every frame belongs to this class.
        return mMessage;
	}
	
	private static String getType(int type)
	{
		String strType = "";
		switch(type)
		{
		case VERBOSE_TYPE:
			strType = "V";
			break;

		case INFO_TYPE:
			strType = "I";
			break;
			
		case DEBUG_TYPE:
			strType = "D";
			break;

		case WARN_TYPE:
			strType = "W";
			break;
			
		case ERROR_TYPE:
			strType = "E";
			break;
			
		// Unknown level values fall back to V.
		default:
			strType = "V";
			break;
		}
		return strType;
	}
}
