/*
 * Shows the "my collection" menu as a list of category names loaded from a string array resource,
 * and opens the matching collection list activity when a row is tapped. onCreate requests the
 * no-title feature, sets the content view, then runs Toolbar.init, initTitleBar and showList in
 * that order. Rows 0 to 3 open the train, forum, assistance and first-aid collection lists, but
 * only when HttpUtil reports an SD card; otherwise a toast asks for one.
 */
package com.garberia.firstaid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.assis.AssisCollectionList;
import com.garberia.firstaid.firstaidmain.FirstAidCollectionList;
import com.garberia.firstaid.forum.ForumCollectionList;
import com.garberia.firstaid.more.MoreAdapter;
import com.garberia.firstaid.train.TrainCollectionList;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

public class MyCollectionListActivity extends MyListActivity {

	private ArrayList<String> classifyList;
	private Intent intent;
	/**
	 * Absolute database directory under the system data dir, e.g. "/data" +
	 * "/data/com.garberia.firstaid/databases/".
	 */
	public static final String DB_PATH = new StringBuilder(Environment
			.getDataDirectory().getAbsolutePath())
			.append("/data/com.garberia.firstaid/databases/").toString(); // 定义手机上的数据库.db文件路径。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的收藏");
		// Android requires requestWindowFeature to be called before setContentView, so these two
		// calls cannot swap places.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar);
		Toolbar.init(this);
		initTitleBar();
		showList();
	}

	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		// The activity itself is registered as the touch listener for the title bar's left button.
		flashBtn.setOnTouchListener(this);
	}

	private void showList() {
		classifyList = new ArrayList<String>();
		String[] temp = getResources().getStringArray(
				R.array.firstaid_mycollection);
		// The list keeps the resource array's order, and that order decides which row position
		// maps to which activity in onListItemClick.
		for (int i = 0; i < temp.length; i++) {
			classifyList.add(temp[i]);
		}
		MoreAdapter adapter = new MoreAdapter(this);
		adapter.setTag(MoreAdapter.MyCollectionListActivity);
		adapter.setList(classifyList);
		setListAdapter(adapter);
		LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) getListView()
				.getLayoutParams();
		// Wrap-content height makes the list only as tall as its rows instead of filling the
		// remaining layout.
		linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		getListView().setLayoutParams(linearParams);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		if (HttpUtil.checksdCardExist()) {
			// Positions above 3 match no case, so tapping any extra row does nothing.
			switch (position) {
			case 0:
				intent = new Intent(MyCollectionListActivity.this, TrainCollectionList.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(MyCollectionListActivity.this,ForumCollectionList.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this,
						AssisCollectionList.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(MyCollectionListActivity.this,
						FirstAidCollectionList.class);
				startActivity(intent);
				break;
		  }
		}
		else{
			DataCheckUtil.showToast("请装载SDCard", MyCollectionListActivity.this.context);	
		}
	}

	private void showLoginPage() {
		Intent intent = new Intent(this, Login.class);
		startActivity(intent);
	}
}
