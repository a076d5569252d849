/*
 * Builds a service menu of three lists filled from string-array resources. Each list gets its own
 * YuanmengAdapter tagged LIST1 to LIST3, so its rows get different icons. onCreate runs loadView,
 * initTitleBar, getData and showList in that order, because the ListViews and lists must exist
 * before showList hands them to the adapters. A tap in list 1 goes to the payment screen, or to
 * login first, and a tap in list 2 opens YuanMengShowContentActivity for that row, while taps in
 * list 3 do nothing. The static whichActivity lets a caller show the extra ll_lv1 panel for one
 * launch.
 */
package com.garberia.firstaid.yuanmeng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.AlipayBuyActivity;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.myactivity.MyActivity;

import java.util.ArrayList;
import java.util.List;

public class YuanMengActivity extends MyActivity implements AdapterView.OnItemClickListener{
	/**
	 * Callers set this to HOMEPAGEIMAGEVIEW before launching to show ll_lv1; the default 0 matches
	 * neither constant, so the panel stays hidden.
	 */
	public static int whichActivity;
	public static int HOMEPAGEIMAGEVIEW = 1;
	public static int NOHOMEPAGEIMAGEVIEW = 2;
	
	private ListView listView1;
	private ListView listView2;
	private ListView listView3;
	private LinearLayout morelayout;
	private LinearLayout ll_lv1;//主页 右下角 服务套餐
	
	private YuanmengAdapter adapter;
	private Intent intent;
	
	private List<String> upList;//所有数据的存储地
	private List<String> midList;//所有数据的存储地
	private List<String> downList;//所有数据的存储地
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("【医键通】");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.yuanmeng_showlist);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Toolbar.isYuanMengActivity=true;
		Toolbar.init(this);		
		loadView();
		initTitleBar();
		getData();
		showList();		
		
	}
	/**
	 * 获取所有的服务套餐的数据
	 */
	private void getData(){
		// Each array entry becomes one row, kept in resource order.
		upList = new ArrayList<String>();
		String[] temp1=getResources().getStringArray(R.array.yuanmeng_arraytext1);
		for(int i=0; i<temp1.length; i++){
			upList.add(temp1[i]);
		}		
		midList = new ArrayList<String>();
		String[] temp2=getResources().getStringArray(R.array.yuanmeng_arraytext2);
		for(int i=0; i<temp2.length; i++){
			midList.add(temp2[i]);
		}
		downList = new ArrayList<String>();
		String[] temp3=getResources().getStringArray(R.array.yuanmeng_arraytext3);
		for(int i=0; i<temp3.length; i++){
			downList.add(temp3[i]);
		}
	}
	/**
	 * 显示所有的数据
	 */
	private void showList(){
		// The adapter field is reassigned for each list and ends up holding the list 3 adapter;
		// every ListView keeps its own instance.
		adapter = new YuanmengAdapter(this);
		adapter.setList(upList);
		adapter.setTag(YuanmengAdapter.LIST1);
		listView1.setAdapter(adapter);	
		adapter = new YuanmengAdapter(this);
		adapter.setList(midList);
		adapter.setTag(YuanmengAdapter.LIST2);
		listView2.setAdapter(adapter);	
		adapter = new YuanmengAdapter(this);
		adapter.setList(downList);
		adapter.setTag(YuanmengAdapter.LIST3);
		listView3.setAdapter(adapter);		
		new Utility().setListViewHeightBasedOnChildren(listView1);//根据ListView的内容或者子项的多少来动态改变 ListView控件的高度
		new Utility().setListViewHeightBasedOnChildren(listView2);
		new Utility().setListViewHeightBasedOnChildren(listView3);
	}	
	private void loadView(){
		morelayout=(LinearLayout)findViewById(R.id.morelayout);		
		morelayout.setOnClickListener(this);
		listView1=(ListView)findViewById(R.id.listView1);
		listView1.setOnItemClickListener(this);
		listView2=(ListView)findViewById(R.id.listView2);
		listView2.setOnItemClickListener(this);
		listView3=(ListView)findViewById(R.id.listView3);
		listView3.setOnItemClickListener(this);
		Log.v("test", "_whichActivity==HOMEPAGEIMAGEVIEW:"+(whichActivity==HOMEPAGEIMAGEVIEW));
		// Reset right away, so the panel shows only on the launch that asked for it.
		if(whichActivity == HOMEPAGEIMAGEVIEW){			
			ll_lv1 = (LinearLayout) findViewById(R.id.ll_lv1);
			ll_lv1.setVisibility(View.VISIBLE);
			whichActivity = NOHOMEPAGEIMAGEVIEW;
		}			
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatches on the id of the ListView that was tapped; listView3 has no case, so its taps
		// are ignored.
		switch(parent.getId()){
			case R.id.listView1:
				YuanMengActivity.goToAlipayBuyActivity(activity);
				break;
			case R.id.listView2:
				doClickListView2(position);
				break;
		}		
	}
	//服务套餐  跳转到 ALIPAY支付界面
	public static void goToAlipayBuyActivity(Activity activity){
		Intent intent = new Intent(activity, AlipayBuyActivity.class);
		if (config.getUmengUser() !=null ) {
			activity.startActivity(intent);	
		}else{
			config.setContinueIntent(intent);
			DataCheckUtil.showToast(R.string.login_prompt,activity);
			activity.startActivity(new Intent(activity, Login.class));	
		}
	}
	//处理ListView2的点击事件
	private void doClickListView2(int position) {	
		// All three cases are the same: the row index goes out as tag and the row text as title.
		// For example, tapping the second row sends tag 1 with midList.get(1); positions above 2
		// do nothing.
		switch (position) {
		case 0:
			intent=new Intent(this,YuanMengShowContentActivity.class);
			intent.putExtra("tag", position);
			intent.putExtra("title", midList.get(position));
			startActivity(intent);
			break;
		case 1:
			intent=new Intent(this,YuanMengShowContentActivity.class);
			intent.putExtra("tag", position);
			intent.putExtra("title", midList.get(position));
			startActivity(intent);
			break;
		case 2:
			intent=new Intent(this,YuanMengShowContentActivity.class);
			intent.putExtra("tag", position);
			intent.putExtra("title", midList.get(position));
			startActivity(intent);
			break;
		}		
	}
	@Override
	public void onClick(View v) {	
		switch(v.getId()){
			case R.id.morelayout:
				// Hands the web address to any app that handles ACTION_VIEW.
				Uri uri =Uri.parse("http://www.service-partner.example/");
				Intent mIntent =new Intent(Intent.ACTION_VIEW,uri);
				startActivity(mIntent);
				break;
		}
	}
	private void initTitleBar(){
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnTouchListener(this);
		// This back button closes only this screen.
		flashBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YuanMengActivity.this.finish();
			}
		});
	}
	
}
