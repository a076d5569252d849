/*
 * Stores app settings and login details in Android SharedPreferences through static getter and
 * setter pairs, and each call opens its preferences store again. Three stores are used:
 * "client_preferences" holds the notification, first-run, sound and vibration flags; "FirstAid"
 * holds the user id, client key, credentials, page size and storage paths; and a store named
 * "SETTINGS_NOTIFICATION_ENABLED" holds the auto-update flag. Setters write with commit(), which
 * is synchronous, and some return its boolean result. Some getters copy the loaded value into a
 * public static field (PICTURE_SAVE_PATH, ROW, DB_SAVE_PATH), so later reads of that field see the
 * last value loaded. userNameAndPasswordIsNull combines the credential getters and treats their
 * "0" default as absent.
 */
package com.garberia.firstaid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.config.Config;

public class SettingUtil {
	private static boolean isFirstRun;// 是否第一次运行程序
	private static boolean isAssisServiceAllowStart;// 是否允许急救常识后台通知服务启动
	private static boolean isVibrate;// 提醒方式:震动
	private static boolean isAlarm;// 提醒方式:声音
	private static boolean autoCheckUpdate;// 是否自动检测更新
	// -------------------------------------用户信息-----------------------------------
	private boolean userName;// 用户名
	private boolean passWord;// 密码
	private static int amId=0;
	// -------------------------工具配置---------------------
	public static int PAGE = 1;// 页号
	public static int ROW = 10;// 每页的大小
	/**
	 * Starting value only: getPICTURE_SAVE_PATH replaces it with the stored path, or
	 * "/InfoMed/pic/" when none is stored.
	 */
	public static String PICTURE_SAVE_PATH = "/FirstAid/pic/"; //图片保存路径
	/**
	 * getSDCardDatabasesPath appends this to the external storage root, so it starts with "/".
	 * getDB_SAVE_PATH overwrites it, which changes what getSDCardDatabasesPath returns from then
	 * on.
	 */
	public static String DB_SAVE_PATH = "/FirstAid/databases/"; //数据库存放地址
	 public static String UPDATE_VERSION_PATH = "UPDATE/version.txt";//更新版本文件存放地址
	 public static String UPDATE_APK_PATH = "UPDATE/InfoMed.apk";//更新的apk文件存放地址
	 public static String UPDATE_MESSAGE_PATH = "UPDATE/updateMessage.txt";//更新的说明文件存放地址
	// 设置后台通知服务启动或中断
	public static void startService(Context mContext) {
		// startService and stopService only write true or false under this key. Nothing in them
		// starts or stops a service.
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("SETTINGS_NOTIFICATION_ENABLED", true).commit();
	}
	public static void stopService(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("SETTINGS_NOTIFICATION_ENABLED", false).commit();
	}
	// 设置程序是否第一次运行
	public static boolean isFirstRun(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first run until setFirstRun(false) has
		// been saved.
		return sp.getBoolean("isFirstRun", true);
	}
	public static void setFirstRun(Context mContext, boolean bool) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("isFirstRun", bool).commit();
	}
	// 设置是否允许急救常识后台通知服务启动
	public static boolean isAssisServiceAllowStart(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		// Off by default until setAssisServiceAllowStart(true) is saved.
		return sp.getBoolean("isAssisServiceAllowStart", false);
	}
	public static void setAssisServiceAllowStart(Context mContext, boolean bool) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("isAssisServiceAllowStart", bool).commit();
	}
	// 是否提醒-----提醒方式：声音
	public static boolean isAlarm(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		// Sound and vibration alerts both default to off when they have never been set.
		return sp.getBoolean("SETTINGS_SOUND_ENABLED", false);
	}
	public static void setAlarm(Context mContext, boolean bool) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("SETTINGS_SOUND_ENABLED", bool).commit();
	}
	// 是否提醒-----提醒方式：震动
	public static boolean isVibrate(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		return sp.getBoolean("SETTINGS_VIBRATE_ENABLED", false);
	}
	public static void setVibrate(Context mContext, boolean bool) {
		SharedPreferences sp = mContext.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("SETTINGS_VIBRATE_ENABLED", bool).commit();
	}
	// 用户名或密码是否为空
	public static boolean userNameAndPasswordIsNull(Context mContext) {
		// Starts as true and becomes false only when both stored values are present and not "0".
		// For example, userName "user1" with password "0" (the default when nothing is saved)
		// still returns true.
		boolean bool = true;
		String userName = getUserName(mContext);
		String password = getPassWord(mContext);
		Log.v("test", "userName:" + userName);
		// Logs "***" in place of a non-null password, so the stored secret does not reach the log.
		Log.v("test", "password:" + (password != null ? "***" : null));
		if (userName != null && !"0".equals(userName)) {
			if (password != null && !"0".equals(password)) {
				bool = false;
			}
		}
		Log.v("test", "bool:" + bool);
	
		return bool;
	}
	// userId
	public static int getUserId(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		// Returns 0 when no user id has been saved.
		return sp.getInt("userId", 0);
	}
	public static boolean setUserId(Context mContext, int userId) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		return sp.edit().putInt("userId", userId).commit();
	}
	// clientKey
	public static String getClientKey(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		// "0" is the not-set marker here, as it is for userName and passWord.
		return sp.getString("clientKey", "0");
	}
	public static boolean setClientKey(Context mContext, String clientKey) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		return sp.edit().putString("clientKey", clientKey).commit();
	}
	// UserName
	public static String getUserName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		return sp.getString("userName", "0");
	}
	public static boolean setUserName(Context mContext, String userName) {
		// The cast means the application context must be a Config, or a ClassCastException is
		// thrown. The in-memory user object is updated before the name is written to preferences.
		Config config=(Config)mContext.getApplicationContext();
		UmengUser umengUser=config.getUmengUser();
		umengUser.setUserName(userName);
		config.setUmengUser(umengUser);
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		return sp.edit().putString("userName", userName).commit();
	}
	// passWord
	public static String getPassWord(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		return sp.getString("passWord", "0");
	}
	public static boolean setPassWord(Context mContext, String passWord) {
		Config config=(Config)mContext.getApplicationContext();
		// The user object returned by getUmengUser is changed in place before the password is
		// written to preferences.
		UmengUser umengUser=config.getUmengUser();
		umengUser.setPassWord(passWord);
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		return sp.edit().putString("passWord", passWord).commit();
	}
	public static String getPICTURE_SAVE_PATH(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		// When nothing is stored, the fallback is "/InfoMed/pic/" rather than the field's starting
		// value. Either way, the static field is overwritten with the result.
		PICTURE_SAVE_PATH = sp.getString("PICTURE_SAVE_PATH", "/InfoMed/pic/");
		return PICTURE_SAVE_PATH;
	}
	public static void setPICTURE_SAVE_PATH(Context mContext, String PICTURE_SAVE_PATH) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",
				Context.MODE_PRIVATE);
		sp.edit().putString("PICTURE_SAVE_PATH", PICTURE_SAVE_PATH).commit();
	}
	public static Integer getROW(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",Context.MODE_PRIVATE);
		// Defaults to the field's current value (initially 10) when nothing was saved.
		ROW = sp.getInt("ROW", ROW);
		return Integer.valueOf(ROW);
	}
	public static void setROW(Context mContext, Integer ROW) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit(); 
		// Only the preference is written. The static ROW keeps its old value until getROW is
		// called again.
		editor.putInt("ROW", ROW.intValue()).commit();
	}	
	public static boolean isAutoCheckUpdate(Context mContext) {
		// The store named "SETTINGS_NOTIFICATION_ENABLED" is separate from the key of that name in
		// client_preferences. setAutoCheckUpdate must use the same store name. The flag defaults
		// to true.
		SharedPreferences sp = mContext.getSharedPreferences("SETTINGS_NOTIFICATION_ENABLED",
				Context.MODE_PRIVATE);
		autoCheckUpdate=sp.getBoolean("autoCheckUpdate", true);
		return autoCheckUpdate;
	}
	public static void setAutoCheckUpdate(Context mContext, boolean autoCheckUpdate) {
		SharedPreferences sp = mContext.getSharedPreferences("SETTINGS_NOTIFICATION_ENABLED",Context.MODE_PRIVATE);
		sp.edit().putBoolean("autoCheckUpdate",autoCheckUpdate).commit();
	}
	public static String getSDCardDatabasesPath(){
		// With an external root of "/mnt/sdcard" and DB_SAVE_PATH still at "/FirstAid/databases/",
		// the result is "/mnt/sdcard/FirstAid/databases/". Once getDB_SAVE_PATH has run, the
		// stored path is appended instead.
		String databasesPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString()+DB_SAVE_PATH;
		return databasesPath;
	}
	public static String getPhoneDatabasesPath(Context mContext){
		// The app's own databases directory, e.g. /data/data/com.garberia.firstaid/databases/.
		String  databasesPath =mContext.getDatabasePath("FirstAidFromWeb.db").getParent()+"/";
		return databasesPath;
	}
	public static String getDB_SAVE_PATH(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid",Context.MODE_PRIVATE);
	    // With no stored path, this falls back to the internal databases directory from
	    // getPhoneDatabasesPath. The static field is replaced either way.
	    DB_SAVE_PATH = sp.getString("DB_SAVE_PATH", getPhoneDatabasesPath(mContext));
		Log.v("test", "SettingUtil.DB_SAVE_PATH:"+DB_SAVE_PATH);
		return DB_SAVE_PATH;
	}
	
	public static void setDB_SAVE_PATH( Context mContext,String DB_SAVE_PATH) {
		SharedPreferences sp = mContext.getSharedPreferences("FirstAid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit(); 
		Log.v("test", "DB_SAVE_PATH:"+DB_SAVE_PATH);
		// Only the preference changes here. The static DB_SAVE_PATH stays as it is until
		// getDB_SAVE_PATH reloads it.
		editor.putString("DB_SAVE_PATH",DB_SAVE_PATH).commit();
	}
	
}
