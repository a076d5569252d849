/*
 * Hosts the app's five-screen tab bar. onCreate builds one TabSpec per screen, tagged menu_1 to
 * menu_5 and each bound to an Intent for its activity, then adds them to the static TabHost,
 * putting menu_4 first when UmengUserConvertUtil.whichActivity is 1. A RadioGroup drives
 * switching: onCheckedChanged stores the chosen id in the application-wide Config, shows the tab
 * with the matching tag and rebuilds the static gesture detector, and onResume replays the stored
 * id. The personal tab needs a network and a logged-in user, otherwise Login is started. finish()
 * and Back first show a confirm dialog whose buttons open the DianJin offer wall or go home and
 * end the process.
 */
package com.garberia.firstaid;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.nd.dianjin.DianJinPlatform;
import com.garberia.firstaid.hotline.Hotline;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.nearby.NearByFirst;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.UmengUserConvertUtil;
import com.garberia.firstaid.personal.UserActivity;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.MyPopupWindow;
import com.garberia.firstaid.util.PixelConvertUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

public class MyTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

	/**
	 * Same strings as the tags given to newTabSpec and setCurrentTabByTag; position i pairs with
	 * MENUS_ID[i].
	 */
	public static final String[] SMENUS = { "menu_1","menu_2","menu_3","menu_4","menu_5" };
	public static final Integer[] MENUS_ID = {R.id.menu_1,R.id.menu_2,R.id.menu_3,R.id.menu_4,R.id.menu_5};
	
	private static SharedPreferences setting;
	private static MyPopupWindow myPopupWindow; 
	private static String[] nearby_array = {"急救中心","附近医院","附近药店","发送位置信息"};
	/**
	 * Static so the static MenuOnTouchListener can reach them; loadMenuView fills them from the
	 * inflated menu view.
	 */
	private static Button sendEmergencyCenter,sendHospital,sendPharmacy,sendLocation;
	private static int start;
	
	/**
	 * 判断pushNotification是否运行过的状态值（是否响应到主界面）,默认1为是，0为否.
	 */
	public static int isDoPN = 1;
	
	private TabHost.TabSpec menu_1,menu_2,menu_3,menu_4,menu_5;
	private Intent intent01,intent02,intent03,intent04,intent05;
	public RadioGroup radioderGroup;
	private Config config;
	
	/**
	 * Static so the static againGestureListener can pass it to MyOnGestureListener; set in
	 * loadView, so it is null until onCreate has run.
	 */
	private static TabHost tabHost;

	private Context context = MyTabActivity.this;

	private Activity activity = this;
	private Resources resources;
	private Dialog confirmDialog;
	
	/**
	 * Rebuilt on every tab change and in onResume; onTouchEvent forwards each touch to it, so it
	 * must exist before the first touch arrives.
	 */
	public static GestureDetector detector;
	public static final int YES = 0;
	public static final int NO = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytab);
		// The Application object is cast to Config, so the app's application class must be Config
		// or the cast throws; it holds the selected menu id and the logged-in user across
		// activities.
		config = (Config) getApplicationContext();
		// Order matters: loadView sets tabHost, which setTabSpec needs for newTabSpec, and
		// setContent needs both the intents from setTabIntent and the specs.
		loadView();
		setTabIntent();
		setTabSpec();
		setIndicator();
		setContent();
		
		Log.v("test", "_UmengUserConvertUtil.whichActivity == UmengUserConvertUtil.REGIST:"+(UmengUserConvertUtil.whichActivity==1));
			// whichActivity is 1 when the personal tab was asked for without a login; the personal
			// tab is checked, stored and added first so it opens as the current tab, and the flag
			// goes back to 0 so the next creation uses the normal order.
			if(UmengUserConvertUtil.whichActivity==1){
				RadioButton rb4 = (RadioButton) findViewById(R.id.menu_4);
				rb4.setChecked(true);
				config.setMenu_id(R.id.menu_4);
				UmengUserConvertUtil.whichActivity = 0;
				setAddUserFirstTab();
			}else{
				setAddTab();
			}
		
		//点金初始化
		DianJinPlatform.initialize(this, 0, "YOUR_DIANJIN_APP_KEY");
	}

	/**
	 * 再次注册手势监听器
	 * @param _radioderGroup
	 * @param activity
	 */
	public static final void againGestureListener(final RadioGroup _radioderGroup,final Activity activity){
		//注册手势监听器
		detector = new GestureDetector(new MyOnGestureListener(activity,tabHost,_radioderGroup));
	}
	
	/**
	 * 监听RadioButton选中事件响应
	 */
	@Override
	public void onCheckedChanged(final RadioGroup group, int checkedId)
	{
		Log.v("test", "config.getMenu_id()4:"+config.getMenu_id());
		Log.v("test", "R.id.menu_4:2131427448");
		// Each branch keeps one order: store the id in Config so onResume can restore it, switch
		// the TabHost by tag, sync the radio button, then rebuild the detector around the group.
		if (checkedId == R.id.menu_1)
		{
			config.setMenu_id(R.id.menu_1);
			tabHost.setCurrentTabByTag("menu_1");
			MyOnGestureListener.setRadioButtonCheck(activity, R.id.menu_1);
			againGestureListener(radioderGroup, activity);
		}
		else if (checkedId == R.id.menu_2)
		{
			config.setMenu_id(R.id.menu_2);
			Hotline.whichActivity = Hotline.ISFOOTBAR;
			tabHost.setCurrentTabByTag("menu_2");
			MyOnGestureListener.setRadioButtonCheck(activity, R.id.menu_2);
			againGestureListener(radioderGroup, activity);
		}
		else if (checkedId == R.id.menu_3)
		{
			config.setMenu_id(R.id.menu_3);
			tabHost.setCurrentTabByTag("menu_3");
			MyOnGestureListener.setRadioButtonCheck(activity, R.id.menu_3);
			againGestureListener(radioderGroup, activity);
		}
		else if (checkedId == R.id.menu_4)
		{
			// The personal tab is checked for a network first and for a user second.
			boolean b = CheckNetwork.checkNetwork(context);
			if(b){
				if(config.getUmengUser()!=null){
					config.setMenu_id(R.id.menu_4);
					tabHost.setCurrentTabByTag("menu_4");
					MyOnGestureListener.setRadioButtonCheck(activity, R.id.menu_4);
					againGestureListener(radioderGroup, activity);
				}else{
					// Config's menu id is left unchanged here; the flag makes a later onCreate
					// open on the personal tab, and the saved intent reopens this activity with
					// REORDER_TO_FRONT and CLEAR_TOP.
					UmengUserConvertUtil.whichActivity = 1;
					Intent intent = new Intent(activity,MyTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					config.setContinueIntent(intent);
					DataCheckUtil.showToast("请登录,才能看到个人信息", context);
					startActivity(new Intent(this,Login.class));
				}
			}else{
				// With no network, the previously stored tab is reselected; a stored personal tab
				// falls back to the first tab.
				onCheckedChanged(radioderGroup, config.getMenu_id() == R.id.menu_4 ? R.id.menu_1 : config.getMenu_id());
			}
		}
		else if (checkedId == R.id.menu_5)
		{
			config.setMenu_id(R.id.menu_5);
			tabHost.setCurrentTabByTag("menu_5");
			MyOnGestureListener.setRadioButtonCheck(activity, R.id.menu_5);
			againGestureListener(radioderGroup, activity);
		}
		else{
			// Any id outside the five menus only asks MyOnGestureListener to check the first
			// button; the TabHost and Config are left as they are.
			MyOnGestureListener.setRadioButtonCheck(activity, R.id.menu_1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Relies on detector already built by onResume; the gesture listener's result becomes the
		// touch result.
		return detector.onTouchEvent(event);
	}
	
	/**
	 * 添加TABHOST的构成
	 */
	private void setAddTab(){
		// Tabs are indexed in the order added, and the first one added becomes the current tab.
		tabHost.addTab(menu_1);
		tabHost.addTab(menu_2);
		tabHost.addTab(menu_3);
		tabHost.addTab(menu_4);
		tabHost.addTab(menu_5);
	}
	
	/**
	 * 添加Add Tab　Use First 
	 */
	private void setAddUserFirstTab(){
		// Same specs, but the personal tab takes index 0 so it is shown first.
		tabHost.addTab(menu_4);
		tabHost.addTab(menu_1);
		tabHost.addTab(menu_2);
		tabHost.addTab(menu_3);
		tabHost.addTab(menu_5);
	}

	/**
	 * Needs the specs from setTabSpec and the intents from setTabIntent; each tab launches its
	 * activity inside the TabHost.
	 */
	private void setContent(){
		menu_1.setContent(intent01);
		menu_2.setContent(intent02);
		menu_3.setContent(intent03);
		menu_4.setContent(intent04);
		menu_5.setContent(intent05);
	}
	
	/**
	 * Indicator labels are the same strings as the tags.
	 */
	private void setIndicator(){
		menu_1.setIndicator("menu_1");
		menu_2.setIndicator("menu_2");
		menu_3.setIndicator("menu_3");
		menu_4.setIndicator("menu_4");
		menu_5.setIndicator("menu_5");
	}
	private void setTabSpec(){
		menu_1 = tabHost.newTabSpec("menu_1");
		menu_2 = tabHost.newTabSpec("menu_2");
		menu_3 = tabHost.newTabSpec("menu_3");
		menu_4 = tabHost.newTabSpec("menu_4");
		menu_5 = tabHost.newTabSpec("menu_5");
	}
	
	private void setTabIntent(){
		intent01 = new Intent(this, FirstAidMain.class);
		intent02 = new Intent(this, Hotline.class);
		intent03 = new Intent(this, NearByFirst.class);
		intent04 = new Intent(this,UserActivity.class);
		intent05 = new Intent(this, MoreActivity.class);
	}
	
	private void loadView(){
		 // TabActivity finds the TabHost in the layout set by setContentView, so this must run
		 // after it.
		 tabHost = getTabHost();
		 getTabWidget();
		 resources = getResources();
	}
	
	/**
	 * 退出时的确认对话框
	 */
	protected Dialog showConfirmDialog(Context context) {
		// The built dialog is also kept in confirmDialog, which finish() checks and both buttons
		// dismiss.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		Dialog dialog =null;
		customBuilder.setMessage(R.string.dianjin_text1);
		customBuilder
			.setPositiveButton("确认",
		    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
                   int which) {
				// Dismissed before the offer wall opens so it does not stay over it.
				confirmDialog.dismiss();
                DianJinPlatform.showOfferWall(activity, DianJinPlatform.Oriention.SENSOR);
                }
	                });
		customBuilder
			.setNegativeButton("退出",
		    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
                   int which) {
				confirmDialog.dismiss();
				// Brings up the home screen in a new task, then System.exit(0) ends the whole
				// process instead of finishing just this activity.
				Intent i = new Intent(Intent.ACTION_MAIN);  
				i.addCategory(Intent.CATEGORY_HOME);  
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(i);  
				System.exit(0);
				}
			});
	  confirmDialog = customBuilder.create();
	  dialog = confirmDialog;
	  return dialog;
	  }

	@Override
	public void finish() {
		// Finishes only while the confirm dialog is on screen; any other call, including Back and
		// a plain finish() from code, shows dialog 0 instead.
		if (confirmDialog!=null&&confirmDialog.isShowing()) {
			Log.e("test", "confirmDialog.isShowing()");
			super.finish();
		} else {
			Log.e("test", "confirmDialog.isNotShowing()");
			// showDialog(0) calls onCreateDialog(0) the first time and reuses that dialog
			// afterwards.
			showDialog(0);
		}
	}
	@Override
	public void onBackPressed() {
		// Back leaves through finish(), which asks first; newer Android would only move the task
		// to the back.
		finish();
	}
	/***
	 * 创建退出确认对话框
	 */
	protected Dialog onCreateDialog(int id) {
	        // Only id 0 is known; any other id returns null.
	        Dialog dialog = null;
	        switch (id) {
	        case 0:
	                dialog =  showConfirmDialog(this);
	                break;
	        }
	        return dialog ;
	}
	
	/**
	 * Binds the four static buttons from menuView, labels them from nearby_array in order, and
	 * gives each its own touch listener with this activity as click listener.
	 */
	private void loadMenuView(Activity activity,View menuView){
		sendEmergencyCenter = (Button) menuView.findViewById(R.id.sendEmergencyCenter);
		sendHospital = (Button) menuView.findViewById(R.id.sendHospital);
		sendPharmacy = (Button) menuView.findViewById(R.id.sendPharmacy);
		sendLocation = (Button) menuView.findViewById(R.id.sendLocation);
		sendEmergencyCenter.setText(nearby_array[0]);
		sendHospital.setText(nearby_array[1]);
		sendPharmacy.setText(nearby_array[2]);
		sendLocation.setText(nearby_array[3]);
		sendEmergencyCenter.setOnTouchListener(new MenuOnTouchListener());
		sendHospital.setOnTouchListener(new MenuOnTouchListener());
		sendPharmacy.setOnTouchListener(new MenuOnTouchListener());
		sendLocation.setOnTouchListener(new MenuOnTouchListener());
		sendEmergencyCenter.setOnClickListener(this);
		sendHospital.setOnClickListener(this);
		sendPharmacy.setOnClickListener(this);
		sendLocation.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Finds the pressed button through the static fields by view id, so loadMenuView must have
	 * run. ACTION_DOWN sets the down drawable and ACTION_UP removes it; returning false lets the
	 * button still handle the tap as a click.
	 */
	public static class MenuOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (view.getId()) {
			case R.id.sendEmergencyCenter:
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					sendEmergencyCenter.setBackgroundResource(R.drawable.down);
				}
				if (event.getAction()==MotionEvent.ACTION_UP) {
					sendEmergencyCenter.setBackgroundDrawable(null);
				}
				break;
			case R.id.sendHospital:
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					sendHospital.setBackgroundResource(R.drawable.down);
				}
				if (event.getAction()==MotionEvent.ACTION_UP) {
					sendHospital.setBackgroundDrawable(null);
				}
				break;
			case R.id.sendPharmacy:
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					sendPharmacy.setBackgroundResource(R.drawable.down);
				}
				if (event.getAction()==MotionEvent.ACTION_UP) {
					sendPharmacy.setBackgroundDrawable(null);
				}
				break;
			case R.id.sendLocation:
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					sendLocation.setBackgroundResource(R.drawable.down);
				}
				if (event.getAction()==MotionEvent.ACTION_UP) {
					sendLocation.setBackgroundDrawable(null);
				}
				break;
			}
			return false;
		}

		
	}
	
	/**
	 * Stores the "FirstAidMain" preferences, sets start to 1 and, if the static popup is not
	 * showing, shows it bottom-centred at menuView's bottom as the y offset for styles 0 to 3; any
	 * other style shows nothing. myPopupWindow must be set first.
	 */
	private static void showPopupWindow(View menuView,Activity activity) {
		setting = activity.getSharedPreferences("FirstAidMain", 0);

		start = 1;
		int y = menuView.getBottom();
		menuView.getRight();
		Log.v("test", "bottom:"+y);
		if(!myPopupWindow.isShowing()){
			int showStyle = PixelConvertUtil.getShowStyle(activity);
			switch (showStyle) {
			case 0:
				myPopupWindow.showAtLocation(menuView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
				break;
			case 1:
				myPopupWindow.showAtLocation(menuView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
				break;
			case 2:
				myPopupWindow.showAtLocation(menuView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
				break;
			case 3:
				myPopupWindow.showAtLocation(menuView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// The listener is attached only after onCreate has added the tabs; initView then replays
		// Config's stored id, so coming back from another activity shows the last chosen tab.
		radioderGroup = (RadioGroup) findViewById(R.id.menuGroup);
		radioderGroup.setOnCheckedChangeListener(this);
		againGestureListener(radioderGroup, activity);
		initView();
		/**
		 * 当前Activity（MyTabActivity）进入后，输入法进行调用（如同：搜索框使用）时，键盘默认关闭。
		 */
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// For example, a stored R.id.menu_3 runs the menu_3 branch and shows NearByFirst.
		onCheckedChanged(radioderGroup, config.getMenu_id());
	}
	 
	
	/**
	 * With isDoPN at 0, resets it to 1 and brings this activity to the front, clearing what is
	 * above it; with 1 it does nothing, so it starts the activity at most once until the flag is
	 * set to 0 again.
	 */
	public static void PN_backToMain(Activity mainActivity){
		if(isDoPN==0){
			isDoPN=1;
			Intent intent = new Intent(mainActivity,MyTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        mainActivity.startActivity(intent);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if(config.getUmengUser()!=null){
			menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "注销").setIcon(R.drawable.img_persernal_logout);
		}else{
			menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "登陆").setIcon(R.drawable.img_persernal_login);
		}
		return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
 		// Cleared and rebuilt each time the menu opens, so the single item always matches the
 		// current login state.
 		menu.clear();
 		if(config.getUmengUser()!=null){
			menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "注销").setIcon(R.drawable.img_persernal_logout);
		}else{
			menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "登陆").setIcon(R.drawable.img_persernal_login);
		}
        return super.onPrepareOptionsMenu(menu);
    }
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Menu.NONE (0) is the id given to the only item added.
		case Menu.NONE: {
			// 注销或者登陆
			if (config.getUmengUser() != null) {
				// After logout the view moves to the first tab, since the personal tab needs a
				// logged-in user.
				config.setUmengUser(null);
				onCheckedChanged(radioderGroup, R.id.menu_1);
			} else {
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			}
		}
			break;
		}
		return false;
	}
}
