/*
 * Runs the password-reset screen: after checking that a user name and an acceptable email are
 * entered, a worker thread calls the ResetPassword web service and posts the parsed JSON reply to
 * a main-thread Handler as message code 3. The handler closes the progress dialog and, when
 * err_code is "0", shows a confirmation dialog built once in onCreate whose button closes the
 * screen; other codes become a toast. companyForgetPassWord sends either the email or the name as
 * a query string to the server address from resources, and when the reply reports no email on the
 * account it offers a support call through callMyCompany.
 */
package com.garberia.firstaid.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.entity.User;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.MyHandlerUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;
import com.garberia.firstaid.util.webserviceutil.WebServiceUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForget extends MyActivity implements View.OnClickListener {
	private EditText login_forget_username;
	private EditText login_forget_email;
	private Button login_reset_password;
	private Handler handler;
	private Config mConfig;
	private String parentUrl;
	/**
	 * Built once in initDialog and shown again on each successful reset.
	 */
	private CustomDialog customDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("重设密码");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_forget);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar);
		//01，初始化标题栏
		Toolbar.init(this);
		// The application object cast to Config; the cast throws if the application is of another
		// type.
		mConfig = (Config) getApplicationContext();
		//获得parentUrl
		parentUrl = (String) getText(R.string.url);
		//02，加载视图
		loadView();
		//03，添加点击事件
		loadViewOnClickListener();
		//04，初始化弹框
		initDialog();
		//05，初始化handler
		initHandler();
	}

	/**
	 * 04，初始化弹框
	 */
	private void initDialog() {
		// The positive button finishes the activity and then cancels the dialog, so a successful
		// reset leaves the screen.
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setMessage("重置的密码发送到相应的邮箱");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.cancel();
					}
				});
		customDialog = builder.create();
	}

	/**
	 * 05，初始化handler
	 */
	private void initHandler() {
		// Created in onCreate on the main thread, so handleMessage runs there and may show dialogs
		// and toasts.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only code 3, the reset result, is handled; err_code "0" shows the confirmation
				// dialog, any other code a toast with its mapped message, and a null result
				// the connection timeout notice.
				switch (msg.what) {
					case 3:
						ProgressDialogUtil.close();
						// A reply without err_code makes JSONObject.get throw; it is only logged,
						// and the progress dialog has already been closed above.
						try {
							JSONObject result=(JSONObject) msg.obj;
							if(result!=null){
								String err_code=result.get("err_code").toString();
								String err_msg=UmengUserConvertUtil.returnErr_msg(err_code);
								if ("0".equals(err_code)) {
									customDialog.show();
								} else {
									DataCheckUtil.showToast(err_msg,activity);
								}
							} else {
								CheckNetwork.checkConnectionTimeout(activity);
							}
						} catch (Exception e) {
							Log.e("test", "handleMessage_e.getMessage():" + e.getMessage());
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 03，添加点击事件
	 */
	private void loadViewOnClickListener() {
		login_reset_password.setOnClickListener(this);
	}

	/**
	 * 02，加载控件
	 */
	private void loadView() {
		login_forget_username = (EditText) findViewById(R.id.login_forget_username);
		login_forget_email = (EditText) findViewById(R.id.login_forget_email);
		login_reset_password = (Button) findViewById(R.id.login_reset_password);
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		// Toolbar.backToHomePage wires the left title-bar button.
		Toolbar.backToHomePage(flashBtn,this);
	}


	@Override
	public void onClick(View v) {
		// Only the reset button is registered with this listener.
		switch (v.getId()) {
			case R.id.login_reset_password:
				processingData(login_forget_username, login_forget_email);
				break;
			default:
				break;
		}
	}

	/*
	 * 点击后处理数据
	 */
	private void processingData(final EditText login_forget_username,
								final EditText login_forget_email) {
		// Checks run in order: empty name, empty email, then DataCheckUtil.checkData on the email;
		// for example, name "a" and an email that checkData rejects reaches the emailError toast
		// and focuses the email field.
		final String username = login_forget_username.getText().toString();
		final String email = login_forget_email.getText().toString();
		// 检查用户名
		if (username.length() < 1) {
			DataCheckUtil.showToast(getString(R.string.userName), this);
			login_forget_username.requestFocus();
		} else if (email.length() < 1) {
			DataCheckUtil.showToast(getString(R.string.emailNUllError), this);
			login_forget_email.requestFocus();
		} else if (DataCheckUtil.checkData(email)) {// 检查邮箱
			// The web service call runs off the main thread; only the handler touches views.
			MyThread.startNewThread(new Runnable() {
				public void run() {
					User condition = new User();
					condition.setEmail(email);
					condition.setUserName(username);
					try {
                        // A failed call or unparsable response is logged and an empty code 3
                        // message is sent to the handler.
                        String resoult = uMengForgetPassWord(condition);
						JSONObject jsonObject = new JSONObject(resoult);
						MyHandlerUtil.sendMsg(3, handler, jsonObject);
					} catch (Exception e) {
						Log.e("test", "processingData_e.getMessage():" + e.getMessage());
						handler.sendEmptyMessage(3);
					}

				}
			});
			// Shown after the thread starts, but the handler cannot run until this main-thread
			// call returns, so the dialog is always open before code 3 closes it.
			ProgressDialogUtil.show(activity);

		} else {
			DataCheckUtil.showToast(getString(R.string.emailError), this);
			login_forget_email.requestFocus();
		}

	}

	/**
	 * A LinkedHashMap keeps insertion order, so callDotNetWS receives username before email.
	 */
	private String uMengForgetPassWord(User condition) throws JSONException{
		String METHOD_NAME = "ResetPassword";
		LinkedHashMap<String, Object> PARAMS = new LinkedHashMap<String, Object>();
		PARAMS.put("username",condition.getUserName());
		PARAMS.put("email",condition.getEmail());
		Log.v("test", "PARAMS:" + PARAMS);
		// The raw reply string is returned and parsed by the caller; any exception here is caught
		// there and ends as an empty code 3 message.
		String resoult = WebServiceUtils.callDotNetWS(METHOD_NAME, PARAMS);
		Log.e("test", "返回结果:" + resoult.toString());
		return resoult;
	}

	private void companyForgetPassWord(User condition) throws JSONException {
		StringBuffer url = new StringBuffer();
		url.append(parentUrl + "firstaid_user/forget_password");
		Log.v("test", "?condition.email=" + condition.getEmail());
		Log.v("test", "?condition.userName=" + condition.getUserName());
		// Email takes precedence: the user name is sent only when DataCheckUtil.isNull reports the
		// email as null.
		if (!DataCheckUtil.isNull(condition.getEmail())) {
			url.append("?condition.email='" + condition.getEmail() + "'");
		} else {
			url.append("?condition.userName='" + condition.getUserName() + "'");
		}
		// 开始访问
		String body = HttpUtil.queryStringForPost(url.toString());
		// A null body is reported as a connection timeout; otherwise the message field chooses the
		// outcome.
		if (body != null) {
			JSONObject o = new JSONObject(body);
			String message = o.getString("message");
			// "SUCCESS" closes the screen and confirms by toast, "NOEMAIL" offers a support call,
			// and any other value shows an account-or-email error.
			if (message.equals("SUCCESS")) {
				this.finish();
				DataCheckUtil.showToast("成功发送到密码到你所注册的邮箱", context);
			} else if (message.equals("NOEMAIL")) {
				callMyCompany();// 由于该用户没有添加邮箱，提示用户电话联系公司
			} else {
				DataCheckUtil.showToast("账号或邮箱错误，请重新输入！", context);
			}
		} else {
			CheckNetwork.checkConnectionTimeout(this);
		}
	}

	/**
	 * Confirming uses ACTION_DIAL, which opens the dialer with the number filled in and leaves
	 * placing the call to the user; cancelling only dismisses the dialog.
	 */
	private void callMyCompany() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您的用户名没有注册邮箱？请点击确定拨打示例团队"
				+ "\n服务热线：000-0000000");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:000-0000000"));
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog confirmDialog = builder.create();
		confirmDialog.show();

	}
}
