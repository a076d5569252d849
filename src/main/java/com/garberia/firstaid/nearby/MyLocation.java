/*
 * Shows a map centred on coordinates passed in the intent, searches for nearby places matching the
 * app's configured keyword within a chosen radius, and lists them by distance. doSearchQuery runs
 * the search and fetches every page on a worker thread, then posts a message code to handler. On
 * the main thread, handler sorts all results by distance from the start point and puts the nearest
 * ten on the map overlay and in the list. The list's footer asks handler for the next ten, which
 * are appended to the same shown list. The distance array, the index array and the page counters
 * these steps share are rebuilt on every search, and a separate worker thread turns the start
 * point into the address line.
 */
package com.garberia.firstaid.nearby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.PoiOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.garberia.firstaid.R;
import com.garberia.firstaid.hotline.LocationShortCut;
import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the touch listener that gives both title-bar buttons their pressed look.
 */
public class MyLocation extends MapActivity implements OnTouchListener {

	/**
	 * Tracks the device position; onPause and onResume stop and restart its updates.
	 */
	private MyLocationOverlayProxy mLocationOverlay;

	private MapController mMapController;
	private MapView mMapView;
	private Drawable pressedBackground;
	private Geocoder coder;
	private TextView showAddress;
	private Button showList;
	private ShowAdapter adapter;
	private Config config;
	private GeoPoint point;
	/**
	 * Search radius in metres, used as the search bound; it starts at 3000 and the spinner resets
	 * it.
	 */
	private int kilometer;
	/**
	 * After sorting, distances[i] is the distance of poiItems.get(fish[i]) from point, in
	 * ascending order, so index i also matches the i-th item of poiItems1.
	 */
	private float distances[];
	private int fish[];
	/**
	 * Written on the search thread and read by handler after message 1000.
	 */
	private PoiPagedResult result;
	private ProgressDialog progDialog = null;
	/**
	 * Page count of the latest result, copied on the search thread before message 1000 is sent.
	 */
	private int cnt = 0;
	/**
	 * Set once the list adapter exists; after that a new search rebuilds the list at once instead
	 * of waiting for the list button.
	 */
	private Boolean first = false;
	private Button setSatellite;
	private Button mapViewNarrow;
	private Button mapViewEnlarge;
	/**
	 * 1 while the normal map is shown, 0 while satellite imagery is shown.
	 */
	private int satelliteToggle;

	/**
	 * The sorted results shown so far on the map and in the list: the nearest ten after a search,
	 * growing by up to ten per footer press.
	 */
	private ArrayList<PoiItem> poiItems1;

	public static LinearLayout listL;
	public static ListView listView;
	/**
	 * True while the list panel is showing; the back key, the list button and item clicks change
	 * it.
	 */
	public static Boolean showListB;
	public static double geoLat, geoLng;
	private TextView title_word;
	private Bundle bundle;
	private PoiOverlay poiOverlay;
	private Button btn_back;
	private Button btn_location;
	private Spinner kilometerSpinner;
	private ArrayAdapter<String> kilometerAdapter;
	private TextView textspinner;
	private static final String[] distanceLabels = {"3公里", "5公里", "10公里", "15公里"};


	/**
	 * Requested zoom level, stepped by the zoom buttons and clamped at 4 and 18.
	 */
	private int zoomLevel;

	/**
	 * Every result from all pages, in search order; fish indexes into it.
	 */
	private List<PoiItem> poiItems;
	private View loadMoreView;
	private TextView loadMoreButton;
	/**
	 * curpage is the index of the last display page shown, curpageMax the index of the final one,
	 * and curpageRemainder the item count of that final page when it is not full.
	 */
	private int curpage = 0;
	private int curpageMax; 
	private int curpageRemainder;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.poisearch);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mMapView = (MapView) findViewById(R.id.poisearch_MapView);
		bundle = this.getIntent().getExtras();
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		showListB = false;
		coder = new Geocoder(this);
		config = (Config) getApplicationContext();
		poiItems1 = new ArrayList<PoiItem>();

		listView = (ListView) findViewById(android.R.id.list);

		if (bundle != null) {
			geoLng = bundle.getDouble("geoLng");
			geoLat = bundle.getDouble("geoLat");
			System.out.println("geoLng" + geoLng + "geoLat" + geoLat);
			// GeoPoint takes microdegrees, so 31.5 degrees becomes 31500000.
			point = new GeoPoint(((int) (geoLat * 1E6)),
					((int) (geoLng * 1E6)));
		}
		// The first radius matches the spinner's first label, 3 km.
		this.kilometer = 3000;
		mMapController.setCenter(point);
		mMapController.setZoom(14);
		zoomLevel = 14;
		
		mLocationOverlay = new MyLocationOverlayProxy(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);

		// The runnable only posts message 1002, so the map is moved by handler on the main thread.
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1002));
			}

		});

		progDialog = new ProgressDialog(this);
		listL = (LinearLayout) findViewById(R.id.listL);
		showList = (Button) findViewById(R.id.searchlist);
		showAddress = (TextView) findViewById(R.id.showaddress);
		// The reverse geocoding goes to the network, so it runs on a worker thread.
		new Thread(new Runnable() {
			public void run() {
				getAddress(MyLocation.geoLat, MyLocation.geoLng);
			}
		}).start();

		// The list is built on the first press only; later presses just show the panel again.
		showList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listL.setVisibility(View.VISIBLE);
				if (!first) {
					showList();
					first = true;
				}
				showListB = true;
			}
		});

		satelliteToggle = 1;

		initTitleBar();
		loadButtonView();
		initFooter();

		if (loadMoreView != null)
			listView.removeFooterView(loadMoreView);

	}

	private void loadButtonView() {

		setSatellite = (Button) findViewById(R.id.setsatellite);
		setSatellite.setOnClickListener(new OnClickListener() {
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

		mapViewNarrow = (Button) findViewById(R.id.mapviewnarrow);
		mapViewNarrow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Zooming out re-enables the zoom-in button. Once the map reports level 4, this
				// button is disabled and zoomLevel is clamped, so ten presses from the starting 14
				// reach the limit.
				mapViewEnlarge.setClickable(true);
				mapViewEnlarge.setBackgroundResource(R.drawable.nearby_mapviewenlarge);
				zoomLevel--;
				mMapController.setZoom(zoomLevel);
				if (mMapView.getZoomLevel() == 4) {
					mapViewNarrow.setClickable(false);
					mapViewNarrow
					.setBackgroundResource(R.drawable.nearby_mapviewnarrowoff);
					zoomLevel = 4;
				}
				Log.v("test", mMapView.getZoomLevel() + "");
			}
		});

		mapViewEnlarge = (Button) findViewById(R.id.mapviewenlarge);
		mapViewEnlarge.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Zooming in re-enables the zoom-out button; at level 18, four presses from 14,
				// this button is disabled.
				mapViewNarrow.setClickable(true);
				mapViewNarrow.setBackgroundResource(R.drawable.nearby_mapviewnarrow);
				zoomLevel++;
				mMapController.setZoom(zoomLevel);
				if (mMapView.getZoomLevel() == 18) {
					mapViewEnlarge.setClickable(false);
					mapViewEnlarge
					.setBackgroundResource(R.drawable.nearby_mapviewenlargeoff);
					zoomLevel = 18;
				}
				Log.v("test", mMapView.getZoomLevel() + "");
			}
		});
		
		kilometerSpinner = (Spinner) findViewById(R.id.choosekilometer);
		kilometerAdapter = new ArrayAdapter<String>(this, R.layout.nearby_spinner, distanceLabels);

		kilometerAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kilometerSpinner.setAdapter(kilometerAdapter);
		// Android's Spinner reports its initial selection once laid out, so this listener also
		// starts the first search with the 3 km radius.
		kilometerSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		kilometerSpinner.setVisibility(View.VISIBLE);
	}

	private void initTitleBar() {

		title_word = (TextView) findViewById(R.id.titleText);
		// The title follows the configured keyword; any other keyword leaves the layout's own
		// text.
		if (config.searchKeyword.equals("急救"))
			title_word.setText("急救中心");
		else if (config.searchKeyword.equals("医院"))
			title_word.setText("附近医院");
		else if (config.searchKeyword.equals("药店"))
			title_word.setText("附近药店");

		btn_back = (Button) findViewById(R.id.leftBtn);
		btn_back.setBackgroundResource(R.drawable.titlebar_nearby_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MyLocation.this.finish();	
			}

		});
		btn_location = (Button) findViewById(R.id.rightBtn);
		btn_location.setBackgroundResource(R.drawable.nearby_location);
		btn_location.setVisibility(View.VISIBLE);
		btn_location.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Opens LocationShortCut with the action "MyLocation" and the extra send set to
				// false.
				Intent intent = new Intent();
				intent.setAction("MyLocation");
				intent.putExtra("send", false);
				intent.setClass(MyLocation.this, LocationShortCut.class);
				MyLocation.this.startActivity(intent);
			}

		});
		// Both buttons get the recoloured pressed state from onTouch.
		btn_back.setOnTouchListener(this);
		btn_location.setOnTouchListener(this);
	}

	public void doSearchQuery() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// Searches for the configured keyword in the given category within kilometer
					// metres of point, ten items per page.
					PoiSearch poiSearch = new PoiSearch(MyLocation.this,
							new PoiSearch.Query(config.searchKeyword,
							"医疗保健服务|"));
					poiSearch.setBound(new PoiSearch.SearchBound(point,
							kilometer));
					poiSearch.setPageSize(10); 
					Log.v("test","11");
					result = poiSearch.searchPOI();  
					// Every page is fetched here, off the main thread, so that handleMessage reads
					// pages the result already holds.
					for (int i = 2; i <= result.getPageCount(); i++) {
						result.getPage(i);
					}
					Log.v("test","22");

				} catch (AMapException e) {  
					Log.v("test","33");
					// A null result makes the check below send message 1001.
					result = null;
					progDialog.dismiss();  
					Log.e("test", "e.getMessage():" + e.getMessage());
					e.printStackTrace();
				}
				// cnt is written before the message is sent, so handler reads the page count of
				// this result.
				if(result!=null){
					cnt = result.getPageCount();
					handler.sendMessage(Message.obtain(handler, 1000));
				}
				else
					handler.sendMessage(Message.obtain(handler, 1001));
			}
		});
		// The dialog is shown before the thread starts and is closed once handler gets the
		// outcome.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索:\n" + config.searchKeyword);
		progDialog.show();
		t.start();  
	}

	/**
	 * Runs on the main thread and dispatches on message codes: 1000 search done, 1001 search
	 * failed, 5000 next display page, 1002 first location fix.
	 */
	private Handler handler = new Handler() {  

		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				try {
					// A new search restarts paging and drops the items shown from the previous
					// one.
					curpage = 0;
					poiItems1.clear();
					if (poiItems != null) {
						poiItems.clear();
					} 
					int resultCount = 0; 
					for (int i = 1; i <= cnt; i++) {
						if (i == 1) {
							// Page 1 becomes poiItems and later pages are appended to it, so
							// resultCount ends as the total over all cnt pages.
							poiItems = result.getPage(i);
						}
						else {
							poiItems.addAll(result.getPage(i));
						}
						resultCount = poiItems.size();	 	
					}

					distances = new float[resultCount];
					fish = new int[resultCount];

					Log.v("test", "resultCount" + resultCount);
					Log.v("test", "cnt:" + cnt);

					if(resultCount > 0){
						// Each item's distance from the start point is measured, and fish starts
						// as the identity 0, 1, 2 and so on.
						for (int i = 0; i < poiItems.size(); i++) { 
							distances[i] = MapController.calculateDistance(point,
									poiItems.get(i).getPoint());
							fish[i] = i;
						}
						// Splits the results into display pages of 10. For example, 23 results
						// give curpageMax 2 and curpageRemainder 3: pages 0 and 1 are full and
						// page 2 holds 3 items. With exactly 20 results, curpageMax is 1 and the
						// remainder is 0.
						curpageMax = (resultCount - 1)/10;   
						curpageRemainder = resultCount % 10; 		
						// selection sort by distance; fish keeps the original item indices
						for (int i = 0; i < resultCount; i++) {
							// For distances 5, 2 and 9, the first pass swaps positions 0 and 1,
							// giving distances 2, 5, 9 and fish 1, 0, 2.
							int k = i;
							for (int j = i + 1; j < resultCount; j++)
								if (distances[j] < distances[k]) {
									k = j;
								}
							int t_fish = fish[i];
							float t_kilometer = distances[i];
							fish[i] = fish[k];
							distances[i] = distances[k];
							fish[k] = t_fish;
							distances[k] = t_kilometer;
						}
						int dd;
						// Only the nearest ten go to poiItems1 at first; the rest wait for the
						// footer.
						if (poiItems.size() <= 10)
							dd = poiItems.size();
						else
							dd = 10;
						for (int i = 0; i < dd; i++) {
							Log.v("test", "!!!!" + i + "       " + distances[i]);
							Log.v("test", "ffffff" + poiItems.get(fish[i]).getTitle());
							poiItems1.add(i, poiItems.get(fish[i]));
						
						}	
					}

					if (poiItems != null && poiItems.size() > 0) {
						// poiItems is unsorted, so the map moves to the first item in search
						// order; the old markers are then replaced by markers for poiItems1.
						mMapController.animateTo(poiItems.get(0).getPoint());
						remove();

						Drawable marker = getResources().getDrawable(
								R.drawable.da_marker_red);   
						poiOverlay = new MyPoiOverlay(MyLocation.this,
								marker,MyLocation.this,poiItems1);          
						poiOverlay.addToMap(mMapView);                                 
						showList.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "搜索成功",
								Toast.LENGTH_SHORT).show(); 

						// If the list was already built, it is rebuilt with a fresh adapter for
						// the new items and distances.
						if (first) {
							if (loadMoreView != null) {
								listView.removeFooterView(loadMoreView);
							}
							showList();

						}
					} else {
						Toast.makeText(getApplicationContext(), "没有搜索到结果",
								Toast.LENGTH_SHORT).show();
						// poiItems1 was cleared above: the markers go, and the list is told.
						remove();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						hide();
					}
					if (progDialog.isShowing()) {
						progDialog.dismiss();
					}
				} catch (AMapException e) {
					// Reading a page can throw here; the dialog is closed, the list button hidden
					// and a network error shown.
					if (progDialog.isShowing()) {
						progDialog.dismiss();
					}
					hide();
					Toast.makeText(getApplicationContext(), "网络连接错误！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1001) {
				if (progDialog.isShowing()) {
					progDialog.dismiss();
				}
				// Markers from an earlier search are left on the map.
				showList.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "搜索失败,请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 5000) {
				curpage++;	
				try {
					Log.v("test", "................"+curpage);
					Log.v("test", ".....curpageRemainder.........."+curpageRemainder);   
					Log.v("test", ".....curpageMax.........."+curpageMax);
					// With 23 results, curpageMax is 2 and the remainder 3: the first press adds
					// items 10 to 19, and the second adds 20 to 22. With exactly 20, the single
					// press reaches curpageMax with no remainder, and the last branch adds ten.
					if(curpage != curpageMax){  
						for(int i = curpage*10;i<curpage*10+10;i++){
							Log.v("test", ",,,,,,"+i);
							poiItems1.add(poiItems.get(fish[i]));  	
						}
						Log.v("test", ",,,,,,");
					}			
					else if(curpageRemainder != 0){
						for(int i = curpage*10;i<curpage*10+curpageRemainder;i++){
							poiItems1.add(poiItems.get(fish[i]));  
						}
					}
					else{
						for(int i = curpage*10;i<curpage*10+10;i++){
							poiItems1.add(poiItems.get(fish[i]));  
						}
					}				
					// The overlay is rebuilt from every item shown so far, so markers accumulate
					// page by page.
					if (poiItems1 != null && poiItems1.size() > 0) {
						remove();
						Drawable marker = getResources().getDrawable(
								R.drawable.da_marker_red);
						poiOverlay = new MyPoiOverlay(MyLocation.this, marker,
								MyLocation.this,poiItems1);
						poiOverlay.addToMap(mMapView);
						mMapView.invalidate();
						adapter.notifyDataSetChanged();

						// After the final page the footer is removed, so no further page can be
						// requested.
						if(curpageMax <= curpage){
							if(loadMoreView != null){ 
								listView.removeFooterView(loadMoreView); 
							} 	
						}
					}											
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else if (msg.what == 1002) {
				// The first fix recentres the map on the device.
				mMapController.animateTo(mLocationOverlay.getMyLocation());
			}
		}

	};

	public void hide() {
		showList.setVisibility(View.GONE);
	}

	protected void onPause() {
		mLocationOverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mLocationOverlay.enableMyLocation();
		Log.v("test", "1111111111111111111111111111111111111");
		super.onResume();
	}

	/**
	 * Does nothing before the first overlay exists.
	 */
	public void remove() {
		if (poiOverlay != null) {
			poiOverlay.removeFromMap();
		}
	}

	public void showList() {
		Log.v("test", "showlist");
		// Each call builds a new adapter for the current items and distances.
		adapter = new ShowAdapter(this);
		showNewList();
	}

	public void showNewList() {

		Log.v("test", "showNewlist");
		// The footer is removed before it is added so it is attached once, and it is added before
		// setAdapter, which older Android versions require for footers.
		if(loadMoreView != null){ 
			listView.removeFooterView(loadMoreView); 
		} 	
		// distances is in sorted order, so entry i is the distance of the i-th item in poiItems1.
		adapter.setDistance(distances);
		adapter.setList(poiItems1);
		listView.addFooterView(loadMoreView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions line up with the overlay's markers because both use poiItems1 in the
				// same order; any open popup is closed before the tapped item's popup opens.
				MyPoiOverlay.number = position;
				listL.setVisibility(View.GONE);
				poiOverlay.closePopupWindow();
				poiOverlay.showPopupWindow(position);
				showListB = false;
			}
		});
		// When all results fit on one page, curpageMax is 0 and the footer is dropped at once.
		if(curpageMax <= curpage){
			if(loadMoreView != null){  
				listView.removeFooterView(loadMoreView); 
			} 	
		}
	}

	private void initFooter() {  
		loadMoreView = getLayoutInflater().inflate(          
				R.layout.loadmore, null);    
		loadMoreButton = (TextView) loadMoreView.findViewById(R.id.loadMoreButton); 
		loadMoreButton.setText("下一页");
		loadMoreButton.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {   
				Log.v("test", "loadMoreButton");
				
				// The label reads as loading during the two-second delay and is restored
				// afterwards.
				loadMoreButton.setText("正在加载中..."); 
				handler.postDelayed(new Runnable() { 
					public void run() {   
						// Message 5000 is sent while curpage has not passed curpageMax; otherwise
						// the footer is removed.
						if(curpageMax >= curpage){
							handler.sendMessage(Message.obtain(handler, 5000));
						}    
						else{
							if(loadMoreView != null){  
								listView.removeFooterView(loadMoreView); 
							} 	
						}
						loadMoreButton.setText("下一页");
					} 
				}, 2000); 
			} 
		}); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With results, back toggles the list panel and builds the list on its first showing; with
		// none, it closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (poiItems1.size() > 0) {
				if (showListB) {
					listL.setVisibility(View.GONE);
					showListB = false;
				} else {
					if (!first) {
						showList();
						first = true;
					}
					listL.setVisibility(View.VISIBLE);
					showListB = true;
				}
			}
			else {
				finish();
			}
		}
		// true is returned for every key, so no key reaches the default handling.
		return true;
	}

	@Override
	public void finish() { 
		// The footer is detached from the static list view before the activity ends.
		if(loadMoreView != null){  
			listView.removeFooterView(loadMoreView); 
		} 	
		super.finish();  
	} 

	public void getAddress(double mlat, double mLon) {
		try {
			// Called on a worker thread, since the lookup blocks.
			final List<Address> address = coder.getFromRawGpsLocation(mlat, mLon, 3);
			if (address != null) {
				Log.v("test", "   " + address.size());
			}
			// Called on a worker thread; the text is set on the main thread.
			runOnUiThread(new Runnable() {
				public void run() {
					if (address != null && address.size() > 0) {
						// Uses the last address returned and joins its admin area, locality,
						// sub-locality and feature name.
						Address addres = address.get(address.size() - 1);
						showAddress.setText("当前位置:" + addres.getAdminArea()
								+ addres.getLocality() + addres.getSubLocality()
								+ addres.getFeatureName());
					} else {
						// A null or empty lookup shows a poor-network message instead.
						showAddress.setText("现在网络较差,无法解析地址");
					}
				}
			});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A press shows a recoloured snapshot of the button, and release or cancel restores the
	 * background saved on press. Returning false lets the click listeners still run.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The drawing cache is enabled so getDrawingCache yields a bitmap of the button as
			// drawn.
			v.setDrawingCacheEnabled(true);
			pressedBackground = v.getBackground();
			Bitmap mBitmap = BitmapUtil.getDiscolorBitmap(v
					.getDrawingCache());
			v.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(pressedBackground);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			v.setBackgroundDrawable(pressedBackground);
		}

		return false;
	}
	
	/**
	 * Maps the spinner position to a radius, 0 to 3000 m through 3 to 15000 m, matching
	 * distanceLabels. Each selection starts a new search; any other position leaves the radius
	 * unchanged and still searches.
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				kilometer = 3000;
				break ;
			case 1:
				kilometer = 5000;
				break ;
			case 2:
				kilometer = 10000;
				break;
			case 3:
				kilometer = 15000;
				break;
			default:
				break ;
			}
			doSearchQuery();
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	}
}
