/*
 * Runs the sign-up screen: it checks four input fields, sends the registration on a background
 * thread, and on success logs the new user in automatically. A release on the submit button
 * triggers processingData, whose checks stop at the first failing field; regist then posts the
 * service reply to the UI Handler with what=3. The same code 3 carries both the registration reply
 * and the follow-up login reply, so the static UmengUserConvertUtil.whichActivity value (1 or 2),
 * set just before sending, tells the Handler which callback to run. The login user stored in the
 * application Config during registration is what the later login and saved credentials read.
 */
package com.garberia.firstaid.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Regist extends MyActivity implements View.OnTouchListener,
		View.OnClickListener {

	/**
	 * Lets the anonymous Handler and Runnable code reach the activity without writing Regist.this.
	 */
	private Activity activity = this;

	private EditText regist_username;

	private EditText regist_password;

	private EditText regist_repassword;

	private EditText regist_email;

	private TextView regist_validate;

	private Button regist_regist;

	private Config mConfig;

	/**
	 * Created in initHandler; the background threads change the UI only by posting to it through
	 * sendMsg.
	 */
	private Handler handler;

	private String parentUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("创建用户");
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_regist);
		this.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar);
		Toolbar.init(this);
		// The application object doubles as the shared Config, which holds the login user that
		// regist stores and doRegistCallback reads back.
		mConfig = (Config) getApplicationContext();
		parentUrl = (String) this.getText(R.string.url);
		loadView();
		loadViewOnTouchListener();
		loadEditTextChangedListener();
		initTitleBar();
		initHandler();
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Codes handled: 1 shows a progress dialog, 3 routes a service reply to a callback, 4
		// closes the dialog and shows the timeout toast; any other code is ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 1:
						ProgressDialogUtil.show(activity, "提交中");
						break;
					case 3:
						// regist sets this to 1 and the post-registration login thread sets it to
						// 2, each just before sending code 3, so it selects the callback for
						// msg.obj.
						if (UmengUserConvertUtil.whichActivity == 1) {
							ProgressDialogUtil.close();
							doRegistCallback(msg);
						} else {
							ProgressDialogUtil.close();
							doLoginCallback(msg, activity);
							UmengUserConvertUtil.goToUserActivity(activity);
						}
						break;
					case 4: // 超时
						ProgressDialogUtil.close();
						DataCheckUtil.showToast(R.string.connection_timeout,
								activity);
						break;
					}
					super.handleMessage(msg);
				} catch (Exception _e) {
					_e.printStackTrace();
				}

			}

		};
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener(this);
	}

	/**
	 * 开启EditText监听器
	 */
	private void loadEditTextChangedListener() {
		// 输入框已改变监听
		regist_username.addTextChangedListener(new MyTextWatcher(
				regist_validate, 0));
		// All four watchers write to the one shared regist_validate TextView; the index 0 to 3
		// follows the field order username, password, repeat password, email.
		regist_password.addTextChangedListener(new MyTextWatcher(
				regist_validate, 1));
		regist_repassword.addTextChangedListener(new MyTextWatcher(
				regist_validate, 2));
		regist_email
				.addTextChangedListener(new MyTextWatcher(regist_validate, 3));
	}

	/**
	 * 开启OnTouch监听器
	 */
	private void loadViewOnTouchListener() {
		// Both views get this activity as touch listener so onTouch can change their colours or
		// images while pressed.
		regist_regist.setOnTouchListener(this);
		login_forget.setOnTouchListener(this);
	}

	/**
	 * 加载视图
	 */

	private void loadView() {
		regist_username = (EditText) this.findViewById(R.id.regist_username);
		regist_password = (EditText) this.findViewById(R.id.regist_password);
		regist_repassword = (EditText) this
				.findViewById(R.id.regist_repassword);
		regist_email = (EditText) this.findViewById(R.id.regist_email);
		regist_validate = (TextView) this.findViewById(R.id.regist_validate);
		regist_regist = (Button) this.findViewById(R.id.regist_regist);
		login_forget = (LinearLayout) this.findViewById(R.id.login_forget);
		login_forget.setOnClickListener(this);
		login_forget_tv = (TextView) this.findViewById(R.id.login_forget_tv);
		serverInfo_tv = (TextView) this.findViewById(R.id.serverInfo_tv);
		serverInfo_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serverInfo_tv.setOnTouchListener(this);
		serverInfo_tv.setOnClickListener(this);
	}

	private LinearLayout login_forget;

	private TextView login_forget_tv;

	private TextView serverInfo_tv;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		super.onTouch(v, event); // 调用基类的方法
		switch (v.getId()) {
		// Text turns black while pressed and returns to gray2 on release; the navigation itself
		// happens in onClick.
		case R.id.login_forget:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				login_forget_tv.setTextColor(Color.BLACK);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				login_forget_tv.setTextColor(getResources().getColor(
						R.color.gray2));
			}
			break;

		case R.id.regist_regist:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				regist_regist.setBackgroundResource(R.drawable.login_register);
			}
			// Submission happens only on ACTION_UP, after the normal button image is restored, so
			// pressing alone changes just the image.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				regist_regist.setBackgroundResource(R.drawable.login_login);
				// 检查网络连接
				if (CheckNetwork.checkNetwork(activity)) {
					// 判断用户名和密码，进行下一步操作
					if (processingData(regist_username, regist_password,
							regist_repassword, regist_email)) {
						String username = regist_username.getText().toString();
						String password = regist_password.getText().toString();
						String email = regist_email.getText().toString();
						// Only the three typed values are passed; nickname, user type and profile
						// are null.
						regist(username, password, email, null, null, null,
								activity);
					}
				}
			}
			break;

		case R.id.serverInfo_tv:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				serverInfo_tv.setTextColor(Color.BLACK);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				serverInfo_tv.setTextColor(Color.RED);
			}
			break;
		}
		// 如果在onTouch事件中如果返回true的话，那么，你跟OnClick的组合使用，就没有卵用了
		// 也就是不会在调用OnClick事件了。
		// 如果一直想要两个事件都存在，就将返回值为false。
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget:
			startActivity(new Intent(Regist.this, LoginForget.class));
			break;
		case R.id.serverInfo_tv:
			startActivity(new Intent(this, UMengServerInfo.class));
			break;
		}
	}

	private boolean processingData(EditText regist_username,
			EditText regist_password, EditText regist_repassword,
			EditText regist_email) {
		boolean can = false;
		String username = regist_username.getText().toString();
		String password = regist_password.getText().toString();
		String repassword = regist_repassword.getText().toString();
		String email = regist_email.getText().toString();
		if (emailOK(email)) {
			can = true;
		} else {
			can = false;
		}
		// 验证邮箱是否符合规范
		if (!isShowRegist_validate(can)) {
			regist_email.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			regist_email.startAnimation(shake);
		} else {

			Log.v("test", "1:" + can);
			// can is always true on this branch, so the result depends on usernameOK alone; the
			// same holds for the later checks.
			if (can && usernameOK(username)) {
				can = true;
			} else {
				can = false;
			}
			// 验证用户名是否符合规范
			if (!isShowRegist_validate(can)) {
				regist_username.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				regist_username.startAnimation(shake);
			} else {

				Log.v("test", "2:" + can);
				if (can && passwordOK(password, 1)) {
					can = true;
				} else {
					can = false;
				}
				// 验证密码是否符合规范
				if (!isShowRegist_validate(can)) {
					regist_password.requestFocus();
					Animation shake = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					regist_password.startAnimation(shake);
				} else {

					Log.v("test", "3:" + can);
					if (can && passwordOK(repassword, 2)) {
						can = true;
					} else {
						can = false;
					}
					// 验证重复密码是否符合规范
					if (!isShowRegist_validate(can)) {
						regist_repassword.requestFocus();
						Animation shake = AnimationUtils.loadAnimation(this,
								R.anim.shake);
						regist_repassword.startAnimation(shake);
					} else {

						Log.v("test", "4:" + can);
						if (can && passwordEqual(password, repassword)) {
							can = true;
						} else {
							can = false;
						}
						// 验证密码、重复密码是否相等
						if (!isShowRegist_validate(can)) {
							regist_repassword.requestFocus();
							Animation shake = AnimationUtils.loadAnimation(
									this, R.anim.shake);
							regist_repassword.startAnimation(shake);
						} else {

							Log.v("test", "5:" + can);
							return can;

						}
					}
				}
			}
		}

		// Reached only after some check failed, so this returns false.
		return can;
	}

	/**
	 * 显示验证提示信息
	 * 
	 * @param msgId
	 *            验证信息ID
	 */
	private void regist_validate_msg(int msgId) {
		regist_validate.setVisibility(View.VISIBLE);
		regist_validate.setText(msgId);
	}

	/**
	 * 是否显示提示信息
	 * 
	 * @param can
	 *            为true，不显示验证提示信息，为false，显示验证提示信息
	 * @return
	 */
	private boolean isShowRegist_validate(boolean can) {
		// Returns its argument unchanged; its only effect is hiding and clearing the message when
		// the argument is true.
		boolean b = false;
		if (can) {
			regist_validate.setVisibility(View.GONE);
			regist_validate.setText("");
			b = true;
		}
		return b;
	}

	/**
	 * 注册
	 * 
	 * @param userName
	 *            用户名
	 * @param passWord
	 *            密码
	 * @param email
	 *            邮箱
	 * @param nickName
	 *            昵称
	 * @param userType
	 *            用户类型 可不传
	 */

	private void regist(final String userName, final String passWord,
			final String email, final String nickName, final String userType,
			final String userProfile, final Activity activity) {
		try {
			// The network calls run off the UI thread; their result comes back to the Handler with
			// code 3.
			MyThread.startNewThread(new Runnable() {

				public void run() {
					String regIP = UmengUserConvertUtil.GetNetIp(activity);
					JSONObject result = UmengUserConvertUtil
							.testRegistDotNetWS(userName, passWord, email,
									regIP);

					UmengUser loginUser = new UmengUser();
					loginUser.setUserName(userName);
					loginUser.setPassWord(passWord);
					loginUser.setLoginIp(regIP);
					// Stored before the reply is posted, because doRegistCallback's login thread
					// and doLoginCallback read this user from Config.
					config.setLoginUser(loginUser);
					Log.v("test", "result:" + result);
					UmengUserConvertUtil.whichActivity = 1;
					sendMsg(3, result);
				}
			});
			// Shown on the UI thread right after the thread starts; the Handler closes it when
			// code 3 arrives.
			ProgressDialogUtil.show(activity, "注册中");
		} catch (Exception _e) {
			Log.e("test", "regist_e.getMessage():" + _e.getMessage());
		}
	}

	/**
	 * 验证邮箱是否符合规范
	 * 
	 * @param email
	 *            邮箱
	 * @return
	 */
	private boolean emailOK(String email) {
		boolean can = false;
		// Empty input gets emailNUllError; non-empty input that fails DataCheckUtil.checkData gets
		// emailError.
		if (email.length() > 0) {
			if (DataCheckUtil.checkData(email)) {
				can = true;
			} else {
				regist_validate_msg(R.string.emailError);
			}
		} else {
			regist_validate_msg(R.string.emailNUllError);
		}
		return can;
	}

	/**
	 * 验证密码、重复密码是否相等
	 * 
	 * @param password
	 *            密码
	 * @param repassword
	 *            重复密码
	 * @return
	 */
	private boolean passwordEqual(String password, String repassword) {
		boolean can = false;
		// A null on either side returns false without writing a message.
		if (password != null && repassword != null) {
			if (password.equals(repassword)) {
				can = true;
			} else {
				regist_validate_msg(R.string.repasswordNoSame);
			}
		}
		return can;
	}

	/**
	 * 验证密码是否符合规范
	 * 
	 * @param password
	 *            密码
	 * @param registerNumber
	 *            验证类型 1：密码 2：重复密码
	 * @return
	 */
	private boolean passwordOK(String password, int registerNumber) {
		boolean can = false;
		if (password.length() > 0) {
			// Accepts lengths 6 to 15: "abc12" (5) and a 16-character value both get the length
			// message, and registerNumber picks the password or repeat-password text for each
			// message.
			if (password.length() > 5 && password.length() < 16) {
				// 对指定数据内容进行校验，为数字或者是字母，不能为其他
				if (DataCheckUtil.checkMainData(password, 6, 16)) {
					can = true;
				} else {
					if (registerNumber == 1) {
						regist_validate_msg(R.string.passWordError);
					} else {
						regist_validate_msg(R.string.repassWordError);
					}
				}
			} else {
				if (registerNumber == 1) {
					regist_validate_msg(R.string.validate_password);
				} else {
					regist_validate_msg(R.string.validate_repassword);
				}
			}
		} else {
			if (registerNumber == 1) {
				regist_validate_msg(R.string.passWord);
			} else {
				regist_validate_msg(R.string.repassWord);
			}
		}
		return can;
	}

	/**
	 * 验证用户名是否符合规范
	 * 
	 * @param username
	 *            用户名
	 * @return
	 */
	private boolean usernameOK(String username) {
		boolean can = false;
		if (username.length() > 0) {
			// Accepts lengths 6 to 29: "abcde" (5) gets validate_username, and a 6-character value
			// still has to pass checkMainData2.
			if (username.length() > 5 && username.length() < 30) {
				// 对指定数据内容进行校验，为数字或者是字母，不能为其他
				if (DataCheckUtil.checkMainData2(username)) {
					can = true;
				} else {
					regist_validate_msg(R.string.userNameError);
				}
			} else {
				regist_validate_msg(R.string.validate_username);
			}
		} else {
			regist_validate_msg(R.string.userName);
		}
		return can;
	}

	/*
	 * 发送Handler消息
	 */
	public void sendMsg(int flag) {
		// Sends a code with no payload, as used for codes 1 and 4.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/*
	 * 发送Handler消息
	 */
	public void sendMsg(int flag, JSONObject result) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * Static, so any activity can run it: it builds the user from the login reply, stores it in
	 * Config, and saves the name and password of the Config login user. It relies on that login
	 * user having been set earlier, as regist does.
	 */
	public static void doLoginCallback(Message msg, Activity activity)
			throws Exception {
		// 得到数据
		JSONObject result = (JSONObject) msg.obj;
		UmengUserConvertUtil.context = activity;
		UmengUser umengUser = UmengUserConvertUtil.getUserFromDotNetWS(result,
				activity);
		Config config = (Config) activity.getApplicationContext();
		config.setUmengUser(umengUser);
		UmengUser loginUser = config.getLoginUser();
		// 保存用户名和密码
		UmengUserConvertUtil.saveUserMsg(loginUser.getUserName(),
				loginUser.getPassWord(), activity);
		config.setMenu_id(R.id.menu_4);
	}

	/**
	 * 回调方法
	 * 
	 * @param msg
	 * @throws JSONException
	 */
	private void doRegistCallback(Message msg) throws JSONException {
		// 得到数据
		JSONObject result = (JSONObject) msg.obj;
		if (result != null) {
			// get throws JSONException when err_code is missing; the Handler's catch block
			// receives it.
			String err_code = result.get("err_code").toString();
			String err_msg = UmengUserConvertUtil.returnErr_msg(err_code);
			// result 回传错误
			// 是否注册成功（true:注册成功，false:注册失败）
			if ("0".equals(err_code)) {
				DataCheckUtil.showToast("注册成功", activity);
				// Logs in with the stored credentials and login IP, then posts the reply as code 3
				// with whichActivity set to 2, which sends the Handler to doLoginCallback and the
				// user page.
				MyThread.startNewThread(new Runnable() {

					public void run() {
						// 登录
						UmengUser loginUser = mConfig.getLoginUser();
						JSONObject result = null;
						try {
							result = UmengUserConvertUtil
									.testLoginDotNetWS(
											loginUser.getUserName(),
											loginUser.getPassWord(),
											loginUser.getLoginIp());
						} catch (JSONException e) {
							Log.v("test",
									"doRegistCallback_e.getMessage():"
											+ e.getMessage());
							UmengUserConvertUtil.sendMsgHasPD(handler, 4, null);
						}
						UmengUserConvertUtil.whichActivity = 2;
						sendMsg(3, result);
					}
				});
				// Shown right after the login thread starts; the Handler closes it when code 3 or
				// 4 arrives.
				ProgressDialogUtil.show(activity, "登陆中");
			} else {
				DataCheckUtil.showToast(err_msg, activity);
			}
		} else { // 没数据
			// A null reply means no response came back, so it is treated as a timeout.
			CheckNetwork.checkConnectionTimeout(this);
		}
	}
}
