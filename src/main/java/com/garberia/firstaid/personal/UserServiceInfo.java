/*
 * Lists the entries of the user_arraytext4 string array through MyUserAdapter in mode 4, with a
 * title bar whose left button is wired by Toolbar.backToHomePage. onCreate binds the list,
 * registers this activity as its item listener, loads the strings, attaches the adapter and then
 * sets up the title bar. Tapping positions 0 to 2 opens YuanMengShowContentActivity with the
 * position as "tag" and that entry's text as "title".
 */
package com.garberia.firstaid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.yuanmeng.YuanMengShowContentActivity;

/*个人和服务*/
public class UserServiceInfo extends MyActivity implements AdapterView.OnItemClickListener{
	private MyUserAdapter myAdapter;
	private String[] user_arraytext4;
	private ListView listViewUp;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setTitle("服务信息明细");
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.user_service_info);
	    getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Toolbar.init(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		loadView();
		loadOnItemClickListener();
		getData();
		showList();
		initTitleBar();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * 初始化顶部
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, activity);
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText("服务信息明细");
	}

	private void loadView(){
		listViewUp = (ListView)findViewById(R.id.listViewUp);
	}
	
	/**监听ListView的点击事件*/
	private void loadOnItemClickListener(){
		listViewUp.setOnItemClickListener(this);
	}
	/**获取数据*/
	private void getData(){
		user_arraytext4 = getResources().getStringArray(R.array.user_arraytext4);
	}
	/**显示出listview的样式*/
	private void showList(){
		// The third argument, 4, is the mode passed to MyUserAdapter for this list.
		myAdapter = new MyUserAdapter(user_arraytext4,this,4);
		listViewUp.setAdapter(myAdapter);
		Utility utilty = new Utility();
		// The list's height is adjusted through Utility after the adapter is attached.
		utilty.setListViewHeightBasedOnChildren(listViewUp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks from listViewUp are handled; clicks from any other parent id are ignored.
		switch(parent.getId()){
		case R.id.listViewUp:
			doListViewUp(position);
			break;
		}		
	}
	/** 对第一个listview的点击事件*/
	private void doListViewUp(int id){
		// The three cases are identical. A position above 2 opens nothing, and each position used
		// must be within user_arraytext4 because the title is read from it.
		switch(id){
		case 0:
			intent = new Intent(this,YuanMengShowContentActivity.class);
			intent.putExtra("tag", id);
			intent.putExtra("title", user_arraytext4[id]);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(this,YuanMengShowContentActivity.class);
			intent.putExtra("tag", id);
			intent.putExtra("title", user_arraytext4[id]);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this,YuanMengShowContentActivity.class);
			intent.putExtra("tag", id);
			intent.putExtra("title", user_arraytext4[id]);
			startActivity(intent);
			break;
		}
	}
}
