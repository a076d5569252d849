/*
 * Marks the third menu as current and sends all four buttons to onClick, which always opens
 * LocationShortCut. The location button uses a bare intent. The other three first store a search
 * keyword in the shared config, then add the MyLocation action and send=false.
 */
package com.garberia.firstaid.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.hotline.LocationShortCut;
import com.garberia.firstaid.util.myactivity.MyActivity;

/**
 * 附近（第三个标签页）：急救中心、附近医院、附近药店和发送位置信息。前三项把搜索关键字写入 Config.searchKeyword，
 * 再带着附加数据打开定位页面，定位后进入地图（MyLocation）；发送位置信息不带附加数据，定位后分享位置并上报。
 */
public class NearByFirst extends MyActivity {
	private Button sendEmergencyCenter, sendHospital, sendPharmacy, sendLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearby_first);
		// Records the third tab's menu item as current in the shared config.
		config.setMenu_id(R.id.menu_3);
		this.setTitle("附近");
		Toolbar.init(this);
		sendEmergencyCenter = (Button) findViewById(R.id.sendEmergencyCenter);
		sendHospital = (Button) findViewById(R.id.sendHospital);
		sendPharmacy = (Button) findViewById(R.id.sendPharmacy);
		sendLocation = (Button) findViewById(R.id.sendLocation);
		sendEmergencyCenter.setOnClickListener(this);
		sendHospital.setOnClickListener(this);
		sendPharmacy.setOnClickListener(this);
		sendLocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent serves all four buttons; only the three search buttons add an action and
		// extras.
		Intent intent = new Intent(this, LocationShortCut.class);
		if (v == sendLocation) {
			// 不带附加数据：定位后分享位置并发送求救信息
			startActivity(intent);
			return;
		}
		if (v == sendEmergencyCenter) {
			// The keyword goes through the shared config, not the intent, so it is set before the
			// activity starts.
			config.searchKeyword = "急救";
		} else if (v == sendHospital) {
			config.searchKeyword = "医院";
		} else {
			config.searchKeyword = "药店";
		}
		// 带附加数据：定位后打开地图搜索
		intent.setAction("MyLocation");
		intent.putExtra("send", false);
		startActivity(intent);
	}
}
