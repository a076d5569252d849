/*
 * Builds the "More" screen: two lists and two header links, each opening another screen or
 * service. loadView finds the views and registers this activity as their listener, and loadData
 * fills the two title lists. showList binds those lists to MoreAdapter instances whose tag picks
 * the icons. onItemClick and onClick then map a list and position, or a view id, to its target, so
 * row order, adapter icons and click cases must stay aligned.
 */
package com.garberia.firstaid.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.assis.AssisList;
import com.garberia.firstaid.firstaidmain.FirstAidListActivity;
import com.garberia.firstaid.forum.ForumList;
import com.garberia.firstaid.personal.PersonalMainActivity;
import com.garberia.firstaid.taobao.TaobaoListActivity;
import com.garberia.firstaid.train.TrainList;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.video.VideoList;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

/**
 *	更多,主界面
 */
public class MoreActivity extends MyActivity implements AdapterView.OnItemClickListener
{
	/*外部图片和文字*/
	private ImageView imageView;
	/**
	 * listView1 shows the categories from the firstaid_classify array; listView2 shows the four
	 * fixed entries.
	 */
	private ListView listView1,listView2;
	private ArrayList<String> classifyList;
	private ArrayList<String> titleList2;
	/**
	 * Static flag set true in onCreate and readable from other classes; nothing here resets it.
	 */
	public static boolean isMoreActivity = false;
	private Intent intent;

	private LinearLayout baike_more,personal_more;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更多");
		// requestWindowFeature must come before setContentView, since Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);	
		isMoreActivity = true;
		Toolbar.init(this);
		loadView();
		loadData();
		showList();
		// Marks menu_5 as the current item in the config this activity inherits from MyActivity.
		config.setMenu_id(R.id.menu_5);
	}

	/*加载界面信息**/
	private void loadView() 
	{
		imageView = (ImageView)findViewById(R.id.icon);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		baike_more=(LinearLayout) findViewById(R.id.baike_more);
		personal_more=(LinearLayout) findViewById(R.id.personal_more);
		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
		 // The two header layouts use this activity's onClick, which dispatches on their ids.
		 baike_more.setOnClickListener(this);
		 personal_more.setOnClickListener(this);
	}

	/**加载数据**/
	private void loadData()
	{
		classifyList = new ArrayList<String>();
		// The array's order decides which screen each row opens in onItemClick, which handles
		// positions 0 to 5.
		String[] temp = getResources().getStringArray(R.array.firstaid_classify);
		for(int j=0;j<temp.length;j++)
		{
			classifyList.add(temp[j]);
		}
		titleList2 = new ArrayList<String>();
		// These four titles line up with positions 0 to 3 in the listView2 branch of onItemClick
		// and with the MOREACTIVITY2 icons.
		titleList2.add("关于");
		titleList2.add("反馈");
		titleList2.add("检测更新");
		titleList2.add("设置");

	}

	/**显示列表**/
	private void showList(){
		MoreAdapter adapter=new MoreAdapter(this);
		adapter.setList(classifyList);
		// The tag chooses the icon set: MOREACTIVITY for the category icons, MOREACTIVITY2 for
		// about, feedback, update and setting.
		adapter.setTag(MoreAdapter.MOREACTIVITY);
		listView1.setAdapter(adapter);

		MoreAdapter adapter2=new MoreAdapter(this);
		adapter2.setList(titleList2);
		adapter2.setTag(MoreAdapter.MOREACTIVITY2);
		listView2.setAdapter(adapter2);
		// Heights are set after setAdapter, because they are computed from the rows each adapter
		// supplies.
		new Utility().setListViewHeightBasedOnChildren(listView1);
		new Utility().setListViewHeightBasedOnChildren(listView2);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the parent's id tells which list was tapped; a
		// listView1 position beyond 5 starts nothing.
		switch(parent.getId()){
		case R.id.listView1: 
			
			switch (position) {
			case 0:
				intent = new Intent(this, YuanMengActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, TrainList.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, TaobaoListActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, ForumList.class);
				startActivity(intent);
				break;
			 case 4: 
				 intent = new Intent(this, AssisList.class);
				 startActivity(intent);
				 break;
			 case 5: 
				 intent = new Intent(this, VideoList.class);
					startActivity(intent);
				 break;
			}
			break; 
		case R.id.listView2: 
			
			if(position == 0){
				// This local intent shadows the intent field; only the listView1 branch writes the
				// field.
				Intent intent = new Intent(this, WebAbout.class);
				startActivity(intent);
			}
			if(position == 1){
				UMFeedbackService.openUmengFeedbackSDK(this);
			}
			//更多 --》检测更新
			if(position == 2){
				updateMySoft(this);
			}
			
			if(position == 3){
				Intent intent = new Intent(this, Setting.class);
				intent.setAction("Setting");
				startActivity(intent);
			}
			break; 
		
		}
	}
	
	/**
	 * 检测更新
	 */
	public static void updateMySoft(final Context context)
	{
		// Starts the Umeng update check, turns off its automatic dialog, and installs a listener
		// that shows the dialog only for status 0. Statuses 2 and 3 show toasts, and any other
		// status, such as 1, shows nothing. Being static and taking a Context, it needs no
		// MoreActivity instance.
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus)
				{
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					case 2: // none wifi
						DataCheckUtil.showToast("没有wifi连接， 只在wifi下更新",context);
						break;
					case 3: // time out
						DataCheckUtil.showToast("超时",context);
						break;
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down paints the row red, and both up and cancel restore the list background drawable, so
		// a touch that slides off the row does not leave it red.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(Color.RED);
    	}
    	if(event.getAction() == MotionEvent.ACTION_UP){
    		v.setBackgroundResource(R.drawable.shape_bg_listview);
    	}
    	if(event.getAction() == MotionEvent.ACTION_CANCEL){
    		v.setBackgroundResource(R.drawable.shape_bg_listview);
    	}
		// Returning false leaves the event unconsumed, so click handling still runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		
		// personal_more opens the personal page and baike_more opens the first-aid list.
		switch(v.getId()){
		case R.id.personal_more: {
			Intent intent = new Intent(this, PersonalMainActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.baike_more: {
			Intent intent = new Intent(this, FirstAidListActivity.class);
			startActivity(intent);
			break;
		}
				}
		
	}
}
