/*
 * Builds and runs an offer wall screen: a vertical layout with a styled navigation bar above a
 * pull-to-refresh XListView whose adapter reads the shared GetAppListRequest.allAppInfoList.
 * onCreate takes the orientation and style from the intent, builds the views, then shows the first
 * page. requestAppInfo reveals apps already held in the shared list ten at a time, and asks the
 * network only once every held entry is visible. The network and refresh callbacks then set the
 * visible count to the shared list's size and switch load-more on or off against the total the
 * server reports. List gestures reach this activity and act after a two second delay, and a static
 * listener hears 1 when the wall opens and 0 when it is destroyed.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bodong.customcontrol.XListView;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.TitleStyle;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfferAppActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Set by setStyle from the intent and read by createNavigationBar, so it must be set before
	 * the bar is built.
	 */
	private DianJinPlatform.TitleStyle mStyle;
	private XListView mListView;
	public OfferAppAdapter mListAppAdapter;
	/**
	 * Number of rows the adapter currently exposes; it is also the start index of the next network
	 * page.
	 */
	private int currentAppNum = 0;
	private final int PAGE_SIZE = 10;
	Handler mHandler = new Handler();
	/**
	 * Static, so it is shared by every instance and outlives any one activity.
	 */
	private static OfferWallStateListener activityListener;

	public static void setActivityListener(OfferWallStateListener listener) {
		OfferAppActivity.activityListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Puts the app id and key back into GetSessionIdRequest's static state when the activity
		// is recreated, pairing with onSaveInstanceState.
		if (savedInstanceState != null) {
			GetSessionIdRequest.setAppId(savedInstanceState.getInt("AppId", 0));
			GetSessionIdRequest.setAppKey(savedInstanceState
					.getString("AppKey"));
		}

		Intent it = getIntent();
		// 0 gives landscape, 1 portrait, and any other value follows the sensor; a missing extra
		// reads as 0, so the default is landscape.
		int oriention = it.getIntExtra("oriention", 0);
		this.setOriention(oriention);
		// Must run before createNavigationBar, because the bar's background and button images are
		// picked from mStyle.
		this.setStyle(it.getIntExtra("style", 0));

		/*
		 * 以下代码是积分墙布局的代码,创建一个LinearLayout作为所有控件载体.将导航条和ListView都放在LinearLayout中.
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainView = new LinearLayout(this);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mainView.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout navigationBar = createNavigationBar(); 
		mainView.addView(navigationBar);

		mainView.setBackgroundDrawable(ResourceHelper
				.getDrawable("/res/drawable/dianjin_listviewbackground.png"));
			//定义XListView对象，来展示从网络请求回来的数据.
		mListView = new XListView(this);
		mListView
				.setBackgroundDrawable(ResourceHelper
						.getDrawable("/res/drawable/dianjin_listviewbackground.png"));
		// The adapter is given the shared list itself but shows only the number of rows passed to
		// setCount, so new entries appear only after setCount and notifyDataSetChanged.
		mListAppAdapter = new OfferAppAdapter(this,
				GetAppListRequest.allAppInfoList);
		mListView.setAdapter(mListAppAdapter);

		// 设置加载更多时可见
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mainView.addView(mListView);
		setContentView(mainView);

		// Tells the listener the wall is now open (1); onDestroy later sends 0.
		if (OfferAppActivity.activityListener != null){
			OfferAppActivity.activityListener
					.onOfferWallState(1);
		}
		/**
		 * 第一次加载界面数据
		 */
		requestAppInfo();
		/**
		 * 设置界面刷新的时候
		 */
		setRefreshTime();
	}

	protected void onResume() {
		super.onResume();
		AppManager.packageList = null;
		// Runs on every return to the screen: the package list is cleared first so install state
		// is recomputed, then the rows are redrawn to match it.
		AppManager.judgeAdListInstallState(OfferAppActivity.this);
		mListAppAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示应用列表，先由全局的应用列表中取，如果全局列表中没有再请求网络
	 */
	private void requestAppInfo() {

		int downloadSize = GetAppListRequest.allAppInfoList.size();

		// With an empty shared list the count drops to 0, which sends the request below to start
		// at index 0 and show the first-load indicator.
		currentAppNum = (downloadSize == 0 ? 0 : currentAppNum);
		// Example with 25 apps held: the count goes 0→10→20, then 20+10 is over 25 so it becomes
		// 25; the next call finds 25 not below 25 and fetches from the network starting at index
		// 25.
		if (currentAppNum < downloadSize) {
			currentAppNum = currentAppNum + this.PAGE_SIZE <= downloadSize ? currentAppNum
					+ PAGE_SIZE : downloadSize;

			// Disables load-more once the visible count equals the total last reported by the
			// server.
			if (currentAppNum == DianjinConst.TOTAL_APP_NUM) {
				mListView.setPullLoadEnable(false);
			}

			mListAppAdapter.setCount(currentAppNum);
			mListAppAdapter.notifyDataSetChanged();
		} else {
			this.requestAppInfoFromNetwork();
		}

	}

	/**
	 * 请求网络应用信息
	 */
	private void requestAppInfoFromNetwork() {

		int nextStartIndex = currentAppNum;

		// A zero count means nothing is shown yet, so the list shows its loading state instead of
		// waiting for a pull gesture.
		if (currentAppNum == 0) {
			mListView
					.setListViewIsLoading(2);
		}

		 WebServiceListener<Integer> webServiceListener = new WebServiceListener<Integer>() {
			@Override
			public void onResponse(int responseCode, Integer totalAppNum) {

				// Stops both the refresh and load-more animations whatever the response code.
				onLoad();
				if (responseCode == 0) {
					// A count that is still 0 marks the first page, which also gets a fresh
					// refresh-time label.
					if (currentAppNum == 0) {
						Date timeNow = new Date();

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"上次刷新时间：MM月dd日HH:mm");// 定义格式，不显示毫秒
						mListView.setRefreshTime(simpleDateFormat
								.format(timeNow));
					}
					DianjinConst.TOTAL_APP_NUM = totalAppNum;
					mListView.setmTotalItemCount(DianjinConst.TOTAL_APP_NUM);
					// Uses the shared list's full size as the new count, so everything the gateway
					// has stored becomes visible at once, not just one page.
					currentAppNum = GetAppListRequest.allAppInfoList.size();
					mListAppAdapter.setCount(currentAppNum);
					mListView.setmCurrentItemCount(currentAppNum);
					if (currentAppNum == DianjinConst.TOTAL_APP_NUM) {
						mListView.setPullLoadEnable(false);
					}
					else {
						mListView.setPullLoadEnable(true);
					}
					mListAppAdapter.notifyDataSetChanged();

				} else if (responseCode == -1) {
					Toast.makeText(OfferAppActivity.this,
							"网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Asks for PAGE_SIZE apps starting at the current count; the result arrives through the
		// listener above.
		RequestAppListGateway.getAppList(this, nextStartIndex, PAGE_SIZE,
				(WebServiceListener<Integer>) webServiceListener);
	}

	/**
	 * 根据oriention设置横竖屏
	 * 
	 * @param oriention
	 */
	private void setOriention(int oriention) {
		if (oriention == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * 设置导航条风格
	 * 
	 * @param offer_title_style
	 *            导航条风格
	 */
	private void setStyle(int offer_title_style) {
		// Values outside 0 to 5 leave mStyle unchanged.
		switch (offer_title_style) {
		case 0:
			this.mStyle = TitleStyle.BLUE;
			break;
		case 1:
			this.mStyle = TitleStyle.BROWN;
			break;
		case 2:
			this.mStyle = TitleStyle.GREEN;
			break;
		case 3:
			this.mStyle = TitleStyle.ROSY;
			break;
		case 4:
			this.mStyle = TitleStyle.ORANGE;
			break;
		case 5:
			this.mStyle = TitleStyle.BLACK;
			break;
		}
	}

	protected void onDestroy() {
		// Resets the count before telling the listener that the wall has closed (0).
		currentAppNum = 0;
		if (OfferAppActivity.activityListener != null)
			OfferAppActivity.activityListener
					.onOfferWallState(0);
		super.onDestroy();
	}

	/**
	 * 设置Button的里图片
	 * 
	 * @param btn
	 * @param style
	 */
	private void setStateListDrawable(Button btn, TitleStyle style) {
		// The blue images are the defaults, so a style with no matching case keeps the blue
		// button.
		String fundClick = "/res/drawable/dianjin_back_press.png";
		String fundNormal = "/res/drawable/dianjin_back_normal.png";

		switch (style) {
		case BLUE:
			fundClick = "/res/drawable/dianjin_back_press.png";
			fundNormal = "/res/drawable/dianjin_back_normal.png";
			break;
		case BROWN:
			fundClick = "/res/drawable/dianjin_bt_brown_click.png";
			fundNormal = "/res/drawable/dianjin_bt_brown.png";
			break;
		case GREEN:
			fundClick = "/res/drawable/dianjin_bt_green_click.png";
			fundNormal = "/res/drawable/dianjin_bt_green.png";
			break;
		case ROSY:
			fundClick = "/res/drawable/dianjin_bt_rosy_click.png";
			fundNormal = "/res/drawable/dianjin_bt_rosy.png";
			break;
		case ORANGE:
			fundClick = "/res/drawable/dianjin_bt_orange_click.png";
			fundNormal = "/res/drawable/dianjin_bt_orange.png";
			break;
		case BLACK:
			fundClick = "/res/drawable/dianjin_bt_black_click.png";
			fundNormal = "/res/drawable/dianjin_bt_black.png";
			break;
		}

		StateListDrawable stateLisDrawable = new StateListDrawable();
		Drawable pressDrawable = ResourceHelper.getDrawable(fundClick);
		// The pressed state is added before the empty state set; StateListDrawable uses the first
		// entry that matches, and the empty set matches every state, so the reverse order would
		// never show the pressed image.
		stateLisDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressDrawable);

		Drawable normalDrawable = ResourceHelper.getDrawable(fundNormal);
		stateLisDrawable.addState(new int[] {}, normalDrawable);

		btn.setBackgroundDrawable(stateLisDrawable);
	}

	private Drawable getBackgroundDrawable(TitleStyle style) {
		String backgroundImgPath = "";
		switch (style) {
		case BLUE:
			backgroundImgPath = "/res/drawable/dianjin_backnavigationbg.png";
			break;
		case BROWN:
			backgroundImgPath = "/res/drawable/dianjin_navbar_brown.png";
			break;
		case GREEN:
			backgroundImgPath = "/res/drawable/dianjin_navbar_green.png";
			break;
		case ROSY:
			backgroundImgPath = "/res/drawable/dianjin_navbar_rosy.png";
			break;
		case ORANGE:
			backgroundImgPath = "/res/drawable/dianjin_navbar_orange.png";
			break;
		case BLACK:
			backgroundImgPath = "/res/drawable/dianjin_navbar_black.png";
			break;
		default:
			break;
		}
		return ResourceHelper.getDrawable(backgroundImgPath);
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Saves the static app id and key so onCreate can restore them after recreation.
		outState.putInt("AppId", GetSessionIdRequest.getAppId());
		outState.putString("AppKey", GetSessionIdRequest.getAppKey());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRefresh() {

		// The refresh runs two seconds later on the handler created with this activity, not inside
		// the gesture callback.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshAppList();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestAppInfo();
			}
		}, 2000);

	}

	/**
	 * Shared by both response callbacks to end the list's animations and update its refresh-time
	 * label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		setRefreshTime();
	}

	/**
	 * 刷新当前应用列表信息.
	 */
	private void refreshAppList() {

		// Resets the gateway's static page index before asking it to reload the list from the
		// start.
		RequestAppListGateway.recordPageIndex = -1;

		// Handles the response the same way as the paging callback, except that the refresh-time
		// label is updated only through onLoad.
		WebServiceListener<Integer> webServiceListener = new WebServiceListener<Integer>() {
			@Override
			public void onResponse(int responseCode, Integer totalAppNum) {

				onLoad();
				if (responseCode == 0) {
					DianjinConst.TOTAL_APP_NUM = totalAppNum;
					mListView.setmTotalItemCount(DianjinConst.TOTAL_APP_NUM);
					currentAppNum = GetAppListRequest.allAppInfoList.size();
					mListAppAdapter.setCount(currentAppNum);
					mListView.setmCurrentItemCount(currentAppNum);
					if (currentAppNum == DianjinConst.TOTAL_APP_NUM) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					mListAppAdapter.notifyDataSetChanged();

				} else if (responseCode == -1) {
					Toast.makeText(OfferAppActivity.this, "网络可能有问题,请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		RequestAppListGateway.refreshAppList(this, PAGE_SIZE, webServiceListener);
	}

	/**
	 * 设置刷新时间
	 */
	private void setRefreshTime() {
		Date timeNow = new Date();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"上次刷新时间：MM月dd日HH:mm");// 定义格式，不显示毫秒
		mListView.setRefreshTime(simpleDateFormat.format(timeNow));
	}

	private RelativeLayout createNavigationBar(){
		RelativeLayout navigationBar = new RelativeLayout(this);
		// Converts 50 dp to pixels for the current screen; at density 2.0 this gives 100 px. The
		// same value sizes the square logo below.
		int itemHeigh = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, itemHeigh);
		navigationBar.setLayoutParams(layoutParams);
		navigationBar.setBackgroundDrawable(getBackgroundDrawable(mStyle));

		Button offerBack = new Button(this);
		offerBack.setText("返回");
		offerBack.setTextColor(Color.WHITE);
		offerBack.setTextSize(14f);
		setStateListDrawable(offerBack, mStyle);
		// The back button is 70×35 dp with a 6 dp margin on every side, pinned to the top left by
		// RelativeLayout's defaults.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				70.0f, getResources().getDisplayMetrics());
		int heigh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				35.0f, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams btnlayoutParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(width, heigh));
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6f, getResources()
						.getDisplayMetrics());
		btnlayoutParams.setMargins(margin, margin, margin, margin);

		offerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OfferAppActivity.this.finish();
			}
		});

		navigationBar.addView(offerBack, btnlayoutParams);
		

		ImageView imgLogo = new ImageView(this);
		// Square of the bar's height, centred vertically against the right edge with a 6 dp gap.
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				itemHeigh, itemHeigh);
		imgParams.setMargins(0, 0, margin, 0);
		imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		navigationBar.addView(imgLogo, imgParams);
		
		TextView textView = new TextView(this);
		textView.setText("精品软件推荐");
		// Reuses itemHeigh for the 45 dp title height; the logo's params have already taken the 50
		// dp value.
		itemHeigh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				45f, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,itemHeigh));
		textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textViewParams.topMargin = margin;
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18f);
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(textViewParams);
		
		// Added last, so the title is drawn above the button and logo; it sets no click listener,
		// so taps on the left still reach the back button.
		navigationBar.addView(textView);
		
		return navigationBar;
	}
}
