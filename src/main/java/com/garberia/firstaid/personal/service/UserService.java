/*
 * Runs one login when started: it reads the saved user name and password, gets the device's
 * network IP, logs in through UmengUserConvertUtil, and stores the resulting UmengUser on the
 * application's Config. When the login gives no user or any step throws, it stores null instead,
 * and in every case it stops itself afterwards.
 */
package com.garberia.firstaid.personal.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.garberia.firstaid.personal.UmengUserConvertUtil;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;

import org.json.JSONObject;

/**
 * U盟服务，该服务用于调用U盟的登陆服务，并将得到的用户信息保存到Config中，登陆失败时清空
 * 
 * */
public class UserService extends Service {
	private Config config ;
	private Context context = this;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so all the work happens in onCreate.
		return null;
	}

	@Override
	public void onCreate() {
		// The helper's static context is set before any of its calls below.
		UmengUserConvertUtil.context = this;
		// 读取本地保存的登陆信息
		String userName = SettingUtil.getUserName(this);
		String passWord = SettingUtil.getPassWord(this);
		// The cast requires the application object to be a Config.
		config = (Config) getApplicationContext();
		String loginIP;
		try {
			loginIP = UmengUserConvertUtil.GetNetIp(this);
			JSONObject re = UmengUserConvertUtil.testLoginDotNetWS(userName,passWord,loginIP);
			UmengUser umengUser = null;
			try {
				// A failure here is only logged and leaves umengUser null, so the stored user is
				// cleared below.
				umengUser = UmengUserConvertUtil.getUserFromDotNetWS(re,	   context);
			} catch (Exception e) {
				Log.v("test", "e.getMessage():" + e.getMessage());
			}
			Log.v("test", "umengUser:" + (umengUser != null));

			if(umengUser != null) {
				config.setUmengUser(umengUser);
			}else{	
				config.setUmengUser(null);
			}
			this.stopSelf();
		} catch (Exception e1) {
			e1.printStackTrace();
			// An exception while getting the IP or the login reply also clears the stored user.
			config.setUmengUser(null);
			this.stopSelf();
		}
	}
}
