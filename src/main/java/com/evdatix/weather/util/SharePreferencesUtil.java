/*
 * Wraps one SharedPreferences file behind a lazily created singleton. Its typed getters return the
 * caller's default when a key is absent, and a single put picks the editor method from the value's
 * runtime type. getInstance must be called before any other method. The file name passed on that
 * first call, or tracker_app_info when the name is null or empty, fixes the file for the rest of
 * the process, and later context and name arguments are ignored. Each write opens its own editor
 * and commits it synchronously, and the constants name the keys and defaults for message alert
 * settings.
 */
package com.evdatix.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePreferencesUtil
{
	public static final String DEF_FILE_NAME = "tracker_app_info";
	
	//push msg
	public static final String KEY_IS_SOUND_MSG = "isSound";//是否声音提醒
	public static final String KEY_IS_VIBER_MSG = "isViber";//是否震动提醒
	public static final String KEY_IS_RECEIVE_MSG = "isReceiveMsg";//是否接收消息
	public static final String KEY_IS_RECEIVE_MSG_ALLDAY = "isReceiveMsgAllDay";
	public static final String KEY_START_HOUR = "startHour";
	public static final String KEY_START_MIN = "startMin";
	public static final String KEY_END_HOUR = "endHour";
	public static final String KEY_END_MIN = "endtMin";
	
	//消息设置默认情况
	public static final boolean DEF_VALUE_IS_RECEIVE_MSG = true;//有消息需要提醒，和接收时间段没关系
	public static final boolean DEF_VALUE_IS_SOUND_MSG = true;//默认声音提醒
	public static final boolean DEF_VALUE_IS_VIBER_MSG = false;//默认震动提醒
	/**
	 * By default messages are received all day, from 0:00 through 23:59.
	 */
	public static final boolean DEF_VALUE_IS_RECEIVE_MSG_ALLDAY = true;
	public static final int DEF_VALUE_START_HOUR = 0;
	public static final int DEF_VALUE_START_MIN = 0;
	public static final int DEF_VALUE_END_HOUR = 23;
	public static final int DEF_VALUE_END_MIN = 59;

	
	///////////////////////////////////////////////
	private static SharePreferencesUtil mPreferencesUtil = null;
	/**
	 * This static field is set by the private constructor, which runs only once, through
	 * getInstance.
	 */
	private static SharedPreferences mSharePreferences = null;

	/**
	 * 构造函数 prefsFile 配置表的名字
	 * */
	private SharePreferencesUtil(Context context, String prefsFile)
	{
		if (null == prefsFile || prefsFile.equals(""))
		{
			prefsFile = DEF_FILE_NAME;
		}
		mSharePreferences = context.getSharedPreferences(prefsFile,
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取实例 prefsFile 配置表的名字
	 * */
	public static SharePreferencesUtil getInstance(Context context,
			String prefsFile)
	{
		if (null == mPreferencesUtil)
		{
			mPreferencesUtil = new SharePreferencesUtil(context, prefsFile);
		}
		return mPreferencesUtil;
	}

	/**
	 * 获取保存的数据 key ： key defValue : 返回的默认值
	 * */
	public boolean getBoolean(String key, boolean defValue)
	{
		return mSharePreferences.getBoolean(key, defValue);
	}

	/**
	 * 获取保存的数据 key ： key defValue : 返回的默认值
	 * */
	public int getInt(String key, int defValue)
	{
		return mSharePreferences.getInt(key, defValue);
	}

	/**
	 * 获取保存的数据 key ： key defValue : 返回的默认值
	 * */
	public long getLong(String key, long defValue)
	{
		return mSharePreferences.getLong(key, defValue);
	}

	/**
	 * 获取保存的数据 key ： key defValue : 返回的默认值
	 * */
	public float getFloat(String key, float defValue)
	{
		return mSharePreferences.getFloat(key, defValue);
	}

	/**
	 * 获取保存的数据 key ： key defValue : 返回的默认值
	 * */
	public String getString(String key, String defValue)
	{
		return mSharePreferences.getString(key, defValue);
	}

	/**
	 * 获取所保存的配置表的数据
	 * */
	public Map<String, ?> getAll()
	{
		return mSharePreferences.getAll();
	}
	

	public void put(String key, Object object)
	{
		// A Byte is widened through Number.intValue and stored as an int; Short, Double and other
		// types fall through to the last branch.
		if (object instanceof Boolean)
		{
			mSharePreferences.edit()
					.putBoolean(key, (Boolean) object).commit();
		}
		else if (object instanceof Integer || object instanceof Byte)
		{
			mSharePreferences.edit().putInt(key, ((Number) object).intValue())
					.commit();
		}
		else if (object instanceof Long)
		{
			mSharePreferences.edit().putLong(key, (Long) object).commit();
		}
		else if (object instanceof Float)
		{
			mSharePreferences.edit().putFloat(key, (Float) object).commit();
		}
		else if (object instanceof String)
		{
			mSharePreferences.edit().putString(key, (String) object)
					.commit();
		}
		else
		{
			// Stores the value's toString text, so a Double 1.5 becomes the string "1.5" and must
			// be read back with getString.
			mSharePreferences.edit().putString(key, object.toString()).commit();
		}
	}

	/**
	 * 移除某个数据 key : 对应某个数据的 key
	 * */
	public void remove(String key)
	{
		mSharePreferences.edit().remove(key).commit();
	}

	/**
	 * 清除所有的数据
	 * */
	public void clear()
	{
		mSharePreferences.edit().clear().commit();
	}

	/**
	 * 是否含有key值的数据 key : 所要获取的数据的key值
	 * */
	public boolean contains(String key)
	{
		return mSharePreferences.contains(key);
	}

	/**
	 * 提交记录下的变更 只有经过此方法提交过后此前的修改才能真正写入配置表
	 * */
	public boolean commit()
	{
		// Every write method already commits its own editor, so this call commits an editor with
		// no pending changes and returns its result.
		return mSharePreferences.edit().commit();
	}
}
