package com.elvezo.dailystyle.buyer.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one SharedPreferences file whose name is process-wide and can be changed
 * with setName.
 */
public class SharedPreferencesUtil {
	private static String mName = "huopin";
	/**
	 * Default returned by int and long reads when the key is absent; a stored -999 cannot be told
	 * apart from a missing key, so use Contains for that.
	 */
	public static final int INTVAILDVALUE = -999;
	/**
	 * 设置SharedPreferences的名字
	 * 
	 * @param name
	 *            SharedPreferences的名字
	 */
	public static void setName(String name) {
		// Only affects reads and writes made after this call; data already written under the old
		// name stays there.
		mName = name;
	}

	/**
	 * 读取字符串
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @return 返回所对应的字符串
	 */
	public static String ReadStringPreferences(Context context, String key) {
		return context.getSharedPreferences(mName,
				Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * 保存字符串配置
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @param value
	 *            要保存的字符串
	 */
	public static void WriteStringPreferences(Context context, String key,
			String value) {
		SharedPreferences preferences = context.getSharedPreferences(mName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 读取整形数配置
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @return 返回所对应的整形数
	 */
	public static int ReadIntPreferences(Context context, String key) {
		return context.getSharedPreferences(mName,
				Context.MODE_PRIVATE).getInt(key, INTVAILDVALUE);
	}

	/**
	 * 保存整形数配置
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @param value
	 *            要保存的整形数
	 */
	public static void WriteIntPreferences(Context context, String key,
			int value) {
		SharedPreferences preferences = context.getSharedPreferences(mName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 读取整形数配置
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @return 返回所对应的整形数
	 */
	public static long ReadLongPreferences(Context context, String key) {
		// A missing key yields -999L, not 0.
		return context.getSharedPreferences(mName,
				Context.MODE_PRIVATE).getLong(key, INTVAILDVALUE);
	}

	/**
	 * 保存整形数配置
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @param value
	 *            要保存的整形数
	 */
	public static void WriteLongPreferences(Context context, String key,
			long value) {
		SharedPreferences preferences = context.getSharedPreferences(mName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 读取布尔类型配置
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @return 返回所对应的bool
	 */
	public static Boolean ReadBoolPreferences(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(mName,
				Context.MODE_PRIVATE);
		// A missing key reads as false, the same as a stored false.
		return preferences.getBoolean(key, false);
	}

	/**
	 * 保存布尔类型配置
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            配置所对应的键
	 * @param value
	 *            要保存的布尔类型
	 */
	public static void WriteBooleanPreferences(Context context, String key,
			Boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(mName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Boolean Contains(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(mName,
				Context.MODE_PRIVATE);
		return preferences.contains(key);
	}

}
