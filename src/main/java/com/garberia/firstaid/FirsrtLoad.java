/*
 * Shows the full-screen splash page while a progress bar fills, then after three seconds opens
 * MyTabActivity and closes itself. onCreate starts a worker thread that picks where the database
 * lives, sets up the bar and calls start, whose one-shot Timer task switches to the UI thread to
 * apply first-run defaults, run doSetting (push service, vibrate and sound, update check), finish
 * and launch the tab screen. The login helpers build a request from the saved user name and
 * password and keep the returned user in the Config application object, which isLoginSuccess
 * reads.
 */
package com.garberia.firstaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garberia.firstaid.assis.dao.AssisDao;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.PixelConvertUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;

/**
 * 首页欢迎界面
 *
 */
public class FirsrtLoad extends Activity {
	/**
	 * Built and given a maximum of 100 in setProgressBarLocation, so it must run before start uses
	 * it.
	 */
	private ProgressBar myProgressBar;//进度条控件
	private Timer timer = null;
	private SharedPreferences sharedPrefs;
	private ProgressBarAsync async;
	private Context context = this;
	private int arg2 = 0;
	private Config mConfig;
	private String parentUrl;
	private String version;
	/**
	 * 最后一步操作相应
	 */
	private void doUpdateLastProgress() {
		// Jumps the bar straight to 100 so it looks complete before the activity finishes.
		async.onProgressUpdate(100);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("test", "FirsrtLoad onCreate()");
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, or Android rejects the window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firstpage);
		parentUrl = (String) this.getText(R.string.url);
		// The application object is cast to Config, so Config must be the application class
		// declared for the app.
		mConfig = (Config) getApplicationContext();
		MyThread.startNewThread(new Runnable() {
			
			@Override
			public void run() {
				// Done on a worker thread so the SD card checks and directory creation do not hold
				// up onCreate.
				settingDBSavePath(FirsrtLoad.this);
			}
		});
		
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
		MobclickAgent.onError(this);
		setProgressBarLocation();
		start();

	}

	/**
	 * 设置进度条位置
	 */
	private void setProgressBarLocation() {
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		myProgressBar.setMax(100);
		
		int locationy = PixelConvertUtil
				.getProgressBarLocation(this);
		// The cast works only while the bar's parent in firstpage is a RelativeLayout.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) myProgressBar
				.getLayoutParams();
		// Keeps a 20 px gap on the left and right and moves the bar down to the height
		// PixelConvertUtil works out.
		params.setMargins(20, locationy, 20, 0);
		myProgressBar.setLayoutParams(params);
	}

	private void start() {
		// 创建Timer类
		timer = new Timer();
		// 建立TimerTask对象，实现它的run方法
		TimerTask taskcc = new TimerTask() {
			public void run() {
				// The Timer fires on its own background thread, so every setting and view change
				// here is posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Log.v("test", "isAutoLogin:" + !SettingUtil.userNameAndPasswordIsNull(FirsrtLoad.this));

						// Defaults are written once, since the flag is cleared first and later
						// launches skip this block.
						if (SettingUtil.isFirstRun(FirsrtLoad.this)) {
							SettingUtil.setFirstRun(FirsrtLoad.this,false);
							//首次运行初始化设置
							SettingUtil.setAutoCheckUpdate(FirsrtLoad.this, true);
							SettingUtil.setAlarm(FirsrtLoad.this, true);
							SettingUtil.setVibrate(FirsrtLoad.this, true);
							SettingUtil.setROW(FirsrtLoad.this, SettingUtil.ROW);
						}
						// The rows per page chosen in Setting are used by the lists after a restart too.
						SettingUtil.getROW(FirsrtLoad.this);
						
				    	doSetting();
						doUpdateLastProgress();
						Intent intent = new Intent(FirsrtLoad.this,
								MyTabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// addFlags keeps the flag set just above, where a second setFlags would
						// replace it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});

			}

		};
		// 3秒后跳转到主界面
		timer.schedule(taskcc, 3 * 1000);
		myProgressBar.setVisibility(View.VISIBLE);
		
		async = new ProgressBarAsync(myProgressBar);
		// Runs alongside the timer; the bar fills while the three-second delay counts down.
		async.execute(100);
	}
	private void doSetting() {
		sharedPrefs = getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sharedPrefs.edit();
		// A missing key counts as enabled, and writing true back makes the key exist for later
		// reads.
		if (sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true)) {
			startNotificationService();
			spe.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true).commit();
			// 振动
			SettingUtil.setVibrate(this,sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true));
			// 提示音
			SettingUtil.setAlarm(this,sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true));
		}
		if (SettingUtil.isAutoCheckUpdate(this)) { //自动检查更新
			MoreActivity.updateMySoft(FirsrtLoad.this);
		}
    }
	 /**
     * 开启消息接受服务
     */
    private void startNotificationService() {
        ServiceManager serviceManager = new ServiceManager(this);
        // The icon is set before startService so the notifications use it.
        serviceManager.setNotificationIcon(R.drawable.notificationicon);
        serviceManager.startService();
    }
    /**
	 * 登陆
	 */
	private void autoLogin() {
		if (isLoginSuccess()) {
			DataCheckUtil.showToast("登陆成功",context);
		}
	}

	/**
	 * 是不是登陆成功
	 * @return
	 */
	private boolean isLoginSuccess() {
		// Login counts as done whenever Config holds a user object; login sets it.
		return mConfig.getUmengUser()!=null;
	}

	/**
	 * 登录方法
	 */
	private void isOpenUserService() {
		String userName = SettingUtil.getUserName(this);
		String passWord = SettingUtil.getPassWord(this);
		// A stored value of "0" means no saved name or password, so login is skipped without a
		// connection or either value.
		if (CheckNetwork.checkNetwork3(context)&&//网络连接通畅
				!"0".equals(userName)&&//用户名不为空
				!"0".equals(passWord)) {//密码不为空
			login(userName,passWord);
		}
		
	}

	/**
	 * 登录方法
	 * @param userName
	 * @param passWord
	 */
	private void login(final String userName,final String passWord) {
		try {
			StringBuffer url = new StringBuffer();
			url.append(parentUrl+"firstaid_user/login");
			url.append("?user.userName="+userName);
			url.append("&user.passWord="+passWord);
			url.append("&user.version="+version);
			// A null reply means nothing came back, and the method ends without changing Config.
			String jsonStr = HttpUtil.queryStringForPost(url
					.toString());
			if (jsonStr!=null) {

				JSONObject json = new JSONObject(jsonStr);
				// A missing key or field makes the JSON calls throw, which the catch below only
				// logs, leaving Config unchanged.
				if (json.getString("message").equals("SUCCESS")) {
					JSONObject jsonObj=json.getJSONObject("user");
					UmengUser user= new UmengUser();
					user.setUserId(jsonObj.getInt("userId"));
					user.setUserName(jsonObj.getString("userName"));
					user.setPassWord(jsonObj.getString("passWord"));
					user.setRegistDate(jsonObj.getString("registDate"));
					user.setEmail(jsonObj.getString("email"));
					// Only nickName and userProfile go through isNullRePlace; the other fields are
					// stored as the server sends them.
					user.setNickName(DataCheckUtil.isNullRePlace(jsonObj.getString("nickName")));
					user.setUserIdentity(jsonObj.getString("userIdentity"));
					user.setUserProfile(DataCheckUtil.isNullRePlace(jsonObj.getString("userProfile")));
					user.setAvatar(jsonObj.getString("avatar"));
					mConfig.setUmengUser(user);
					DataCheckUtil.showToast("登录成功", context);
				}else {
					Log.v("test", "登录失败");
				}
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
	}
	/**
	 * 设置数据库存储路径
	 * @param context
	 */
	public static void settingDBSavePath(Context context){
		File dbFile = new File(SettingUtil.getSDCardDatabasesPath());
		Log.v("test", "dbFile.exists():"+dbFile.exists());
		// With an SD card the SD path is used if its folder exists or can be made; otherwise the
		// phone path is used.
		if(HttpUtil.checksdCardExist()){
			if(dbFile.exists()){
				SettingUtil.setDB_SAVE_PATH(context,SettingUtil
						.getSDCardDatabasesPath());
			}else{				
				if(dbFile.mkdirs()){
					SettingUtil.setDB_SAVE_PATH(context,SettingUtil
							.getSDCardDatabasesPath());
				}else{					
					SettingUtil
					.setDB_SAVE_PATH(context,SettingUtil.getPhoneDatabasesPath(context));
				}
			}
		}else{
			SettingUtil
			.setDB_SAVE_PATH(context,SettingUtil.getPhoneDatabasesPath(context));
		}
		Log.v("test", "dbFile.exists():"+dbFile.exists());
		// The chosen path is copied into the static TopConfig field so later code can read it
		// without a Context.
		com.garberia.firstaid.util.config.TopConfig.databasesPath = SettingUtil
				.getDB_SAVE_PATH(context);
		Log.v("test", "TopConfig.databasesPath:"+com.garberia.firstaid.util.config.TopConfig.databasesPath);
		MyThread.startNewThread(new Runnable() {
			
			@Override
			public void run() {
				// The DAO is opened and closed at once, so only what its constructor does has an
				// effect here.
				AssisDao assisDao = new AssisDao(context);
				assisDao.close();
				
			}
		});
	}
}
