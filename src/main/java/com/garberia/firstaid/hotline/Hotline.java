/*
 * Shows the emergency numbers for a chosen country, and either dials one directly or offers to
 * create a shortcut for it. The static whichActivity mode, set before launch, decides which of the
 * two happens. Country names are read from the world_help_calls table into the country array,
 * which backs a picker dialog. getCountryInfo turns the selected row into a comma-joined content
 * string, and showList splits it into help_num for the number list. The picker index and country
 * name are saved in the "FirstAid" preferences, where TelShortCut reads them later. Click handlers
 * leave firstAid_tel, shortCutName and help_numImage in fields that the confirmation dialog reads.
 */
package com.garberia.firstaid.hotline;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.hotline.dao.DBHelper1;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.Shortcut;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;

import java.util.ArrayList;
import java.util.List;

public class Hotline extends MyActivity implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Read by onCreate, loadView and both click paths. Callers set it to ISFOOTBAR or ISTITLEBAR
	 * before starting the activity, and being static it keeps that value across launches until
	 * changed.
	 */
	public static int whichActivity = 0;
	public static int ISTITLEBAR = 1;
	public static int ISFOOTBAR = 0;
	/**
	 * Set to true in onCreate and not reset anywhere in this class.
	 */
	public static boolean isHotline = false;
	private ListView telListView;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private LinearLayout greenPassageway_layout;
	private LinearLayout goToYuanmeng;// 点击进入圆梦家园
	private TextView serviceHotline;// 象征性的服务热线
	private String firstAid_tel;
	private String shortCutName;
	private CustomDialog firstAid_tel_Dialog;
	private int position;
	private Intent intent;
	private Config config;
	private List<String> urgentList;// 应急通讯录
	private TextView country_name_cn;
	private ListView country_ListView;
	private LinearLayout country_name_cn_layout;
	private ArrayAdapter<CharSequence> country_adapter;
	private String[] country;
	private DBHelper1 dbHelper;
	private String content;
	private Cursor cursor;
	/**
	 * Passed to every query. getCountryInfo reads columns by name, so this order does not decide
	 * the order inside content.
	 */
	private final String[] keys = { "_id", "country_name_cn", "police",
			"fire", "ambulance", "fromPhone", "poisonsInformation" };
	private List<String> yuanmengs;
	private String[] help_num;
	/**
	 * Labels for list rows 0 to 4, paired with help_num[1..5]. TelShortCut compares shortcut names
	 * against these exact strings to pick a column, so changing one breaks that match for
	 * shortcuts that already exist.
	 */
	private String[] help_numName = { "急救中心", "匪警", "火警", "中毒咨询", "裸机呼叫" };
	private CustomDialog countryDialog;
	private View countryViewDialog;
	private int help_numImage;
	/**
	 * Shortcut icons, indexed by the same row position as help_numName.
	 */
	private int[] imageArray = { R.drawable.g1, R.drawable.g2, R.drawable.g3,
			R.drawable.g4, R.drawable.g5 };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotline);
		config = (Config) getApplicationContext();
		if (whichActivity == ISFOOTBAR) {
			config.setMenu_id(R.id.menu_2);
			this.setTitle("热线");
		} else if (whichActivity == ISTITLEBAR) {
			this.setTitle("创建快捷键");
		}
		// 获取SharedPreferences对象

		sp = this.getSharedPreferences("FirstAid", this.MODE_PRIVATE);
		editor = sp.edit();
		// A missing key also yields 0, so the phone check below is what separates "never chosen"
		// from "chose index 0".
		position = sp.getInt("position", 0);
		Log.v("test", "position:" + position);
		isHotline = true;
		Toolbar.init(this);
		// The helper must exist before loadView, because loadListView queries the table to fill
		// country.
		if (dbHelper == null) {
			dbHelper = new DBHelper1(this);
		}
		loadView();
		getData();
		// Must run after loadView, since the country dialog wraps countryViewDialog, which
		// loadView inflates.
		loadDialog();
		String phoneNum = sp.getString("phone", "0");
		// On first launch both keys are missing, giving "0" and 0, so index 12 is selected and
		// saved. If position 0 was saved alongside a real phone, the next branch runs and index 0
		// is kept.
		if ("0".equals(phoneNum) && position == 0) {
			country_ListView.setSelection(12);
			getCountryInfo(country[12]);
			editor.putString("phone", "120").commit();
			// 设置中国转到数据库时position是12
			editor.putInt("position", 12).commit();
			editor.putString("countyName", "中国").commit();
		} else if (position < country.length) {// 使用上次选择的国家
			country_ListView.setSelection(position);
			getCountryInfo(country[position]);
		} else {
			country_ListView.setSelection(12);
			getCountryInfo(country[12]);
			editor.putString("phone", "120").commit();
			editor.putInt("position", 12).commit();
			editor.putString("countyName", "中国").commit();
		}
		// Depends on content having just been set by getCountryInfo in one of the branches above.
		showList();
		settingListView();
	}

	// 设置listView事件
	private void settingListView() {
		// listView的触碰事件
		telListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("test", "telListView :onTouch");
				// Passes each event to the shared detector. Returning false leaves the event to
				// the ListView, so scrolling and item clicks still work.
				MyTabActivity.detector.onTouchEvent(event);
				return false;
			}
		});
	}

	private void getData() {
		yuanmengs = new ArrayList<String>();
		yuanmengs.add("救援联盟");
	}

	public void loadView() {
		country_name_cn = (TextView) findViewById(R.id.country_name_cn);
		country_name_cn_layout = (LinearLayout) findViewById(R.id.country_name_cn_layout);
		serviceHotline = (TextView) findViewById(R.id.serviceHotline);
		if (whichActivity == ISTITLEBAR) {
			serviceHotline.setText("【医键通】");
		} else if (whichActivity == ISFOOTBAR) {
			serviceHotline.setText("【医键通】服务热线");
		}
		telListView = (ListView) findViewById(R.id.telListView);
		greenPassageway_layout = (LinearLayout) findViewById(R.id.greenPassageway_layout);
		goToYuanmeng = (LinearLayout) findViewById(R.id.goToYuanmeng);
		// Inflated with no parent. loadDialog later hands this view to the country picker.
		countryViewDialog = LayoutInflater.from(this).inflate(R.layout.dialog,
				null);
		loadListView(countryViewDialog);
		loadViewOnTouchListener();
		loadViewOnClickListener();
		loadViewOnItemClickListener();
	}

	private void loadViewOnItemClickListener() {
		telListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int positon_tell,
									long id) {
                // Row p reads help_num[p+1] because help_num[0] holds the country name. For
                // example, row 0 yields the ambulance column.
                String tel = help_num[positon_tell+1];
				// Empty here means the column was NULL, since showList replaced "null" with "".
				if("".equals(help_num[positon_tell+1])){
                    DataCheckUtil.showToast("当前号码不存在无法拨号！",context);
                }else if (whichActivity == ISTITLEBAR) {
					// In shortcut mode the number, label and icon go into fields that the dialog's
					// positive button reads later.
					firstAid_tel = tel;
					shortCutName = help_numName[positon_tell];
					help_numImage = imageArray[positon_tell];
					firstAid_tel_Dialog.setMessage("你确定要创建" + firstAid_tel + "吗?");
					firstAid_tel_Dialog.show();
				} else {
                     firstAid_tel = tel;
                    // ACTION_CALL places the call without a confirmation screen.
                    intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + firstAid_tel));
                    startActivity(intent);
                    firstAid_tel = "";
				}
			}
		});
	}

	private void loadViewOnClickListener() {
		goToYuanmeng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				YuanMengActivity.whichActivity = YuanMengActivity.HOMEPAGEIMAGEVIEW;
				startActivity(new Intent(Hotline.this,
						YuanMengActivity.class));
			}
		});
		country_name_cn_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				countryDialog.show();
			}
		});
	}

	private void loadViewOnTouchListener() {

		country_name_cn_layout.setOnTouchListener(this);
		greenPassageway_layout.setOnTouchListener(this);
		greenPassageway_layout.setOnClickListener(this);

	}

	private void showList() {
		// content has the form name,ambulance,police,fire,poisonsInformation,fromPhone, as built
		// by getCountryInfo.
		help_num = content.split(",");
		country_name_cn.setText(help_num[0]);
		for (int i = 1; i < help_num.length; i++) {
			// Concatenation in getCountryInfo writes a NULL column as the text "null". For
			// example, "A,1,2,3,null,5" becomes ["A","1","2","3","","5"].
			if ("null".equals(help_num[i])) {
				help_num[i] = "";
			}
		}
		urgentList = new ArrayList<String>();
		// Each row text is label + "." + number, in the same order that the item click handler
		// maps back to help_num.
		urgentList.add(help_numName[0] + "." + help_num[1]);
		urgentList.add(help_numName[1] + "." + help_num[2]);
		urgentList.add(help_numName[2] + "." + help_num[3]);
		urgentList.add(help_numName[3] + "." + help_num[4]); // poisonsInformation
		urgentList.add(help_numName[4] + "." + help_num[5]);
		// Stores the ambulance number. onCreate treats any stored value other than "0" as proof
		// that a country was chosen before.
		editor.putString("phone", help_num[1]).commit();
		HotlineAdapter adapter = new HotlineAdapter(this, urgentList);
		adapter.whichListView=HotlineAdapter.TELLISTVIEW;
		telListView.setAdapter(adapter);
		new Utility().setListViewHeightBasedOnChildren(telListView);
	}

	private void loadDialog() {

		// Country picker with only a cancel button; choosing a country happens through the list's
		// item click.
		countryDialog = new CustomDialog.Builder(this)
				.setMessage("请选择国家")
				.setView(countryViewDialog)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// 确认对话框
		firstAid_tel_Dialog = new CustomDialog.Builder(this).setMessage("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						// Uses whatever number, label and icon the last handler stored, then
						// clears the number.
						Shortcut.hasShortcutTel(Hotline.this, firstAid_tel,
								shortCutName, help_numImage);
						firstAid_tel = "";
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				}).create();
	}

	private void loadListView(View view) {
		Log.v("test", "loadSpinner !!!!!!!!!!!!!!!");
		country_ListView = (ListView) view.findViewById(R.id.country_ListView);
		// The adapter lists country in cursor order, so a click position is also an index into
		// country and a value for the saved "position".
		country_adapter = new ArrayAdapter<CharSequence>(this,
				R.layout.country_listitem, getCountryName());

		country_ListView.setAdapter(country_adapter);
		// 选择了哪个国家
		country_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				country_name_cn.setText(country[position]);
				getCountryInfo(country_name_cn.getText().toString());
				showList();
				// onCreate restores the saved index on the next start, and TelShortCut looks up
				// numbers by the saved name.
				editor.putInt("position", position).commit();
				editor.putString("countyName",
						country_name_cn.getText().toString().toString())
						.commit();
				countryDialog.cancel();
			}

		});
	}

	/**
	 * Fills the country field with every row's name in cursor order and returns it. An empty or
	 * null cursor gives an empty array.
	 */
	private String[] getCountryName() {
		ArrayList<String> countryList = new ArrayList<String>();
		cursor = dbHelper.find("world_help_calls", keys);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int columnIndex = cursor.getColumnIndexOrThrow("country_name_cn");
				String activity_id = cursor.getString(columnIndex);
				countryList.add(activity_id);
				cursor.moveToNext();
			}
		}

		country = new String[countryList.size()];
		for (int i = 0; i < countryList.size(); i++) {
			country[i] = countryList.get(i);
		}
		return country;
	}

	/**
	 * Builds content from rows whose name matches. With no match it returns early and content
	 * stays empty; with several matches the last row wins, because each pass overwrites content.
	 */
	private void getCountryInfo(String countryName) {
		Log.v("test", "getCountryInfo !!!!!!!!!!!!!!!");
		content = new String();
		cursor = dbHelper.find("world_help_calls", keys, "country_name_cn",
				countryName);
		if (cursor == null || cursor.getCount() == 0) {
			return;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// This column order fixes the index meanings used by showList, the item click handler
			// and TelShortCut.
			content = cursor.getString(cursor
					.getColumnIndexOrThrow("country_name_cn"))
					+ ","
					+ cursor.getString(cursor.getColumnIndexOrThrow("ambulance"))
					+ ","
					+ cursor.getString(cursor.getColumnIndexOrThrow("police"))
					+ ","
					+ cursor.getString(cursor.getColumnIndexOrThrow("fire"))
					+ ","
					+ cursor.getString(cursor
					.getColumnIndexOrThrow("poisonsInformation"))
					+ ","
					+ cursor.getString(cursor.getColumnIndexOrThrow("fromPhone"));
			cursor.moveToNext();
		}
	}

	/**
	 * Tints the country row while pressed and restores its background on release. Returning false
	 * lets the click listeners still receive the gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.country_name_cn_layout:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.rgb(231, 231, 231));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.shape_bg_listview);
				}
				break;
			case R.id.greenPassageway_layout:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				break;

		}
		return false;
	}

	@Override
	public void finish() {
		// Releases the helper opened in onCreate before the activity ends.
		dbHelper.close();
		super.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.greenPassageway_layout:
				// A fixed number that does not depend on the selected country.
				firstAid_tel = "4000000000";
				// Follows the same two modes as the list rows, but with its own label and icon.
				if (whichActivity == ISTITLEBAR) {
					shortCutName = "医键通";
					help_numImage = R.drawable.umeng_icon;
					firstAid_tel_Dialog.setMessage("你确定要创建" + firstAid_tel + "吗?");
					firstAid_tel_Dialog.show();
				} else {
					intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + firstAid_tel));
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
