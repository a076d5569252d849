/*
 * Shows the signed-in user's personal page. onCreate reads string arrays and the user object from
 * the application-wide UserConfig, binds the views, fills the header and product list, and starts
 * a background retry of pending orders. onResume rebuilds all three list adapters every time the
 * page is shown. Item clicks from any list go through onItemClick, which routes by the list's view
 * id. The product list writes the chosen product and position into UserConfig before opening the
 * next screen.
 */
package com.garberia.firstaid.personal;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.firstaidmain.dao.SetData;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.UserConfig;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.myview.imgswitcher.switcher.UserpageImageView;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the item-click listener for all three lists; onTouch is overridden to handle the
 * title-bar edit button.
 */
public class UserActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private String[] user_arraytext1;
	private String[] user_arraytext3;
	private String[] user_arraytext8;
	private ListView listViewUp;
	private ListView listViewDown;
	private ListView listViewDynamic;// 动态配置
	private List<YMProdInfo> ymProdInfos;
	private MyUserAdapter myAdapter;
	private UmengUser umengUser;
	private TextView nick;
	private TextView username;
	private ImageView user_icon;
	private UserpageImageView userpageImageView;
	private UserConfig config;
	private LinearLayout layoutDynamic;
	private static UmengUser user;
	public static boolean isRefresh = false;
	private UmengUser editUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人中心");
		// The application context is cast to UserConfig, which carries shared state between
		// screens: the menu id, the current user and the selected product.
		config = (UserConfig) getApplicationContext();
		config.setMenu_id(R.id.menu_4);
		setContentView(R.layout.user_main);
		Toolbar.init(this);
		// Order matters: getData loads umengUser and loadView binds the views, and setData needs
		// both. setData must also run before onResume calls showList.
		getData();
		loadView();
		loadOnItemClickListener();
		setData();
		checkHasPerson_orderId();
	}

	/*
	 * 在person_order数据表里，查找有没有orderId, 若有，请求网络获取数据，成功则删除
	 */
	private void checkHasPerson_orderId() {
		// Skipped entirely when the network check fails, so pending orders simply wait for a later
		// visit.
		if (CheckNetwork.checkNetwork3(activity)) {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					DBHelper dbHelper = new DBHelper(activity);
					dbHelper.createSimpleTable(
							"person_order",
							new String[] { SetData.PERSON_ORDER_COLUMNNAMES[1] });
					Cursor cursor = dbHelper.find(
							"person_order",
							SetData.PERSON_ORDER_COLUMNNAMES);
					// Rows are copied into a map keyed by _id and the cursor is closed first, so
					// no cursor stays open during the network calls. Each row is then paid and
					// deleted on its own, even when two rows share an orderId.
					Map<Integer, String> orderMsg = new HashMap<Integer, String>();
					if (cursor != null) {
						Log.v("test", "checkHasPerson_orderId_cursor.getCount():"
								+ cursor.getCount());
						while (cursor.moveToNext()) {
							int _id = cursor.getInt(cursor
									.getColumnIndexOrThrow("_id"));
							String orderId = cursor.getString(cursor
									.getColumnIndexOrThrow("orderId"));
							orderMsg.put(_id, orderId);
						}
						cursor.close();
					}
					for (Map.Entry<Integer, String> entry : orderMsg.entrySet()) {
						String orderId = entry.getValue();
						String result = UmengUserConvertUtil.PayYMOrder(SettingUtil.getUserId(activity), SettingUtil.getClientKey(activity), orderId);
						Log.v("test", "checkHasPerson_orderId_result:"+result);
						// A row is deleted only when DataCheckUtil.isNull rejects the result.
						// Otherwise the orderId stays in the table and is retried next time this
						// page is created.
						if(!DataCheckUtil.isNull(result)){
							dbHelper.delete("person_order",entry.getKey());
						}
					}
					dbHelper.close();
				}
			});
		}
	}

	private void loadOnItemClickListener() {
		listViewUp.setOnItemClickListener(this);
		listViewDown.setOnItemClickListener(this);
		listViewDynamic.setOnItemClickListener(this);
	}

	private void loadView() {
		nick = (TextView) findViewById(R.id.nick);
		username = (TextView) findViewById(R.id.username);
		layoutDynamic = (LinearLayout) findViewById(R.id.layoutDynamic);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		userpageImageView = (UserpageImageView) findViewById(R.id.vShow);
		listViewUp = (ListView) findViewById(R.id.listViewUp);
		listViewDown = (ListView) findViewById(R.id.listViewDown);
		listViewDynamic = (ListView) findViewById(R.id.listViewDynamic);
		initTitleBar();
	}

	private void initTitleBar() {
		Button saveBtn = (Button) findViewById(R.id.rightBtn);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setText("编辑");
		saveBtn.setTextColor(Color.WHITE);
		saveBtn.setGravity(Gravity.CENTER);
		saveBtn.setBackgroundResource(R.drawable.titlebar_btn);
		// A touch listener is used instead of a click listener, so the edit screen opens in
		// onTouch on ACTION_UP.
		saveBtn.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.rightBtn:
				startActivity(new Intent(context, UserEdit.class));
				break;
			default:
				break;
			}
			break;
		}
		// Every event is also passed to the base class, and its return value is what this method
		// returns.
		return super.onTouch(v, event);
	}

	private void getData() {
		user_arraytext1 = getResources().getStringArray(R.array.user_arraytext1);
		user_arraytext3 = getResources().getStringArray(R.array.user_arraytext3);
		user_arraytext8 = getResources().getStringArray(R.array.user_arraytext8);
		umengUser = config.getUmengUser();
		Log.v("test", "umengUser:" + umengUser);
	}

	/**
	 * Runs on each onResume, so adapters and list heights are rebuilt every time the page returns.
	 * It relies on ymProdInfos having been set by setData.
	 */
	private void showList() {
		myAdapter = new MyUserAdapter(user_arraytext1, this, 1);
		listViewUp.setAdapter(myAdapter);
		// 重新计算listview的高度
		new Utility().setListViewHeightBasedOnChildren(listViewUp);
		// listview_down适配器
		myAdapter = new MyUserAdapter(user_arraytext3, this, 3);
		listViewDown.setAdapter(myAdapter);
		// 重新计算listview的高度
		new Utility().setListViewHeightBasedOnChildren(listViewDown);
		// 勾选的服务
		if (ymProdInfos.size() == 0) {
			// With no products, the whole dynamic section is hidden rather than showing an empty
			// list.
			layoutDynamic.setVisibility(View.GONE);
		} else {
			layoutDynamic.setVisibility(View.VISIBLE);
			MyServiceAdapter myServiceAdapter = new MyServiceAdapter(this, ymProdInfos);
			listViewDynamic.setAdapter(myServiceAdapter);
			// 重新计算listview的高度
			new Utility().setListViewHeightBasedOnChildren(listViewDynamic);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listViewUp:
			doListViewUp(position);
			break;
		case R.id.listViewDown:
			doListViewDown(position);
			break;
		case R.id.listViewDynamic:
			doListViewDynamic(position);
			break;
		default:
			break;
		}
	}

	private void doListViewDynamic(int position) {
		// The position and product are stored in UserConfig before the next activity starts, so
		// that screen can read them from there.
		config.setUmengUser(umengUser);
		config.setPosition(position);
		// Reads from umengUser's product list, the same list setData handed to listViewDynamic, so
		// the position maps straight to the tapped row.
		YMProdInfo ymProdInfo = umengUser.getYmProdInfos().get(position);
		String user_arraytext10[] = getResources().getStringArray(R.array.user_arraytext10);
		// 按产品名设置服务周期
		if (user_arraytext8[0].equals(ymProdInfo.getProdName())) {
			ymProdInfo.setProCycle(Integer.valueOf(user_arraytext10[0]));
		} else if (user_arraytext8[1].equals(ymProdInfo.getProdName())) {
			ymProdInfo.setProCycle(Integer.valueOf(user_arraytext10[1]));
		} else if (user_arraytext8[2].equals(ymProdInfo.getProdName())) {
			ymProdInfo.setProCycle(Integer.valueOf(user_arraytext10[2]));
		}
		config.setYmProdInfo(ymProdInfo);
		// A product whose edit user already has a mediname opens the service page. Otherwise the
		// user is sent to the input page, with the static whichActivity flag set before the start.
		if (!DataCheckUtil.isNull(ymProdInfo.getEditUser().getMediname())) {
			startActivity(new Intent(this, MyUserService.class));
		} else {
			UserInputMsg.whichActivity = 2;// 跳到添加用户页面
			startActivity(new Intent(this, UserInputMsg.class));
		}
	}

	private void doListViewDown(int position) {
		// Only the first row of the lower list does anything; every other position is ignored.
		switch (position) {
		case 0:
			startActivity(new Intent(this, YuanMengActivity.class));
			break;
		default:
			break;
		}
	}

	private void doListViewUp(int position) {
		switch (position) {
		case 0:
			// 购买服务
			Intent intent = new Intent(this, AlipayBuyActivity.class);
			startActivity(intent);
			break;
		case 1:
			// 远盟SOS
			startActivity(new Intent(this, YuanMengActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// showList runs before super.onResume, and it also runs on the first display right after
		// onCreate.
		showList();
		super.onResume();
	};

	private void setData() {
		if (umengUser != null) {
			// The handle shown comes from SettingUtil's stored user name, not from the umengUser
			// object.
			username.setText("@" + SettingUtil.getUserName(this));
			if (DataCheckUtil.isNull(umengUser.getNickName())) {
				nick.setVisibility(View.GONE);
			} else {
				nick.setText(umengUser.getNickName());
			}
			ymProdInfos = umengUser.getYmProdInfos();
			Log.v("test", "umengUser.getYmProdInfos():"+umengUser.getYmProdInfos());
			if (DataCheckUtil.isNull(umengUser.getAvatar())) {
				user_icon.setBackgroundResource(R.drawable.user_icon);
			} else {
				HttpUtil.showAsynImgUserBackground(context, user_icon,umengUser.getAvatar());
			}
		} else {
			// With no user, an empty list is used so that showList can call size() and hide the
			// dynamic section.
			ymProdInfos = new ArrayList<YMProdInfo>();
		}
	}
}
