/*
 * Shows a route between two points held in the application's Config and lets the user switch
 * between transit plans and a driving plan. onCreate centres the map on the start point and calls
 * searchRouteResult when the points are at least 1000 distance units apart. That method shows a
 * progress dialog and computes the route on a worker thread, which posts message 2002 on success
 * or 2004 on error to routeHandler. The handler fills the plan list for transit searches and
 * replaces the route overlay with the first route, fitting the map to its bounds. The mode field
 * picks the plan for each search, and the list rows and the drive button set it before searching
 * again.
 */
package com.garberia.firstaid.nearby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.RouteMessageHandler;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.route.Route;
import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteDemo extends MapActivity implements RouteMessageHandler,
		View.OnTouchListener {

	private MapView mMapView = null;
	private MapController mMapController = null;
	private TextView title_word;
	private Button btn_back;
	private List<Route> routeResult;// 计算出的全部路线
	private ProgressDialog progDialog = null;
	private RouteOverlay ol;
	private ListView listView;
	private LinearLayout listL;// 底部控件的整体布局
	private Drawable pressedBackground;// 按下前的背景
	private TextView driver;// 驾车规划
	private Button showList;// 公车规划
	private GeoPoint point;

	private Bundle bundle;
	private int resultNumber = 0;// 第几个路线
	private Button setSatellite, mapViewNarrow, mapViewEnlarge,
			mapViewNarrow1, mapViewEnlarge1;
	/**
	 * satelliteToggle is 1 while the plain map shows and 0 in satellite view. zoomLevel mirrors
	 * the level set on the controller, and the zoom buttons hold it between 4 and 18.
	 */
	private int satelliteToggle, zoomLevel;
	/**
	 * Decides whether a finished search also rebuilds the transit plan list.
	 */
	private Boolean isBus = true;// 是否公交
	/**
	 * Labels for the four list rows; showList's click handler maps each row position to a mode.
	 */
	private String[] resultText = { "公交:换乘最少方案", "公交:步行最少方案", "公交:最舒适方案",
			"公交:最省钱方案" };

	/**
	 * Passed to Route.calculateRoute as the plan type. It starts at 0, the list rows set 2, 3, 4
	 * or 1, and the drive button sets 10.
	 */
	private int mode = 0;// 路线计算模式
	private GeoPoint startPoint = null;// 起始点
	private GeoPoint endPoint = null;// 终点
	private Config config;
	/**
	 * Public static, so all instances share one value; it tracks whether listL is shown and drives
	 * the back-key toggle.
	 */
	public static Boolean showListB;// 底部控件是否被打开
	private Boolean isShow;

	private PoiPagedResult startSearchResult;

	private PoiPagedResult endSearchResult;

	private String strStart, strEnd;

	private String poiType;

	private AutoCompleteTextView startTextView, endTextView;// 终点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mMapView = (MapView) findViewById(R.id.route_MapView);
		// Config must already hold startPoint, endPoint and agencyName, which the popup's route
		// action writes before starting this activity.
		config = (Config)getApplicationContext();
			
		// Built-in controls are off because loadButtonView wires its own zoom buttons, which keep
		// zoomLevel in step.
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		mMapController.setCenter(config.startPoint);
		mMapController.setZoom(14);
		satelliteToggle = 1;
		// Must match the setZoom(14) above, because the zoom buttons step from this value rather
		// than reading the map.
		zoomLevel = 14;// 当前地图级别
		listView = (ListView) findViewById(android.R.id.list);// 底部列表
		listL = (LinearLayout) findViewById(R.id.listL);
		showList = (Button) findViewById(R.id.showlist);
		driver = (TextView) findViewById(R.id.driver);
		
		Log.v("test", "    123" +config.startPoint+config.startPoint);
		isShow = true;
		// The distance is divided by 1000 and compared with 1, so 800 gives 0.8. That skips the
		// search, and the list shows only the no-result row.
		if (MapController.calculateDistance(config.startPoint, config.endPoint) / 1000.0F < 1.0F) {
			isShow= false;
			showNullLost();	
		}else {
			searchRouteResult(config.startPoint, config.endPoint);
		}

		initTitleBar();
		showListB = false;// 底部的区域显示与否
		showList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listL.setVisibility(LinearLayout.VISIBLE);
				showListB = true;
			}
		});

		driver.setOnClickListener(new View.OnClickListener() {// 驾车信息
					@Override
					public void onClick(View v) {
						// Mode 10 is the driving plan type passed to calculateRoute.
						mode = 10;
						resultNumber = 0;
						searchRouteResult(config.startPoint, config.endPoint);
						listL.setVisibility(LinearLayout.GONE);
						// Set after the search starts, but the handler reads it only when the
						// worker's message is handled on the main thread, after this click
						// returns, so it sees false.
						isBus = false;
						showListB = false;
					}
				});
		loadButtonView();
	}

	/*
	 * 初始化头标题
	 */
	private void initTitleBar() {
		title_word = (TextView) findViewById(R.id.titleText);
		title_word.setText(config.agencyName);
		btn_back = (Button) findViewById(R.id.leftBtn);
		btn_back.setBackgroundResource(R.drawable.titlebar_nearby_back);
		btn_back.setVisibility(View.VISIBLE);
		// 返回上一级界面
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 回到主界面
		Button mainBtn = (Button) findViewById(R.id.rightBtn);
		mainBtn.setBackgroundResource(R.drawable.nearby_location);
		// This second call replaces the first, so the button shows the home image.
		mainBtn.setBackgroundResource(R.drawable.titlebar_home);
		mainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RouteDemo.this, MyTabActivity.class);
				// CLEAR_TOP finishes the activities above an existing MyTabActivity, this one
				// included, and delivers the intent to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Both title buttons share onTouch, which swaps in a recoloured background while pressed.
		btn_back.setOnTouchListener(this);
		mainBtn.setOnTouchListener(this);
	}

	public void showToast(String showString) {
		Toast.makeText(getApplicationContext(), showString, Toast.LENGTH_SHORT)
				.show();
	}

	/*
	 * 公交规划信息
	 */

	public void showList() {// ==================================底部显示列表
		Log.v("test", "sholist");
		// Plan rows are built only when a route came back; otherwise the list gets a single
		// disabled no-result row.
		if (routeResult != null && routeResult.size() > 0) {
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
			// There are always four rows, one per label in resultText, however many routes were
			// returned.
			for (int i = 0; i < 4; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ItemText", resultText[i]);
				mylist.add(map);

			}
			SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
					R.layout.menu_list_item, new String[] { "ItemText" },
					new int[] { R.id.ItemText });
			listView.setAdapter(mSchedule);
		} else {

			showNullLost();
		}
		// ----------------------点击列表中得项
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions map to modes as 0→2, 1→3, 2→4 and 3→1, so tapping the third row
				// searches with mode 4.
				switch (position) {
				case 0:
					mode = 2;
					break;
				case 1:
					mode = 3;
					break;
				case 2:
					mode = 4;
					break;
				case 3:
					mode = 1;
					break;
				}
				// Set so the handler rebuilds this list once the new search finishes.
				isBus = true;
				searchRouteResult(config.startPoint, config.endPoint);
				listL.setVisibility(LinearLayout.GONE);
				showListB = false;
			}

		});
	}

	private void showNullLost() {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ItemText", "没有相关结果");
		mylist.add(map);
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.menu_list_item, new String[] { "ItemText" },
				new int[] { R.id.ItemText });
		listView.setAdapter(mSchedule);
		// A disabled list does not deliver item clicks, so the placeholder row cannot trigger a
		// mode switch.
		listView.setEnabled(false);
	}

	/**
	 * 线路检索
	 * 
	 * @param start
	 * @param end
	 */
	public void searchRouteResult(GeoPoint start, GeoPoint end) {
		// The dialog can be cancelled, so the user may dismiss it while the worker is still
		// running.
		progDialog = ProgressDialog.show(this, // context
				null, // title
				"正在获取线路", // message
				true, // 进度是否是不确定的，这只和创建进度条有关
				true); // 是否可取消

		// Declared final so the worker thread can read it.
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(start, end);
		// The route is computed on a separate thread so the blocking call does not hold up the UI.
		// Results come back through routeHandler, and mode is read when the thread runs.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// routeResult is written on this thread, and the handler reads it only after
					// receiving 2002.
					routeResult = Route.calculateRoute(RouteDemo.this,
							fromAndTo, mode);
					Log.v("test", "routeResult" + (routeResult == null ? null : routeResult.size()));
					// If the user cancelled the dialog, no success message is posted and the drawn
					// route stays as it was. The error path below posts in either case.
					if (progDialog.isShowing())
						routeHandler.sendMessage(Message.obtain(routeHandler, 2002));
				} catch (AMapException e) {
					Message msg = new Message();
					// The library's error text goes in obj, but the handler shows its own network
					// message instead.
					msg.what = 2004;
					msg.obj = e.getErrorMessage();
					Log.v("test", e.getErrorMessage());
					routeHandler.sendMessage(msg);
				}

			}
		});
		t.start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler routeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2002:// 路线结果
				if (isBus)
					showList();
				progDialog.dismiss();
				Route route;

				// Only the first route is drawn.
				if (null != routeResult && routeResult.size() > 0) {

					route = routeResult.get(0);
					if (null != route) {

						// The previous overlay is removed first so routes from earlier searches do
						// not pile up on the map.
						if (ol != null) {
							ol.removeFromMap(mMapView);
						}
						ol = new RouteOverlay(RouteDemo.this, route);
						ol.showRouteButton(false);
						// Registering this activity sends the overlay's drag and route events to
						// the callbacks below.
						ol.registerRouteMessage(RouteDemo.this);
						ol.addToMap(mMapView);
						ArrayList<GeoPoint> pointsList = new ArrayList<GeoPoint>();
						// The two bounding corners are enough for setFitView to frame the whole
						// route.
						pointsList.add(route.getLowerLeftPoint());
						pointsList.add(route.getUpperRightPoint());
						mMapView.getController().setFitView(pointsList);
						mMapView.invalidate();
					}
				} else {

					progDialog.dismiss();
					showToast("无相关路线");
				}
				break;
			case 2004:// 错误提示
				progDialog.dismiss();
				showToast("无法获取相关路线,请检查网络");
				break;
			}
		}
	};

	@Override
	public void onDrag(MapView mapView, RouteOverlay ro, int mIndex,
			GeoPoint point) {

	}

	@Override
	public void onDragBegin(MapView mapView, RouteOverlay ro, int mIndex,
			GeoPoint point) {
	}

	@Override
	public void onDragEnd(MapView mapView, RouteOverlay ro, int mIndex,
			GeoPoint point) {
		// After an endpoint is dragged, searches again between the overlay's new start and end. On
		// IllegalArgumentException the current overlay ol is restored; on any other exception the
		// overlay passed in is restored. Both branches then copy ol's positions into the fields.
		try {
			startPoint = ro.getStartPos();
			Log.v("test", "routeoverlay");
			endPoint = ro.getEndPos();
			searchRouteResult(startPoint, endPoint);
		} catch (IllegalArgumentException e) {
			ol.restoreOverlay(mMapView);
			overlayToBack(ol, mMapView);
		} catch (Exception e) {
			ro.restoreOverlay(mMapView);
			overlayToBack(ol, mMapView);
		}
	}

	private void overlayToBack(RouteOverlay ol, MapView mv) {
		// Copies the overlay's start and end into the fields after a restore.
		startPoint = ol.getStartPos();
		endPoint = ol.getEndPos();
	}

	@Override
	public boolean onRouteEvent(MapView mapView, RouteOverlay ol,
			int segmentIndex, int eventType) {
		return false;
	}

	// 返回键切换底部列表
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back toggles the bottom list instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
			if (showListB) {
				listL.setVisibility(LinearLayout.GONE);
				showListB = false;
			} else {
				listL.setVisibility(LinearLayout.VISIBLE);
				showListB = true;
			}
		}
		// True is returned for every key, so none reaches the default handling; the title back
		// button is what finishes the activity.
		return true;
	}

	/*
	 * 地图放大 缩小等控制
	 */
	private void loadButtonView() {

		setSatellite = (Button) findViewById(R.id.setsatellite);// 卫星地图
		setSatellite.setOnClickListener(new View.OnClickListener() {// 卫星地图按钮
					@Override
					public void onClick(View v) {

						if (satelliteToggle == 1) {
							mMapView.setSatellite(true);
							setSatellite
									.setBackgroundResource(R.drawable.nearby_setsatelliteoff);
							satelliteToggle = 0;
						} else {
							mMapView.setSatellite(false);
							setSatellite
									.setBackgroundResource(R.drawable.nearby_setsatellite);
							satelliteToggle = 1;
						}
					}
				});
		mapViewNarrow = (Button) findViewById(R.id.mapviewnarrow);// 地图缩小
		mapViewNarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapViewEnlarge.setClickable(true);
				mapViewEnlarge
						.setBackgroundResource(R.drawable.nearby_mapviewenlarge);
				// Steps from the tracked zoomLevel. At 5, one press reaches 4, which disables this
				// button and pins zoomLevel at 4 until zoom-in enables it again.
				zoomLevel -= 1;
				mMapController.setZoom(zoomLevel);
				if (mMapView.getZoomLevel() == 4) {
					mapViewNarrow.setClickable(false);
					mapViewNarrow
							.setBackgroundResource(R.drawable.nearby_mapviewnarrowoff);
					zoomLevel = 4;// 当前地图级别
				}
				Log.v("test", "" + mMapView.getZoomLevel());
			}
		});
		mapViewEnlarge = (Button) findViewById(R.id.mapviewenlarge);// 地图放大按钮
		mapViewEnlarge.setOnClickListener(new View.OnClickListener() {// 地图放大
					@Override
					public void onClick(View v) {
						mapViewNarrow.setClickable(true);
						mapViewNarrow
								.setBackgroundResource(R.drawable.nearby_mapviewnarrow);
						zoomLevel += 1;
						mMapController.setZoom(zoomLevel);
						// From 17, one press reaches 18, which disables this button until zoom-out
						// enables it again.
						if (mMapView.getZoomLevel() == 18) {
							mapViewEnlarge.setClickable(false);
							mapViewEnlarge
									.setBackgroundResource(R.drawable.nearby_mapviewenlargeoff);
							zoomLevel = 18;// 当前地图级别
						}
						Log.v("test", "" + mMapView.getZoomLevel());
					}
				});
		mapViewNarrow1 = (Button) findViewById(R.id.mapviewnarrow1);// 下一段路线提示
		mapViewNarrow1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps the route overlay's popup to the next segment; nothing happens before the
				// first route is drawn, while ol is null.
				if (ol != null)
					ol.showNextPopUpWindow();
			}
		});

		mapViewEnlarge1 = (Button) findViewById(R.id.mapviewenlarge1);// 上一段路线提示
		mapViewEnlarge1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps the popup back one segment, with the same null guard.
						if (ol != null)
							ol.showPrevPopUpWindow();
					}
				});
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {// ----按钮事件
		// On touch down the button shows a recoloured copy of its drawing cache. On up or cancel
		// it gets the background saved on press back.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// --按下按钮事件
			// The drawing cache must be enabled for getDrawingCache to return the view's current
			// image.
			view.setDrawingCacheEnabled(true);
			// Saved on down so up or cancel can restore it; every view using this listener shares
			// this one field.
			pressedBackground = view.getBackground();
			Bitmap mBitmap = BitmapUtil.getDiscolorBitmap(view
					.getDrawingCache());
			view.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起按钮事件
			view.setBackgroundDrawable(pressedBackground);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {// 取消按钮事件
			view.setBackgroundDrawable(pressedBackground);
		}
		// Returning false leaves the touch unconsumed, so the click listeners still fire.
		return false;
	}

}
