/*
 * Runs the sign-in screen: it prefills stored credentials, checks that both fields are non-empty,
 * and sends the name, the password and the network IP fetched at start-up to a login web service
 * on a worker thread. The worker never touches views; it posts the JSON reply to a Handler built
 * on the main thread as message code 3, or code 4 on a parse failure, and handleMessage closes the
 * progress dialog and acts on err_code. The shared Config application object carries state between
 * screens: the login IP written here, the login user, and a pending intent that is replayed once
 * after a successful login. The touch listener restyles the pressed control, while the click
 * listener starts login or opens the forgot-password or registration screen.
 */
package com.garberia.firstaid.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class Login extends MyActivity {
	private Button login_login;
	private LinearLayout login_forget;
	private TextView login_forget_tv;
	private LinearLayout login_register;
	private EditText login_username, login_password;
	/**
	 * Base address read from the url string resource in onCreate.
	 */
	private String parentUrl;
	/**
	 * Created in initHandler; worker threads post results here so view changes happen on the main
	 * thread.
	 */
	private Handler handler;
	/**
	 * The application object cast to Config, so values set here, such as the login IP and user,
	 * are visible to other activities.
	 */
	private Config mConfig;
	/**
	 * Lets anonymous listeners and the Handler pass the activity, where this would mean the inner
	 * object.
	 */
	private Activity activity = this;

	private String version;
	private String currentIP;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("用户登录");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);

		// The cast succeeds only when the application object is a Config; otherwise it throws
		// ClassCastException at start-up.
		mConfig = (Config) getApplicationContext();
		//01，启动初始化环境变量
		Toolbar.init(this);
		//02，url address
		parentUrl = (String) getText(R.string.url);
		getVersion();
		//03，加载变量
		loadView();
		//04，初始化标题栏
		initTitleBar();
		//05，加载事件
		loadViewOnTouchListener();
		// 3 is the value of WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the
		// keyboard stays closed when the screen opens.
		getWindow().setSoftInputMode(3);
		//06，初始化handler
		initHandler();
		// Fetches the network IP on a worker thread so onCreate does not block; the login IP stays
		// null until that thread finishes, and a failure only prints the trace.
		if(CheckNetwork.checkNetwork3(activity)){
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					try {
						mConfig.setLoginIp(UmengUserConvertUtil.GetNetIp(mConfig));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 01，初始化handler
	 */
	private void initHandler() {
		// The no-argument Handler binds to the looper of the creating thread, which is the main
		// thread because onCreate calls this, so handleMessage may update views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
						// Code 1 shows a submitting dialog; it is posted through sendMsg.
						case 1:
							ProgressDialogUtil.show(activity, "提交中");
							break;
						// Code 3 carries the service reply; a null reply, sent after a parse
						// failure, only closes the dialog and shows nothing else.
						case 3:
							ProgressDialogUtil.close();
							JSONObject result=(JSONObject) msg.obj;
							if(result!=null){
								String err_code=result.get("err_code").toString();
								String err_msg=UmengUserConvertUtil.returnErr_msg(err_code);
								if ("0".equals(err_code)) {
									Regist.doLoginCallback(msg, activity);
									finish();
									// The continue intent is started and then cleared, so it is
									// replayed after only one successful login; finish() only
									// schedules closing, so startActivity still runs.
									if(mConfig.getContinueIntent() != null){
										Log.e("test", "mConfig.getContinueIntent() != null");
										Intent intent = mConfig.getContinueIntent();
										startActivity(intent);
										mConfig.setContinueIntent(null);
									}
								} else{
									// Any err_code other than "0" shows the message that
									// returnErr_msg maps it to.
									DataCheckUtil.showToast(err_msg,activity);
								}
							}
							break;
						// Code 4 closes the dialog and shows the connection-timeout toast.
						case 4:
							ProgressDialogUtil.close();
							DataCheckUtil.showToast(R.string.connection_timeout,activity);
							break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Posts an empty message with what set to flag; for example, sendMsg(1) opens the submitting
	 * dialog on the main thread.
	 */
	public void sendMsg(int flag) {
		Log.v("test", "sendMsg("+flag+")");
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * 04.初始化标题栏
	 */
	private void initTitleBar() {
		// The left title-bar button closes this screen when clicked.
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnTouchListener(this);
		//闪退按钮
		flashBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 获得版本号
	 */
	private void getVersion() {
		// Stores the installed package's versionName in the version field.
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = pi.versionName;
	}

	/**
	 * 05。添加按钮事件
	 */
	private void loadViewOnTouchListener() {
		// 登录
		login_login.setOnTouchListener(this);
		// Each control gets both listeners; because onTouch returns false, the click still reaches
		// onClick after the restyle.
		login_login.setOnClickListener(this);
		// 忘记密码
		login_forget.setOnClickListener(this);
		login_forget.setOnTouchListener(this);
		// 注册
		login_register.setOnClickListener(this);
		login_register.setOnTouchListener(this);
	}

	/**
	 * 03.加载变量
	 */
	private void loadView() {
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		login_login = (Button) findViewById(R.id.login_login);
		login_forget = (LinearLayout) findViewById(R.id.login_forget);
		login_forget_tv = (TextView) findViewById(R.id.login_forget_tv);
		login_register = (LinearLayout) findViewById(R.id.login_register);
		// Fills both fields only when SettingUtil reports that a stored name and password exist.
		if (!SettingUtil.userNameAndPasswordIsNull(this)) {
			setData();
		}
		TextView titleText= (TextView) findViewById(R.id.titleText);
		titleText.setText("用户登录");
	}

	/**
	 * 给布局中的控件好添加数据
	 */
	private void setData() {
		login_username.setText(SettingUtil.getUserName(this));
		login_password.setText(SettingUtil.getPassWord(this));

	}

	/*
	 * （非 Javadoc）
	 * @see com.garberia.firstaid.util.myactivity.MyActivity#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps the pressed look on ACTION_DOWN and restores it on ACTION_UP for the login button,
		// the forgot-password text and the register button.
		super.onTouch(v, event);
		switch (v.getId()) {
			// 登录
			case R.id.login_login:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					login_login
							.setBackgroundResource(R.drawable.login_register);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					login_login.setBackgroundResource(R.drawable.login_login);
				}
				break;
			// 忘记密码
			case R.id.login_forget:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					login_forget_tv.setTextColor(Color.BLACK);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					login_forget_tv.setTextColor(getResources().getColor(
							R.color.gray2));
				}

				break;
			// 注册
			case R.id.login_register:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					login_register
							.setBackgroundResource(R.drawable.login_register);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					login_register.setBackgroundResource(R.drawable.login_login);
				}
				break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// fires.
		return false;
	}

	/**
	 * 06，登录
	 */
	private void processingData(final EditText login_username,
								final EditText login_password) {
		// Checks the name first, then the password; only length is tested, so a value of spaces
		// passes and an empty field shows its toast and takes focus.
		String username = login_username.getText().toString();
		String password = login_password.getText().toString();
		if (username.length() > 0) {
			if (password.length() > 0) {
				login(username, password);
			} else {
				DataCheckUtil.showToast(R.string.passWord,this);
				login_password.requestFocus();
			}
		} else {
			DataCheckUtil.showToast(R.string.userName,this);
			login_username.requestFocus();
		}
	}

	/**
	 * 登陆
	 * 
	 * @param userName
	 * @param passWord
	 */
	private void login(final String userName, final String passWord) {
		try {
			// Set before the worker starts, so the utility has a context during the call.
			UmengUserConvertUtil.context = this;
			// Shown on the main thread before the worker starts; the handler closes it on code 3
			// or 4.
			ProgressDialogUtil.show(activity, "登陆中");
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					UmengUser loginUser = new UmengUser();
					loginUser.setUserName(userName);
					loginUser.setPassWord(passWord);
					loginUser.setLoginIp(config.getLoginIp());
					JSONObject result = null;
					try {
						// result stays null when this call throws a JSONException.
						result = UmengUserConvertUtil.testLoginDotNetWS(loginUser.getUserName(), loginUser.getPassWord(), loginUser.getLoginIp());
					} catch (JSONException e) {
						Log.v("test", "login_e.getMessage():" + e.getMessage());
						// After this, execution continues, so the handler gets code 4 and then
						// code 3 with a null result, which only closes the dialog.
						UmengUserConvertUtil.sendMsgHasPD(handler, 4, null);
					}
					// The user is stored in Config whether or not the service accepted the login.
					mConfig.setLoginUser(loginUser);
					UmengUserConvertUtil.sendMsgHasPD(handler, 3, result);
				}
			});
		} catch (Exception e) {
			Log.e("test", "e.getMessagexx():" + e.getMessage());
			e.printStackTrace();
		}
	}

	/*
	 * （非 Javadoc）
	 * @see com.garberia.firstaid.util.myactivity.MyActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 登录
			case R.id.login_login:
				// Login runs only when checkNetwork reports a connection; the other two targets
				// open without a check.
				if (CheckNetwork.checkNetwork(activity)) {
					processingData(login_username, login_password);
				}
				break;
			// 忘记密码
			case R.id.login_forget:// 忘记密码
				startActivity(new Intent(this, LoginForget.class));
				break;
			// 注册
			case R.id.login_register:// 注册
				startActivity(new Intent(this, Regist.class));
				break;

		}
	}
}
