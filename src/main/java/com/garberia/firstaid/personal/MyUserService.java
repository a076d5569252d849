/*
 * Shows the current product's information as a single list. onCreate loads the layout, registers
 * the row click listener, reads the label array and the product info from UserConfig, and hands
 * both to a MyUserAdapter in MYUSERSERVICE mode. Tapping the first row opens UserInputMsg for
 * editing.
 */
package com.garberia.firstaid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.UserConfig;
import com.garberia.firstaid.util.myactivity.MyActivity;

import java.util.List;

public class MyUserService extends MyActivity implements AdapterView.OnItemClickListener {

	private ListView listViewUp;
	private UserConfig config;
	private YMProdInfo ymProdInfo;
	private UmengUser editUser;
	private String[] user_arraytext9;
	private List<YMProdInfo> ymProdInfos;
	private MyUserAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTitle("产品信息");
		setContentView(R.layout.user_service_info);
		Toolbar.init(this);
		// The calls below depend on each other in order: getData needs config, showList needs the
		// list view from loadView and the data from getData.
		config = (UserConfig) getApplicationContext();
		loadView();
		loadOnItemClickListener();
		getData();
		showList();
		initTitleBar();
	}

	private void loadView() {
		listViewUp = (ListView) findViewById(R.id.listViewUp);
	}
	
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener(this);
	}
	private void loadOnItemClickListener() {
		listViewUp.setOnItemClickListener(this);
	}

	private void getData() {
		user_arraytext9 = getResources().getStringArray(R.array.user_arraytext9);
		ymProdInfo = config.getYmProdInfo();
		// The product info held by UserConfig must be non-null here, because getEditUser is called
		// on it directly.
		editUser = ymProdInfo.getEditUser();
	}

	private void showList() {
		myAdapter = new MyUserAdapter(user_arraytext9, this, MyUserAdapter.MYUSERSERVICE);
		myAdapter.setYmProdInfo(ymProdInfo);
		listViewUp.setAdapter(myAdapter);
		// This runs after setAdapter so the helper sees the adapter's rows.
		new Utility().setListViewHeightBasedOnChildren(listViewUp);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the id of the tapped list; only listViewUp is registered with this
		// listener, and any other id is ignored.
		switch (parent.getId()) {
		case R.id.listViewUp:
			doListViewUp(position);
			break;
		default:
			break;
		}
	}

	private void doListViewUp(int position) {
		Log.v("test", "position:"+position);
		if (position==0) {
			// The static flag is set before the activity starts, so UserInputMsg sees this value
			// when it reads the field.
			UserInputMsg.whichActivity = 1;
			startActivity(new Intent(this,UserInputMsg.class));
		}
	}

}
