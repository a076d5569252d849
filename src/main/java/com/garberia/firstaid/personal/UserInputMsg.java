/*
 * Shows a personal-details form. Depending on the static mode whichActivity, it fills the form
 * read-only from the product info's user, prefills it from the logged-in user for editing, or
 * leaves it blank for registration. Views, data and the mode live in static fields, so the public
 * static helpers work on whichever Activity last ran loadView. A save validates the fields in
 * textViews order into a new editUser, sends it from a background thread, and reports back to the
 * Handler as message 3. After a successful save a second thread logs in again, and its reply also
 * arrives as message 3.
 */
package com.garberia.firstaid.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;
import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInputMsg extends MyActivity{
	public static final int MYUSERSERVICE = 1;//代表当前输入模块的当前所处的界面为个人详细信息界面
	public static final int USERACTIVITY = 2;//代表当前输入模块的当前所处的界面为注册第二步的个人信息输入界面
	public static final int USEREDIT = 3;//代表当前输入模块的当前所处的界面为用户信息编辑界面
	/**
	 * Also serves as a handler message code: a re-login that throws posts LOGIN, which closes the
	 * dialog and shows a timeout toast.
	 */
	public static final int LOGIN = 4;//登录
	public static final int USERINPUTMSG = 5;//保存个人资料信息   
	/**
	 * Read by onCreate, loadView, initTitleBar, submitUserMsg and the handler. Nothing here resets
	 * it when an instance ends, so the value carries over to the next screen that opens.
	 */
	public static int whichActivity = 0;//代表当前输入模块的当前所处的界面
	private String[] editUserName;
	private CustomDialog editUserName_Dialog;
	private ArrayAdapter<CharSequence> editUserName_adapter;
	private ListView prodUmengUser_ListView;
	private View countryViewDialog;
	/**
	 * Static, so the static helpers can reach them; each loadView call rebinds them to the given
	 * activity's layout.
	 */
	private static Button sex,papers_type,birthday,province_city;
	private static EditText mediname,age,mobile_phone,static_phone,urgency_contacter;
	private static EditText papers_num,address,email,car_num,postalcode,urgency_phone;
	private static Button saveBtn,flashBtn;
	private static List<YMProdInfo> ymProdInfos;
	private static Handler handler;
	private static UmengUser umengUser;
    private static LinearLayout mytitlebar;
	/**
	 * Index i of this array is what MyUserAdapter.setRight_Text and getRight_Text receive, so its
	 * order fixes which user field each index stands for.
	 */
	private static TextView[] textViews;
	private static UmengUser editUser;
	private static YMProdInfo ymProdInfo;
	private static Activity activity;
	private static ScrollView user_input_from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if(whichActivity == MYUSERSERVICE){
	    	setTitle("个人详细信息");
	    }else if(whichActivity == USERACTIVITY){
	    	setTitle("请输入个人信息");
	    }
	    // Window features must be requested before setContentView, so this call has to stay above
	    // it.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.user_input_msg);
	    // Kept statically for the handler and the background threads, which have no other
	    // reference to this screen.
	    activity = this;
	    loadView(activity);
		Toolbar.init(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The handler is built after loadView. submitUserMsg and the re-login thread post to it,
		// so it must exist before any save is tapped.
		initHandler();
		Log.v("test", "_ymProdInfo:" + ymProdInfo);
	}
	
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// Code 1 only opens the progress dialog; this code posts it nowhere.
					case 1:
						ProgressDialogUtil.show(activity, "提交中");
						break;
					// A null result only closes the dialog. Otherwise the mode picks the key:
					// login replies carry err_code, save replies carry ret, and "0" means success
					// for both.
					case 3:
						ProgressDialogUtil.close();
						JSONObject result = (JSONObject) msg.obj;
						if (result != null) {
							if (whichActivity != USERINPUTMSG) {
								// org.json's get throws JSONException when the key is absent; the
								// outer catch swallows it after the dialog is already closed.
								String err_code = result.get("err_code").toString();
								String err_msg = UmengUserConvertUtil
										.returnErr_msg(err_code);
								if ("0".equals(err_code)) {
									// On login success the screen closes first, then the continue
									// intent is started if one is set; the re-login thread sets it
									// through goToUserActivityReturnIntent.
									Regist.doLoginCallback(msg, activity);
									finish();
									if (config.getContinueIntent() != null) {
										Log.e("test",
												"mConfig.getContinueIntent() != null");
										Intent intent = config
												.getContinueIntent();
										startActivity(intent);
									}
								} else {
									DataCheckUtil.showToast(err_msg, activity);
								}
							} else {
								String err_code = result.get("ret").toString();
								String err_msg = UmengUserConvertUtil
										.returnErr_msg(err_code);
								if ("0".equals(err_code)) {
									Log.e("test","返回结果:" + result.toString());
									try {
										DataCheckUtil.showToast("数据保存成功", activity);
										// After a successful save, log in again in the background.
										// The re-login reply comes back as message 3 with
										// whichActivity switched to LOGIN, so it takes the
										// err_code branch above.
										// Shown before the thread starts, so that its
										// message 3 finds it showing and closes it.
										ProgressDialogUtil.show(activity, "更新中");
										MyThread.startNewThread(new Runnable() {
											public void run() {
												// Rebuilds the login from credentials saved through
												// SettingUtil rather than from the form.
												UmengUser loginUser = new UmengUser();
												loginUser.setUserName(SettingUtil.getUserName(activity));
												loginUser.setPassWord(SettingUtil.getPassWord(activity));
												loginUser.setLoginIp(config.getLoginIp());
												JSONObject result = null;
												try {
													result = UmengUserConvertUtil.testLoginDotNetWS(loginUser.getUserName(),loginUser.getPassWord(), loginUser.getLoginIp());
												} catch (JSONException e) {
													Log.v("test", "doRegistCallback_e.getMessage():"+ e.getMessage());
													UmengUserConvertUtil.sendMsgHasPD(handler, UserInputMsg.LOGIN, null);
												}
												// The login user and continue intent are stored on
												// the shared Config before the reply is posted, so
												// case 3 finds them when it runs.
												UserInputMsg.config.setLoginUser(loginUser);
												UserInputMsg.config.setContinueIntent(UmengUserConvertUtil.goToUserActivityReturnIntent(activity));
												whichActivity = LOGIN;
												UmengUserConvertUtil.sendMsgHasPD(handler, 3,result);
											}
										});
									} catch (Exception e) {
										Log.e("test","ProgressDialogUtil.CALLBACK_e.getMessage():" + e.getMessage());
									}
								} else {
									// Dropping back to USERACTIVITY is what lets the next tap on
									// save reach the submit branch of submitUserMsg again.
									whichActivity = USERACTIVITY;
									DataCheckUtil.showToast(err_msg, activity);
								}
							}
						}
						break;
					// Sent with a null result when testLoginDotNetWS throws a JSONException.
					case LOGIN:
						ProgressDialogUtil.close();
						DataCheckUtil.showToast(R.string.connection_timeout , activity);
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**获得数据*/
	private static void getData(Activity activity){		
		// The application object is cast to Config, so every helper that calls getData depends on
		// Config being the app's Application class.
		config = (Config) activity.getApplicationContext();
		umengUser = config.getUmengUser();
		if(umengUser != null){
			// With no logged-in user, ymProdInfos keeps whatever value an earlier call left in it.
			ymProdInfos = umengUser.getYmProdInfos();
		}
		ymProdInfo = config.getYmProdInfo();
	}
	
	/**
	 * Runs the steps in order: read data, bind the views, capture them in textViews, fill the
	 * form, then set up the title bar. initTextViews must come after binding, or the array would
	 * hold null or stale views. It returns editUser, which modes other than 1 and 3 leave
	 * unchanged from earlier calls.
	 */
	public static UmengUser loadView(Activity activity){ 
		getData(activity);
		loadButton(activity);
		loadIntEditText(activity);
		loadStringEditText(activity);
		initTextViews(activity);
		// 1 is MYUSERSERVICE: the fields show the product info's user and accept no input.
		if(whichActivity == 1){//当前说处于个人详细信息界面
			editUser = ymProdInfo.getEditUser();
			for(int i=0;i<textViews.length;i++){
				MyUserAdapter.setRight_Text(editUser,textViews,i);
				textViews[i].setEnabled(false);
				textViews[i].setFocusableInTouchMode(false);
			}
		}else if(whichActivity == 3){//当前所处的界面为用户信息编辑界面
			editUser = umengUser;
			for(int i=0;i<textViews.length;i++){
				MyUserAdapter.setRight_Text(editUser,textViews,i);
			}
		}		
		initTitleBar(activity);
		return editUser;
	}
	/**得到可编辑的输入框*/
	public static TextView[] initTextViews(Activity activity){
		// Holds 15 views. Validation walks them in this order and stops at the first one that
		// fails, so, for example, an empty name is reported before an empty phone.
		textViews = new TextView[] {mediname,sex,age,papers_type,papers_num,birthday,
				mobile_phone,static_phone,province_city,address,postalcode,email,
				car_num,urgency_contacter,urgency_phone};
		return textViews;
	}
	
	private static void initTitleBar(final Activity activity) {
		mytitlebar = (LinearLayout)activity.findViewById(R.id.mytitlebar);
		user_input_from = (ScrollView)activity.findViewById(R.id.user_input_from);
		// The title bar is shown only in MYUSERSERVICE and USERACTIVITY; in the other modes the
		// scroll view's padding is set to zero instead.
		if(whichActivity == MYUSERSERVICE || whichActivity == USERACTIVITY){
			mytitlebar.setVisibility(View.VISIBLE);
		}else{
			user_input_from.setPadding(0, 0, 0, 0);
		}
		flashBtn = (Button) activity.findViewById(R.id.leftBtn);
		flashBtn.setBackgroundDrawable(null);
		flashBtn.setBackgroundResource(R.drawable.titlebar_btn);
		flashBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press the button background is swapped for a discoloured copy of its drawing
				// cache. On release or cancel titlebar_btn is set again. Returning false lets
				// normal click handling continue.
				if(event.getAction() == MotionEvent.ACTION_DOWN){					
					v.setDrawingCacheEnabled(true);
					Bitmap mBitmap = BitmapUtil.getDiscolorBitmap(v.getDrawingCache());
					v.setBackgroundDrawable(new BitmapDrawable(mBitmap));
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Releasing the left button finishes the hosting activity, so it acts as a
					// back button.
					activity.finish();
					v.setBackgroundResource(R.drawable.titlebar_btn);
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL){
					v.setBackgroundResource(R.drawable.titlebar_btn);
				}
				return false;
			}
		});
		// The save button appears only in USERACTIVITY and USEREDIT. In USEREDIT, submitUserMsg
		// shows the save-failed toast instead of sending.
		if(whichActivity == USERACTIVITY || whichActivity == USEREDIT){
			saveBtn = (Button) activity.findViewById(R.id.rightBtn);
			doSaveBtn(saveBtn,activity);
		}
	}
	/**获得普通输入的*/
	private static void loadStringEditText(Activity activity) {
		mediname = (EditText) activity.findViewById(R.id.mediname);
		papers_num = (EditText) activity.findViewById(R.id.papers_num);
		address = (EditText) activity.findViewById(R.id.address);
		email = (EditText) activity.findViewById(R.id.email);
		// The email field is allowed to wrap onto more than one line.
		email.setSingleLine(false);
		car_num = (EditText) activity.findViewById(R.id.car_num);
		urgency_contacter = (EditText) activity.findViewById(R.id.urgency_contacter);
	}
	/**获取数字的输入框*/
	private static void loadIntEditText(Activity activity) {
		age = (EditText) activity.findViewById(R.id.age);
		mobile_phone = (EditText) activity.findViewById(R.id.mobile_phone);
		static_phone = (EditText) activity.findViewById(R.id.static_phone);
		postalcode = (EditText) activity.findViewById(R.id.postalcode);
		urgency_phone = (EditText) activity.findViewById(R.id.urgency_phone);
		// These five fields open a numeric keyboard.
		age.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobile_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		static_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		postalcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		urgency_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	/**获取按钮并且加入事件*/
	private static void loadButton(Activity activity) {
		sex = (Button) activity.findViewById(R.id.sex);
		papers_type = (Button) activity.findViewById(R.id.papers_type);
		birthday = (Button) activity.findViewById(R.id.birthday);
		province_city = (Button) activity.findViewById(R.id.province_city);
		//增加事件
		setButtonListener(activity);
	}
	/**为按钮加入事件*/
	private static void setButtonListener(Activity activity) {
		// Each button gets its own MyBottonOnTouchListener instance for touch and another for
		// focus changes.
		sex.setOnTouchListener(new MyBottonOnTouchListener(activity));
		papers_type.setOnTouchListener(new MyBottonOnTouchListener(activity));
		birthday.setOnTouchListener(new MyBottonOnTouchListener(activity));
		province_city.setOnTouchListener(new MyBottonOnTouchListener(activity));
		sex.setOnFocusChangeListener(new MyBottonOnTouchListener(activity));
		papers_type.setOnFocusChangeListener(new MyBottonOnTouchListener(activity));
		birthday.setOnFocusChangeListener(new MyBottonOnTouchListener(activity));
		province_city.setOnFocusChangeListener(new MyBottonOnTouchListener(activity));
	}

	/**
	 * Shows and styles the right-hand title button. Saving happens on the touch release rather
	 * than through a click listener, and the touch listener returns false so other handling
	 * continues.
	 */
	public static void doSaveBtn(Button saveBtn,final Activity activity) {
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setBackgroundResource(R.drawable.titlebar_btn);
		saveBtn.setText("保存");
		saveBtn.setTextColor(Color.WHITE);
		saveBtn.setOnClickListener(null);
		saveBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){					
					v.setDrawingCacheEnabled(true);
					Bitmap mBitmap = BitmapUtil.getDiscolorBitmap(v.getDrawingCache());
					v.setBackgroundDrawable(new BitmapDrawable(mBitmap));
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.titlebar_btn);
					// The background is restored before submitting, so the pressed look does not
					// stay while validation toasts appear.
					UserInputMsg.submitUserMsg(activity);
				}
				return false;
			}
		});
	}
	protected static boolean isModify = false;
	/**
	 * Saves in three steps. First every field is validated into a fresh editUser. Then name,
	 * province/city and birthday are checked for content. Only in USERACTIVITY is the user sent,
	 * off the UI thread, with the reply posted as message 3.
	 */
	public static void submitUserMsg(final Activity activity) {
		boolean isNull = isSubmitUserMsgPass(activity);
		if (isNull) {
			if (!DataCheckUtil.isNull(editUser.getMediname()) && 
					!DataCheckUtil.isNull(editUser.getProvince_city()) &&
					!DataCheckUtil.isNull(editUser.getBirthday())) {
				isModify = false;
				if (whichActivity == USERACTIVITY) {
					// The dialog opens before the thread starts, so the message 3 that the thread
					// posts always has a dialog to close.
					ProgressDialogUtil.show(activity, "提交中");
					MyThread.startNewThread(new Runnable() {
						public void run() {
							JSONObject result = UmengUserConvertUtil.SetYMProdUserInfo(editUser, activity, ymProdInfo);
							if (result != null) {
								// Only a non-null reply switches the mode to USERINPUTMSG, which
								// makes case 3 read "ret"; a null reply is posted unchanged and
								// only closes the dialog.
								whichActivity = USERINPUTMSG;
							}
							UmengUserConvertUtil.sendMsgHasPD(handler,3,result);
						}
					});
				} else {
					DataCheckUtil.showToast("数据保存失败,请重新保存", activity);
				}
			}
		}
	}

	/**
	 * Copies every field's text into a new UmengUser without any checks. It needs textViews to
	 * have been built by loadView or initTextViews first.
	 */
	public static UmengUser getEditUserMsg(Activity activity){
		getData(activity);
		editUser = new UmengUser();
		Log.v("test", "textViews.length:" + textViews.length);
		for (TextView v : textViews) {
			editUser = getUmengUserFromEditText(v, editUser);
		}
		return editUser;
	}

	/**
	 * Replaces editUser and fills it one field at a time as each field passes. It returns false at
	 * the first failure, leaving editUser partly filled, and true only when all 15 fields pass.
	 */
	private static boolean isSubmitUserMsgPass(Activity activity) {
		boolean isPass = false;
		getData(activity);
		editUser = new UmengUser();
		Log.v("test", "textViews.length:" + textViews.length);
		for (TextView v : textViews) {
			isPass = user_msg_validate(v, activity);
			if(!isPass){
				return false;
			}
		}
		Log.v("test", "isPass:" + isPass);
		return isPass;
	}
	
	/**
	 * Returns the filled editUser when every field passes, otherwise null; the toasts come from
	 * the validation.
	 */
	public static UmengUser getSubmitUserMsg(Activity activity){
		if(isSubmitUserMsgPass(activity)){
			return editUser;
		}
		return null;
	}

	/*验证是否通过*/
	private static boolean user_msg_validate(TextView v, Context context) {
		boolean validate = false;
		String rightText = v.getText().toString();
		switch (v.getId()) {
		case R.id.mediname:
			validate = validateResult(v, "姓名", context);
			if (validate) {
				editUser.setMediname(rightText);
			}
			break;
		case R.id.mobile_phone:
			validate = validateResult(v, "手机号码", context);
			if (validate) {
				editUser.setMobile_phone(rightText);
			}
			break;
		case R.id.sex:
			validate = validateResult(v, "性别", context);
			if (validate) {
				editUser.setSex(rightText);
			}
			break;
		case R.id.age:
			validate = validateResult(v, "年龄", context);
			if (validate) {
				editUser.setAge(rightText);
			}
			break;
		case R.id.papers_num:
			validate = validateResult(v, "证件号", context);
			if (validate) {
				editUser.setPapers_num(rightText);
			}
			break;
		case R.id.address:
			validate = validateResult(v, "联系地址", context);
			if (validate) {
				editUser.setAddress(rightText);
			}
			break;
		case R.id.email:
			validate = validateResult(v, "电子邮件", context);
			if (validate && DataCheckUtil.checkData(rightText)) {
				editUser.setEmail(rightText);
			} else {
				DataCheckUtil.showToast("邮箱格式不正确，请正确填写邮箱！", context);
				validate = false;
			}
			break;
		case R.id.car_num:
			validate = validateResult(v, "车牌号码", context);
			if (validate) {
				editUser.setCar_num(rightText);
			}
			break;
		case R.id.papers_type:
			validate = validateResult(v, "证件类型", context);
			if (validate) {
				editUser.setPapers_type(rightText);
			}
			break;
		case R.id.birthday:
			validate = validateResult(v, "出生日期", context);
			if (validate) {
				editUser.setBirthday(rightText);
			}
			break;
		case R.id.postalcode:
			validate = validateResult(v, "邮政编码", context);
			if (validate) {
				editUser.setPostalcode(rightText);
			}
			break;
		case R.id.province_city:
			validate = validateResult(v, "省份和城市", context);
			if (validate) {
				editUser.setProvince_city(rightText);
			}
			break;
		case R.id.static_phone:
			validate = validateResult(v, "座机号码", context);
			if (validate) {
				editUser.setStatic_phone(rightText);
			}
			break;
		case R.id.urgency_contacter:
			validate = validateResult(v, "紧急联系人", context);
			if (validate) {
				editUser.setUrgency_contacter(rightText);
			}
			break;
		case R.id.urgency_phone:
			validate = validateResult(v, "紧急联系电话", context);
			if (validate) {
				editUser.setUrgency_phone(rightText);
			}
			break;
		default:
			break;
		}
		return (validate == true) ? true : false;
	}
	/*由编辑框来设置用户信息*/
	private static UmengUser getUmengUserFromEditText(TextView v, UmengUser editUser) {
		String rightText = v.getText().toString();
		switch (v.getId()) {
		case R.id.mediname:
			editUser.setMediname(rightText);
			break;
		case R.id.mobile_phone:
			editUser.setMobile_phone(rightText);
			break;
		case R.id.sex:
			editUser.setSex(rightText);
			break;
		case R.id.age:
			editUser.setAge(rightText);
			break;
		case R.id.papers_num:
			editUser.setPapers_num(rightText);
			break;
		case R.id.address:
			editUser.setAddress(rightText);
			break;
		case R.id.email:
			editUser.setEmail(rightText);
			break;
		case R.id.car_num:
			editUser.setCar_num(rightText);
			break;
		case R.id.papers_type:
			editUser.setPapers_type(rightText);
			break;
		case R.id.birthday:
			editUser.setBirthday(rightText);
			break;
		case R.id.postalcode:
			editUser.setPostalcode(rightText);
			break;
		case R.id.province_city:
			editUser.setProvince_city(rightText);
			break;
		case R.id.static_phone:
			editUser.setStatic_phone(rightText);
			break;
		case R.id.urgency_contacter:
			editUser.setUrgency_contacter(rightText);
			break;
		case R.id.urgency_phone:
			editUser.setUrgency_phone(rightText);
			break;
		default:
			break;
		}
		return editUser;
	}
	/*调用方法对于每栏进行验证*/
	private static boolean validateResult(TextView v, String validate_msg,Context context) {
		boolean valid = false;
		String rightText = v.getText().toString();
		if (!DataCheckUtil.isNull(rightText)) {
			valid = true;
		} else {
			v.requestFocus();
			DataCheckUtil.showToast(validate_msg + "不能为空", context);
			valid = false;
		}
		return valid;
	}
	/**返回的是用户的信息是否发生了改变*/
	public static boolean isChangeUserMsg(UmengUser editUser, UmengUser loginUser, Activity activity){
		boolean isChange = false;
		Log.v("test", "editUser!=null:" + (editUser!=null));
		if(editUser!=null){
			for(int i=0;i<UserInputMsg.initTextViews(activity).length;i++){
				String loginUserMsg = MyUserAdapter.getRight_Text(loginUser, i);
				String editUserMsg = MyUserAdapter.getRight_Text(editUser, i);
		        if(!loginUserMsg.equals(editUserMsg)){
		        	isChange = true;
		        }
			}				
		}
		return isChange;
	}
}
